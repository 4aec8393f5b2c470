/*
 * Tests placing calls through the bound device: picking a contact through the side bar and search,
 * or typing a number on the dial pad, makes the server record a call, which lastCalled reads back
 * as "imei -> number". Tests open the screen either from a refreshed home screen or by building it
 * directly with a "phoneList" extra holding what bind returned. Other cases cover a missing device
 * choice and a search text restored after the app was ended in the background.
 */
package com.pelmeMex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmeMex.ui.PhoneCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceCallTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    /** The last call the stand-in placed from the device. */
    private String lastCalled() {
        // Holds server.db's lock while reading it and takes the last entry of the calls array, so
        // at least one call must have been recorded.
        synchronized (server.db) {
            JsonArray calls = server.db.getAsJsonArray("calls");
            JsonObject call = calls.get(calls.size() - 1).getAsJsonObject();
            return call.get("imei").getAsString() + " -> " + call.get("called").getAsString();
        }
    }

    @Test
    public void callsAContactOrADialledNumberThroughTheDevice() {
        // The first number is stored with spaces; the confirm dialog and the recorded call show it
        // without them.
        addContact("张三", "139 0000 0001", "ZHANG 张 SAN 三");
        addContact("李四", "13900000002", "LI 李 SI 四");
        addContact("王五", "13900000005", "WANG 王 WU 五");
        bind("13800000001", "10001", IMEI);
        PhoneCallActivity call = fromRefreshedHome(R.id.phonecall, PhoneCallActivity.class);
        ListView list = call.findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() > 0);

        View side = call.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // A touch at 22.5/27 of the bar's height falls in the middle of the 23rd of 27 equal
        // slots, which the bar shows as W in the overlay.
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 22.5f / 27, 0));
        assertEquals("W", text(call.getWindow().getDecorView(), R.id.dialog));
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, side.getHeight() * 22.5f / 27, 0));
        // Releasing the touch scrolls the list so that position 1 is the first visible row.
        waitFor(() -> list.getFirstVisiblePosition() == 1);

        ((EditText) call.findViewById(R.id.et_search)).setText("1390000000");
        waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) call.findViewById(R.id.et_search)).setText("zhang");
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        View ask = dialog(call, "call_dialog");
        assertEquals("您要向联系人张三：13900000001打电话吗？", text(ask, R.id.custom_dialog_message));
        ask.findViewById(R.id.custom_dialog_confirm).performClick();
        waitForToast("发起空中呼叫成功，请稍后");
        assertEquals(IMEI + " -> 13900000001", lastCalled());
        // The reset clears the first call's toast, so the wait after dialling must see a new one.
        ShadowToast.reset();

        dial(call);
        waitForToast("发起空中呼叫成功，请稍后");
        assertEquals(IMEI + " -> 01088886666", lastCalled());
    }

    /** Types 01088886666 on the dial pad and taps call. */
    private static void dial(PhoneCallActivity call) {
        // Tapping the entry opens the dial pad as a PopupWindow, fetched from the application's
        // shadow.
        call.findViewById(R.id.entry_container).performClick();
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.number_zero, R.id.number_one, R.id.number_zero, R.id.number_eight, R.id.number_eight,
                R.id.number_eight, R.id.number_eight, R.id.number_six, R.id.number_six, R.id.number_six, R.id.number_six};
        for (int key : keys) {
            pad.getContentView().findViewById(key).performClick();
            // Idling the main looper after each key runs the pad's queued work before the next
            // key, so the number view holds all eleven digits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01088886666", text(pad.getContentView(), R.id.number_view));
        pad.getContentView().findViewById(R.id.number_call).performClick();
    }

    @Test
    public void theDialPadCallsWhenNoCallerIsStored() {
        // the screen opened before any pull of the home screen has stored the account's callers
        Intent intent = new Intent().putParcelableArrayListExtra("phoneList", bind("13800000001", "10001", IMEI));
        dial(Robolectric.buildActivity(PhoneCallActivity.class, intent).setup().get());
        waitForToast("发起空中呼叫成功，请稍后");
        assertEquals(IMEI + " -> 01088886666", lastCalled());
    }

    @Test
    public void withNoDeviceChosenTheScreenOpensAndAsksForOne() {
        Intent intent = new Intent().putParcelableArrayListExtra("phoneList", bind("13800000001", "10001", IMEI));
        // Clearing the account's IMEI leaves no device chosen, so dialling must ask for one
        // instead of calling.
        HuabaoApplication.accountLogin.setImei(null);
        dial(Robolectric.buildActivity(PhoneCallActivity.class, intent).setup().get());
        waitForToast("请选择IMEI");
    }

    @Test
    public void aSearchBroughtBackWithTheScreenWaitsForTheContacts() {
        addContact("张三", "13900000001", "ZHANG 张 SAN 三");
        Intent intent = new Intent().putParcelableArrayListExtra("phoneList", bind("13800000001", "10001", IMEI));
        ActivityController<PhoneCallActivity> call = Robolectric.buildActivity(PhoneCallActivity.class, intent).setup();
        ListView list = call.get().findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter() != null);
        ((EditText) call.get().findViewById(R.id.et_search)).setText("zhang");
        // Saving the state before stop is what the system does before ending a background app; the
        // bundle carries the search text into the new activity.
        Bundle state = new Bundle();
        call.pause().saveInstanceState(state).stop();

        // the system ended the app in the background; the screen comes back with its search text
        // before the contacts are read again
        HuabaoApplication.contactList.clear();
        PhoneCallActivity back = Robolectric.buildActivity(PhoneCallActivity.class, intent).setup(state).get();
        // The restored search text is shown even though the contacts were cleared, and the list
        // still gets its adapter afterwards.
        assertEquals("zhang", text(back, R.id.et_search));
        ListView again = back.findViewById(R.id.lv_contacts);
        waitFor(() -> again.getAdapter() != null);
    }
}
