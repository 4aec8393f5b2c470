/*
 * Tests sending an SMS through the bound device from the send screen. A recipient is picked in the
 * contact picker, whose sections, side bar and initials search are checked on the way, or typed
 * into an empty picker's entry dialog; the time comes from a wheel popup, and the server's device
 * record then holds the SMS. Refusals of a bad number or empty content leave no SMS stored. The
 * empty picker is also taken through a saved and restored state and through recreate to check what
 * its entry dialog survives.
 */
package com.pelmeMex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelmeMex.ui.SendMessageActivity;
import com.pelmeMex.widget.contactpicker.ContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceSmsTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    private SendMessageActivity open() {
        bind("13800000001", "10001", IMEI);
        return fromRefreshedHome(R.id.sendmessage, SendMessageActivity.class);
    }

    @Test
    public void smsToAPickedContactIsSentThroughTheDeviceAtTheChosenTime() {
        SendMessageActivity send = open();
        // The contacts are added after the send screen opened, yet the picker shows all four when
        // it opens.
        addContact("张三", "139 0000 0001", "ZHANG 张 SAN 三");
        addContact("赵六", "13900000006", "ZHAO 赵 LIU 六");
        addContact("李四", "13900000002", "LI 李 SI 四");
        addContact("Alice", "13900000003", "Alice");

        send.findViewById(R.id.add_recipient).performClick();
        // peek leaves the intent queued for next to build the picker, and keeps it so the picker's
        // result can be routed back below.
        Intent pick = shadowOf(send).peekNextStartedActivityForResult().intent;
        ContactsActivity contacts = next(send, ContactsActivity.class);
        ListView list = contacts.findViewById(R.id.lv_contacts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        // Sections: a letter heads the first contact of each
        String[] letters = {"A", "L", "Z", null};
        String[] names = {"Alice", "李四", "张三", "赵六"};
        for (int i = 0; i < 4; i++) {
            // getView builds each row fresh, so all four are checked even if not all are laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.contact_name));
            View letter = row.findViewById(R.id.contact_catalog);
            assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, letter.getVisibility());
            if (letters[i] != null) {
                assertEquals(letters[i], text(row, R.id.contact_catalog));
            }
        }
        // Side bar: touching a letter shows it and brings its section up
        View side = contacts.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // 11.5/27 of the bar's height is the middle of the 12th of 27 equal slots, which the bar
        // shows as L.
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 11.5f / 27, 0));
        assertEquals("L", text(contacts.getWindow().getDecorView(), R.id.dialog));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.dialog).getVisibility());
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, side.getHeight() * 11.5f / 27, 0));
        // The L section starts at position 1, right after the single A contact.
        waitFor(() -> list.getFirstVisiblePosition() == 1);
        // Search by initials, then pick
        ((EditText) contacts.findViewById(R.id.et_search)).setText("zs");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("张三", text(list.getChildAt(0), R.id.contact_name));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // receiveResult hands the picker's result code and intent back to the send screen; the
        // recipient then shows the number without its spaces.
        shadowOf(send).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("13900000001", text(send.getWindow().getDecorView(), R.id.message_recipient));

        send.findViewById(R.id.message_time_container).performClick();
        send.findViewById(R.id.message_time).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Turning the hour wheel 8 entries and the minute wheel 30 gives 08:30, which the server
        // stores as "0830".
        turn(picker.getContentView().findViewById(R.id.wheel1), 8);
        turn(picker.getContentView().findViewById(R.id.wheel2), 30);
        picker.getContentView().findViewById(R.id.timepicker_confirm).performClick();
        assertEquals("08:30", text(send.getWindow().getDecorView(), R.id.message_time));
        ((EditText) send.findViewById(R.id.message_content)).setText("明天上午开会");

        send.findViewById(R.id.send_message).performClick();
        waitForToast("发送成功");
        JsonObject sms = device(IMEI).getAsJsonArray("sms").get(0).getAsJsonObject();
        assertEquals("13900000001", sms.get("to").getAsString());
        assertEquals("明天上午开会", sms.get("content").getAsString());
        assertEquals("0830", sms.get("time").getAsString());
    }

    @Test
    public void badRecipientOrEmptyContentIsRefused() {
        SendMessageActivity send = open();
        EditText to = send.findViewById(R.id.message_recipient);
        ((EditText) send.findViewById(R.id.message_content)).setText("你好");
        // A 10-digit number is refused first; with the number fixed, empty content is refused
        // next, and no sms entry is stored for the device.
        to.setText("1390000001");
        send.findViewById(R.id.send_message).performClick();
        waitForToast("请输入正确的手机号");
        to.setText("13900000001");
        ((EditText) send.findViewById(R.id.message_content)).setText("");
        send.findViewById(R.id.send_message).performClick();
        waitForToast("请输入要发送的消息");
        assertFalse(send.isFinishing());
        assertNull(device(IMEI).get("sms"));
    }

    private static DialogFragment entryDialog(ContactsActivity contacts) {
        // Null while the number entry dialog is not attached under its tag.
        return (DialogFragment) contacts.getSupportFragmentManager().findFragmentByTag("add_contact_dialog");
    }

    @Test
    public void emptyPickerTakesANumberAcrossAKilledAppAndATurnedScreen() {
        SendMessageActivity send = open();
        send.findViewById(R.id.add_recipient).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup();
        // With no contacts the picker shows its empty tips.
        waitFor(() -> contacts.get().findViewById(R.id.contacts_empty_tips).getVisibility() == View.VISIBLE);

        // the number entry dialog is open when the system kills the app in the background
        contacts.get().findViewById(R.id.bar_right).performClick();
        waitFor(() -> entryDialog(contacts.get()) != null);
        Bundle saved = new Bundle();
        // The state is saved while the entry dialog is open; the activity rebuilt from that bundle
        // must come back without the dialog.
        contacts.pause().saveInstanceState(saved).stop();
        ActivityController<ContactsActivity> back = Robolectric.buildActivity(ContactsActivity.class, pick).setup(saved);
        waitFor(() -> entryDialog(back.get()) == null);

        // opened again, it outlives a turned screen and returns the number typed after it
        back.get().findViewById(R.id.bar_right).performClick();
        waitFor(() -> entryDialog(back.get()) != null);
        // recreate stands for a turned screen: the reopened dialog survives it and the empty tips
        // are still shown.
        back.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, back.get().findViewById(R.id.contacts_empty_tips).getVisibility());
        DialogFragment entry = entryDialog(back.get());
        assertTrue(entry != null && entry.getDialog().isShowing());
        ((EditText) entry.getView().findViewById(R.id.contact_tel_edit)).setText("13900000009");
        // Confirming the typed number finishes the picker with RESULT_OK and the number in the
        // "number" extra.
        entry.getView().findViewById(R.id.confirm_btn).performClick();
        assertTrue(back.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(back.get()).getResultCode());
        assertEquals("13900000009", shadowOf(back.get()).getResultIntent().getStringExtra("number"));
    }
}
