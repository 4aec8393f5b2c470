/*
 * Checks the device list under Robolectric. Rows show each device's expiry, rate type and report
 * status; a row's popup menu sets the current device or starts unbinding, which needs a four-digit
 * voice code. The static helpers are used in this order: rows waits for and lays out the list,
 * menu taps a row and an entry, dialog waits for a tagged dialog and confirm clicks its confirm
 * button.
 */
package com.pelmeMex;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.PhoneListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PhoneListTest extends StandInTest {

    /** Waits until the list shows n rows. */
    static ListView rows(PhoneListActivity list, int n) {
        ListView view = list.findViewById(R.id.phone_listview);
        // Waits for the adapter, the count and visibility together, so a list that is still
        // loading or hidden is not read.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == n
                && view.getVisibility() == View.VISIBLE);
        shadowOf(view).populateItems();
        return view;
    }

    /** Taps the row and chooses the menu entry ("设为当前管理", "解除绑定", "报障", "挂失"). */
    static void menu(ListView view, int row, int entry) {
        // Tapping the row opens a popup. Its entries are laid out before the chosen one is tapped,
        // by its index in the order given above.
        view.performItemClick(view.getChildAt(row), row, row);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = popup.getContentView().findViewById(R.id.select_listview);
        shadowOf(entries).populateItems();
        entries.performItemClick(entries.getChildAt(entry), entry, entry);
    }

    static void confirm(DialogFragment dialog) {
        dialog.getDialog().findViewById(R.id.custom_dialog_confirm).performClick();
    }

    /** Waits for the activity's dialog with this tag. */
    static DialogFragment dialog(AppCompatActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theListShowsTheDevicesAndSetsTheCurrentOne() {
        signIn("13800000001", "10001");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // two devices and none chosen yet: the pane offers the list
        confirm(dialog(main, "setting_phone_dialog"));
        PhoneListActivity list = next(main, PhoneListActivity.class);

        ListView view = rows(list, 2);
        View first = view.getChildAt(0);
        assertEquals("860000000000011", text(first, R.id.imei_text));
        assertEquals("2099-12-31 23:59 到期", text(first, R.id.expire_text));
        assertEquals("计费 B1", text(first, R.id.imei_ratetype));
        assertEquals(View.GONE, first.findViewById(R.id.imei_report_status).getVisibility());
        View second = view.getChildAt(1);
        assertEquals("计费 B2", text(second, R.id.imei_ratetype));
        assertEquals("已报障 - 已处理", text(second, R.id.imei_report_status));

        // Entry 0 on row 1 makes 860000000000012 current. The list reloads and that row is tagged
        // as the current, overdue device.
        menu(view, 1, 0);
        view = rows(list, 2);
        assertEquals("当前管理（逾期）", text(view.getChildAt(1), R.id.imei_tag));

        list.finish();
        // Pausing and resuming the home screen makes it show the new current IMEI.
        mainController.pause().resume();
        assertEquals("当前IMEI: 860000000000012", ((TextView) main.findViewById(R.id.user_imei)).getText().toString());
    }

    @Test
    public void unbindAsksForTheVoiceCodeAndRefusesAWrongOne() {
        signIn("13800000001", "10001");
        PhoneListActivity list = Robolectric.buildActivity(PhoneListActivity.class).setup().get();
        menu(rows(list, 2), 1, 1);
        confirm(dialog(list, "confirm_unbind_Dialog"));
        DialogFragment verify = dialog(list, "voice_confirm_dialog");
        String code = codeFor("13800000001");

        // The wrong code is chosen so it always differs from the real one: 1111 if the real code
        // is 0000, otherwise 0000.
        type(verify, code.equals("0000") ? "1111" : "0000");
        waitForToast("验证码错误");
        // After the refusal the user still has both devices in the store.
        assertEquals(2, server.db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("devices").size());

        type(verify, code);
        waitForToast("解绑成功");
        ListView view = rows(list, 1);
        assertEquals("860000000000011", text(view.getChildAt(0), R.id.imei_text));
        JsonArray devices = server.db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("devices");
        assertEquals(1, devices.size());
        assertEquals("860000000000011", devices.get(0).getAsString());
    }

    private static void type(DialogFragment verify, String code) {
        // Puts one character of the code in each of the four boxes. The code needs at least four
        // characters, or substring throws.
        int[] boxes = {R.id.code_one, R.id.code_two, R.id.code_three, R.id.code_four};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.getDialog().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }
}
