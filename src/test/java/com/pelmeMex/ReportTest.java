package com.pelmeMex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmeMex.ui.PhoneListActivity;
import com.pelmeMex.ui.ReportDisableActivity;
import com.pelmeMex.ui.ReportLossActivity;
import com.pelmeMex.widget.SlidingLockView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends StandInTest {

    private static final String CONTACT = "13900000009";

    /**
     * Both report screens use these field ids, so one helper fills either.
     */
    static void fill(Activity form, String name, String tel, String address, String reason) {
        ((EditText) form.findViewById(R.id.report_name)).setText(name);
        ((EditText) form.findViewById(R.id.report_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.report_address)).setText(address);
        ((EditText) form.findViewById(R.id.message_content)).setText(reason);
    }

    @Test
    public void aLossReportIsStoredAndListedAndASecondReportRefused() {
        signIn("13800000001", "10001");
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<PhoneListActivity> listController = Robolectric.buildActivity(PhoneListActivity.class).setup();
        PhoneListActivity list = listController.get();
        PhoneListTest.menu(PhoneListTest.rows(list, 2), 0, 3);
        ReportLossActivity loss = next(list, ReportLossActivity.class);
        // The code request is only made once the app holds an OAuth token.
        waitFor(() -> HuabaoApplication.checkOath() != null);

        fill(loss, "张三", CONTACT, "广东省深圳市南山区科技园", "设备丢失");
        slide(loss.findViewById(R.id.sms_lock));
        waitFor(() -> loss.findViewById(R.id.report_sms_container).getVisibility() == View.VISIBLE);
        // The resend countdown starts at 90 seconds as soon as the code is requested.
        assertEquals("90秒后重发", ((Button) loss.findViewById(R.id.report_sms_btn)).getText().toString());
        ((EditText) loss.findViewById(R.id.report_sms)).setText(codeFor(CONTACT));
        loss.findViewById(R.id.send_message).performClick();
        // The thanks dialog's single button closes the report screen.
        DialogFragment thanks = PhoneListTest.dialog(loss, "report_loss_dialog");
        thanks.getDialog().findViewById(R.id.single_btn).performClick();
        assertTrue(loss.isFinishing());

        JsonObject stored = server.db.getAsJsonArray("service_requests").get(1).getAsJsonObject();
        assertEquals("860000000000011", stored.get("imei").getAsString());
        assertEquals(1, stored.get("type").getAsInt());
        assertEquals("张三", stored.get("contact_name").getAsString());
        assertEquals(CONTACT, stored.get("contact_tel").getAsString());
        assertEquals("广东省深圳市南山区科技园", stored.get("contact_address").getAsString());
        assertEquals("设备丢失", stored.get("desc").getAsString());

        // Pausing and resuming reloads the list, so the row shows its new status.
        listController.pause().resume();
        waitFor(() -> {
            ListView view = PhoneListTest.rows(list, 2);
            return "已挂失 - 未处理".equals(PhoneListTest.text(view.getChildAt(0), R.id.imei_report_status));
        });
        PhoneListTest.menu(PhoneListTest.rows(list, 2), 0, 2);
        // The device already has a loss report, so the report screen is not opened again.
        waitForToast("该话宝已挂失申请了");
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aFaultReportChecksTheFormFirstAndRefusesAWrongCode() {
        signIn("13800000001", "10001");
        Intent intent = new Intent(HuabaoApplication.applicationContext, ReportDisableActivity.class)
                .putExtra("imei", "860000000000011");
        ReportDisableActivity fault = Robolectric.buildActivity(ReportDisableActivity.class, intent).setup().get();
        SlidingLockView lock = fault.findViewById(R.id.sms_lock);
        waitFor(() -> HuabaoApplication.userContext.getOath() != null);

        // With an empty form the slide only toasts the first missing field, and the lock stays
        // visible, so no code is requested.
        slide(lock);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock.getVisibility());

        fill(fault, "张三", CONTACT, "广东省深圳市南山区科技园", "无法上网");
        slide(lock);
        String code = codeFor(CONTACT);
        ((EditText) fault.findViewById(R.id.report_sms)).setText(code.equals("0000") ? "1111" : "0000");
        fault.findViewById(R.id.send_message).performClick();
        waitForToast("验证码错误");
        // Still only the preloaded request: the wrong code stored nothing.
        assertEquals(1, server.db.getAsJsonArray("service_requests").size());
    }

    @Test
    public void withoutTheServerACodeRequestSaysSoAndLeavingStopsWatchingSms() {
        signIn("13800000001", "10001");
        Intent intent = new Intent(HuabaoApplication.applicationContext, ReportLossActivity.class)
                .putExtra("imei", "860000000000011");
        ActivityController<ReportLossActivity> loss = Robolectric.buildActivity(ReportLossActivity.class, intent).setup();
        // A copy of the same intent with its class swapped, so both screens carry the same imei.
        ActivityController<ReportDisableActivity> fault = Robolectric.buildActivity(ReportDisableActivity.class,
                new Intent(intent).setClass(HuabaoApplication.applicationContext, ReportDisableActivity.class)).setup();
        waitFor(() -> HuabaoApplication.userContext.getOath() != null && HuabaoApplication.checkOath() != null);
        // Each report screen watches the SMS provider, one watcher apiece.
        assertEquals(2, smsWatchers());
        server.stop();
        for (Activity form : new Activity[]{loss.get(), fault.get()}) {
            fill(form, "张三", CONTACT, "广东省深圳市南山区科技园", "设备丢失");
            // Cleared so the wait sees this form's toast and not the one left by the previous
            // form.
            ShadowToast.reset();
            slide(form.findViewById(R.id.sms_lock));
            waitForToast("网络不给力，请检查你的网络状态");
            assertEquals(View.VISIBLE, form.findViewById(R.id.sms_lock).getVisibility());
        }
        loss.pause().stop().destroy();
        fault.pause().stop().destroy();
        // Destroying both screens removes both watchers.
        assertEquals(0, smsWatchers());
    }
}
