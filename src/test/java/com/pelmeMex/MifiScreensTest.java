/*
 * Exercises the Wi-Fi password, device status and connection record screens against the test
 * server for an account with two bound devices. The @Before step signs in, makes 860000000000011
 * current and replaces the local phone table with the two IMEIs, so each screen's bar popup lists
 * exactly two rows. choose switches device through that popup, and typePassword fills and confirms
 * the password dialog. The tests check which device the server changes, and how each screen reacts
 * when the chosen device has no data or the network fails.
 */
package com.pelmeMex;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.ui.ChangePsdActivity;
import com.pelmeMex.ui.NetRecordActivity;
import com.pelmeMex.ui.QuickCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device's own screens: Wi-Fi password, status and connection records of the chosen MiFi. */
public class MifiScreensTest extends StandInTest {

    @Before
    public void agentWithTwoDevices() {
        signIn("13800000001", "10001");
        HuabaoApplication.accountLogin.setImei("860000000000011");
        PhoneDao phones = new PhoneDao(HuabaoApplication.applicationContext);
        // Deleting first keeps rows from earlier tests out, so the popup count is exactly two.
        phones.deletePhones();
        for (String imei : new String[]{"860000000000011", "860000000000012"}) {
            PhoneItemResponse p = new PhoneItemResponse();
            p.setImei(imei);
            phones.savePhoneInfo(p);
        }
    }

    @Test
    public void changesTheWifiPasswordOfAnotherBoundDevice() {
        ChangePsdActivity screen = fromHome(R.id.mifipsd, ChangePsdActivity.class);
        TextView ssid = (TextView) screen.findViewById(R.id.ssid);
        // The screen starts on the current device 011, and its SSID is polled for before switching
        // to row 1.
        waitFor(() -> "MIFI-0011".equals(ssid.getText().toString()));
        choose(screen.getSupportActionBar().getCustomView(), 1);
        assertEquals("860000000000012", ((TextView) screen.findViewById(R.id.imei)).getText().toString());
        waitFor(() -> "MIFI-0012".equals(ssid.getText().toString()));

        typePassword(screen, "abc12345", "abc12345");
        waitForToast("密码修改成功,请重新连接MIFI设备");
        // Only the chosen device's password changes on the server.
        assertEquals("abc12345", server.device("860000000000012").get("wifi_password").getAsString());
    }

    @Test
    public void aMismatchedOrShortPasswordIsRefused() {
        ChangePsdActivity screen = fromHome(R.id.mifipsd, ChangePsdActivity.class);
        // Both entries are eight characters long, so this toast can only come from the mismatch.
        typePassword(screen, "abc12345", "abc12346");
        waitForToast("两次密码必须相同");
        // Matching six-character entries are refused by the length check.
        typePassword(screen, "abc123", "abc123");
        waitForToast("密码长度不能小于8位");
        // The current device keeps its password after both refusals.
        assertEquals("12345678", server.device("860000000000011").get("wifi_password").getAsString());
    }

    @Test
    public void showsTheDevicesStatus() {
        QuickCallActivity screen = fromHome(R.id.quickcall, QuickCallActivity.class);
        // The status block appears once the look-up answers.
        waitFor(() -> screen.findViewById(R.id.quick).getVisibility() == View.VISIBLE);
        assertEquals("860000000000011", text(screen, R.id.imei));
        assertEquals("MIFI-0011", text(screen, R.id.ssid));
        assertEquals("85%", text(screen, R.id.battery));
        assertEquals("广东省深圳市南山区科技园", text(screen, R.id.location));
        assertEquals("2026-12-16 09:30:00", text(screen, R.id.date_update));
        // The count text agrees with the two MACs in the list, and item 1 is the second of them.
        assertEquals("2台设备", text(screen, R.id.mac_count));
        ListView macs = (ListView) screen.findViewById(R.id.listview);
        assertEquals(2, macs.getAdapter().getCount());
        assertEquals("AA:BB:CC:00:11:02", macs.getAdapter().getItem(1));

        // another device chosen while there is no connection: the first one's status goes
        server.stop();
        choose(screen.getSupportActionBar().getCustomView(), 1);
        // The failed look-up shows statusnull and hides the first device's status block.
        waitFor(() -> screen.findViewById(R.id.statusnull).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.quick).getVisibility());
    }

    @Test
    public void listsConnectionsAndSwitchesDevice() {
        NetRecordActivity screen = fromHome(R.id.netrecord, NetRecordActivity.class);
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.apply_view);
        // The adapter is set only after the records arrive, hence the null check before counting.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View first = rows.getChildAt(0);
        // Duration and byte counts are shown as the raw numbers the server sent.
        assertEquals("3600", text(first, R.id.long_time));
        assertEquals("1048576", text(first, R.id.input));
        assertEquals("524288", text(first, R.id.output));
        assertEquals("2-15 08:00:00", text(first, R.id.start_time));

        choose(screen.getSupportActionBar().getCustomView(), 1);
        // The second device has no records, so the empty tip shows and the list is hidden.
        waitFor(() -> screen.findViewById(R.id.apply_empty_tips).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void connectionsBehindAWifiSignInPageSayTheNetworkFailed() {
        server.db.addProperty("portal", true);
        NetRecordActivity screen = fromHome(R.id.netrecord, NetRecordActivity.class);
        // The portal flag makes the server answer like a Wi-Fi sign-in page, and the records
        // screen then shows a network dialog tagged apply_empty_dialog.
        View dialog = BoundDeviceTest.dialog(screen, "apply_empty_dialog");
        assertEquals("网络不给力，请检查你的网络状态", text(dialog, R.id.custom_dialog_message));
    }

    /** Opens the IMEI popup from the bar and picks row i. */
    private static void choose(View bar, int i) {
        bar.findViewById(R.id.bar_right).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) popup.getContentView().findViewById(R.id.select_listview);
        // There are two rows, matching the two devices saved in the @Before step.
        assertEquals(2, lv.getAdapter().getCount());
        // The row view comes from the adapter, and i serves as both position and id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static void typePassword(ChangePsdActivity screen, String once, String again) {
        screen.findViewById(R.id.changepsd).performClick();
        // The dialog is taken without waiting, as the latest AlertDialog right after the click.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(once);
        ((EditText) dialog.findViewById(R.id.edit_textagain)).setText(again);
        // The screen checks both entries when ensure is pressed, and the tests read the outcome
        // from toasts.
        dialog.findViewById(R.id.ensure).performClick();
    }
}
