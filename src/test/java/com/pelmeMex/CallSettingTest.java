/*
 * Drives the call-setting screens through Robolectric against the test server: the settings menu,
 * the caller list with its unbind dialog and add button, confirming a new caller by SMS and then
 * voice code, refusing a number that is already set or taken, buying more caller settings, and
 * picking a call mode. Most tests first bind an account to a device with bind; the add flow only
 * gets past the certification dialog when cert(2) was called too. server.outbox records the codes
 * sent, and device(imei) gives the server's record of a device, so tests can check what a screen
 * wrote. Screens are opened by clicking through from another activity or built directly with an
 * Intent holding an "imei" extra. Waits go through waitFor and waitForToast because the screens
 * update asynchronously.
 */
package com.pelmeMex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.ui.CallSettingActivity;
import com.pelmeMex.ui.CallerChargeActivity;
import com.pelmeMex.ui.ConfirmCallerActivity;
import com.pelmeMex.ui.IdentityActivity;
import com.pelmeMex.ui.PayActivity;
import com.pelmeMex.ui.RechargeRecordActivity;
import com.pelmeMex.ui.SetCallerActivity;
import com.pelmeMex.ui.SetModeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallSettingTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    /**
     * Takes the next started intent off Robolectric's queue and returns its target class name, so
     * a second call sees the activity started after it; if nothing was started the null intent
     * makes getComponent throw.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Waits until the adapter reports exactly rows items and the RecyclerView has laid out that
     * many child views, so callers can read rows through getChildAt; with rows 0 it waits for an
     * empty list.
     */
    static RecyclerView callerList(SetCallerActivity callers, int rows) {
        RecyclerView list = callers.findViewById(R.id.call_belong_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void callSettingsRowsOpenCallerAndModeAndBackReturns() {
        bind("13800000001", "10001", IMEI);
        CallSettingActivity settings = fromHome(R.id.callsetting, CallSettingActivity.class);
        // Each click starts one activity, and started consumes it, so the next assertion sees the
        // mode screen rather than the caller screen again.
        settings.findViewById(R.id.call_belong_item).performClick();
        assertEquals(SetCallerActivity.class.getName(), started(settings));
        settings.findViewById(R.id.call_mode_item).performClick();
        assertEquals(SetModeActivity.class.getName(), started(settings));
        // The left bar button only marks the activity as finishing; Robolectric does not destroy
        // it here.
        settings.findViewById(R.id.bar_left).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void callerListShowsTheCallerUnbindsItAndAddOpensConfirm() {
        bind("13800000001", "10001", IMEI);
        cert(2);
        SetCallerActivity callers = Robolectric.buildActivity(SetCallerActivity.class).setup().get();
        // The single row is the bound number itself, shown as the device's current caller by the
        // visible status marker.
        View row = callerList(callers, 1).getChildAt(0);
        assertEquals("还可以免费设置2次", text(callers.getWindow().getDecorView(), R.id.call_free_limit_tips));
        assertEquals("13800000001", text(row, R.id.number_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.caller_status).getVisibility());

        // Tapping the current caller asks to unbind it; confirming clears the device's caller on
        // the server, while the row stays in the list with its status marker hidden once the list
        // reloads.
        row.performClick();
        View unbind = dialog(callers, "unbind_caller_dialog");
        assertEquals("确定解绑主叫号码13800000001吗？", text(unbind, R.id.custom_dialog_message));
        unbind.findViewById(R.id.custom_dialog_confirm).performClick();
        waitForToast("解除成功");
        waitFor(() -> callerList(callers, 1).getChildAt(0).findViewById(R.id.caller_status).getVisibility() == View.GONE);
        assertEquals("", device(IMEI).get("caller").getAsString());

        // The right bar button adds a caller; peekNextStartedActivity waits without consuming, so
        // getNextStartedActivity can still take the intent and check its target and imei extra.
        callers.findViewById(R.id.bar_right).performClick();
        waitFor(() -> shadowOf(callers).peekNextStartedActivity() != null);
        Intent add = shadowOf(callers).getNextStartedActivity();
        assertEquals(ConfirmCallerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(IMEI, add.getStringExtra("imei"));
    }

    @Test
    public void confirmedCallerIsStoredAndShown() {
        bind("13800000001", "10001", IMEI);
        cert(2);
        ActivityController<SetCallerActivity> controller = Robolectric.buildActivity(SetCallerActivity.class).setup();
        SetCallerActivity callers = controller.get();
        callerList(callers, 1);
        callers.findViewById(R.id.bar_right).performClick();
        ConfirmCallerActivity confirm = next(callers, ConfirmCallerActivity.class);

        ((EditText) confirm.findViewById(R.id.phone)).setText("13900000009");
        // Sliding the lock asks the server for an SMS code; receiveSms then delivers an incoming
        // SMS carrying that code, and the screen fills the four-character code field itself.
        slide(confirm.findViewById(R.id.slide_lock));
        receiveSms("【MiFi代理】您的验证码：" + codeFor("13900000009"));
        EditText smsCode = confirm.findViewById(R.id.password);
        waitFor(() -> smsCode.getText().length() == 4);
        confirm.findViewById(R.id.btn_confirm).performClick();

        // Two messages are sent in all, the SMS code and then one whose third field is "voice", so
        // confirming the SMS code led to a voice check whose input container is now shown.
        waitFor(() -> server.outbox.size() == 2);
        assertEquals("voice", server.outbox.get(1)[2]);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.voice_code_container).getVisibility());
        ((EditText) confirm.findViewById(R.id.voice_code)).setText(codeFor("13900000009"));
        confirm.findViewById(R.id.btn_voice_confirm).performClick();
        waitForToast("设置主叫成功");
        assertTrue(confirm.isFinishing());
        // Besides the server, the screen stores the caller in the local database through
        // CallerDao; the first stored entry is the new number and is marked active.
        List<CallerItem> stored = new CallerDao(confirm).getCallers(IMEI);
        assertEquals("13900000009", stored.get(0).getCaller());
        assertTrue(stored.get(0).isActive());

        // Pausing and resuming the caller list, still open under the confirm screen, makes it
        // reload: two rows, the new number active first, the bound number inactive second, and the
        // free count down from 2 to 1.
        controller.pause().resume();
        RecyclerView list = callerList(callers, 2);
        assertEquals("还可以免费设置1次", text(callers.getWindow().getDecorView(), R.id.call_free_limit_tips));
        assertEquals("13900000009", text(list.getChildAt(0), R.id.number_tv));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.caller_status).getVisibility());
        assertEquals("13800000001", text(list.getChildAt(1), R.id.number_tv));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.caller_status).getVisibility());
    }

    /** Confirms the number by SMS code; the bind that follows answers 204 or 400. */
    private ConfirmCallerActivity confirmSms(String imei, String tel) {
        Intent intent = new Intent(HuabaoApplication.applicationContext, ConfirmCallerActivity.class).putExtra("imei", imei);
        ConfirmCallerActivity confirm = Robolectric.buildActivity(ConfirmCallerActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.phone)).setText(tel);
        // The outbox size is taken before sliding, so the wait below sees that this call's code
        // went out even when an earlier confirm already filled the outbox.
        int sent = server.outbox.size();
        slide(confirm.findViewById(R.id.slide_lock));
        waitFor(() -> server.outbox.size() > sent);
        ((EditText) confirm.findViewById(R.id.password)).setText(codeFor(tel));
        confirm.findViewById(R.id.btn_confirm).performClick();
        return confirm;
    }

    @Test
    public void callerAlreadyYoursOrTakenByAnotherDevice() {
        bind("13800000001", "10001", IMEI);
        // The bound number is already this device's caller, so the server refuses it; the slide
        // lock stays visible for another try.
        ConfirmCallerActivity mine = confirmSms(IMEI, "13800000001");
        waitForToast("该号码已是您当前的主叫号码");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.slide_lock).getVisibility());

        // A second device asks for the number the first device holds; it is refused and the server
        // leaves the second device's caller empty.
        ConfirmCallerActivity taken = confirmSms("860000000000012", "13800000001");
        waitForToast("此号码已被其他话宝手机设为主叫");
        assertEquals(View.VISIBLE, taken.findViewById(R.id.slide_lock).getVisibility());
        assertEquals("", device("860000000000012").get("caller").getAsString());
    }

    @Test
    public void slidingAgainForALandlineAlreadyTheCallerCountsDownOnceAndLeavingStopsWatchingSms() {
        bind("13800000001", "10001", IMEI);
        // The device's caller is set to a landline directly in the server record, so both slides
        // below hit the already-your-caller answer.
        device(IMEI).addProperty("caller", "01012345678");
        Intent intent = new Intent(HuabaoApplication.applicationContext, ConfirmCallerActivity.class).putExtra("imei", IMEI);
        ActivityController<ConfirmCallerActivity> controller = Robolectric.buildActivity(ConfirmCallerActivity.class, intent).setup();
        ConfirmCallerActivity confirm = controller.get();
        ((EditText) confirm.findViewById(R.id.phone)).setText("01012345678");
        slide(confirm.findViewById(R.id.slide_lock));
        waitForToast("该号码已是您当前的主叫号码");
        ShadowToast.reset();
        long again = System.currentTimeMillis();
        slide(confirm.findViewById(R.id.slide_lock));
        waitForToast("该号码已是您当前的主叫号码");
        // one countdown, a second a step (two would reach 82 in 4 s)
        waitFor(() -> text(confirm, R.id.sms_verify).equals("82秒后重发"));
        // At least 5000 ms must pass between the second slide and the text showing 82 seconds,
        // which only a single countdown ticking once a second allows.
        assertTrue(System.currentTimeMillis() - again >= 5000);

        // While the screen is open exactly one SMS watcher is registered; taking the activity
        // through pause, stop and destroy must remove it.
        assertEquals(1, smsWatchers());
        controller.pause().stop().destroy();
        assertEquals(0, smsWatchers());
    }

    @Test
    public void aConfirmAnsweredWithAnEmptyErrorSaysSo() {
        bind("13800000001", "10001", IMEI);
        // emptyAnswers makes the server answer this caller-confirm path with status 502 and an
        // empty body; the screen must show the generic request error and stay open.
        server.emptyAnswers.put("/api/user/phone/" + IMEI + "/caller/confirm/", 502);
        Intent intent = new Intent(HuabaoApplication.applicationContext, ConfirmCallerActivity.class).putExtra("imei", IMEI);
        ConfirmCallerActivity confirm = Robolectric.buildActivity(ConfirmCallerActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.phone)).setText("01012345678");
        slide(confirm.findViewById(R.id.slide_lock));
        ((EditText) confirm.findViewById(R.id.password)).setText(codeFor("01012345678"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitForToast("请求错误");
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void addingBeforeTheDeviceInfoCameAsksForTheNetwork() {
        bind("13800000001", "10001", IMEI);
        cert(2);
        // With the server stopped before the caller list opens, the device info request fails with
        // the network toast; the reset lets the check after the add tap see only the toast that
        // tap raised, and nothing is started.
        server.stop();
        SetCallerActivity callers = Robolectric.buildActivity(SetCallerActivity.class).setup().get();
        waitForToast("网络不给力，请检查你的网络状态");
        ShadowToast.reset();
        callers.findViewById(R.id.bar_right).performClick();
        assertEquals("网络不给力，请检查你的网络状态", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(callers).getNextStartedActivity());
    }

    @Test
    public void uncertifiedAccountIsSentToCertification() {
        // Without cert the add button shows the real-name certification dialog, and confirming it
        // starts IdentityActivity.
        bind("13800000001", "10001", IMEI);
        SetCallerActivity callers = Robolectric.buildActivity(SetCallerActivity.class).setup().get();
        callerList(callers, 1);
        callers.findViewById(R.id.bar_right).performClick();
        View certify = dialog(callers, "set_caller_dialog");
        assertEquals("根据相关部门要求，用户通过网络办理业务需实名认证", text(certify, R.id.custom_dialog_message));
        certify.findViewById(R.id.custom_dialog_confirm).performClick();
        assertEquals(IdentityActivity.class.getName(), started(callers));
    }

    @Test
    public void noFreeSettingLeftLeadsToBuyingCallerPackages() {
        // A different account and device with no callers listed and no free setting left, so the
        // add button offers buying setting packages.
        bind("13600000001", "10001", "860000000000014");
        cert(2);
        SetCallerActivity callers = Robolectric.buildActivity(SetCallerActivity.class).setup().get();
        callerList(callers, 0);
        callers.findViewById(R.id.bar_right).performClick();
        View buy = dialog(callers, "set_caller_dialog");
        assertEquals("设置次数已使用完毕，购买后方可设置", text(buy, R.id.custom_dialog_message));
        buy.findViewById(R.id.custom_dialog_confirm).performClick();
        CallerChargeActivity charge = next(callers, CallerChargeActivity.class);

        RecyclerView packages = charge.findViewById(R.id.charge_recycler);
        waitFor(() -> packages.getChildCount() == 2);
        assertEquals("主叫设置1次", text(packages.getChildAt(0), R.id.charge_item_name));
        assertEquals("￥10.00", text(packages.getChildAt(0), R.id.charge_item_price));
        assertEquals("主叫设置3次", text(packages.getChildAt(1), R.id.charge_item_name));
        assertEquals("￥25.00", text(packages.getChildAt(1), R.id.charge_item_price));

        // The right bar button of the charge screen is visible and opens the recharge record.
        View record = charge.findViewById(R.id.bar_right);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        assertEquals(RechargeRecordActivity.class.getName(), started(charge));

        // Buying the second package passes flag 1, the device's IMEI and the price in hundredths
        // of a yuan: ￥25.00 becomes 2500.
        packages.getChildAt(1).findViewById(R.id.buy_action).performClick();
        Intent pay = shadowOf(charge).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("flag", 0));
        assertEquals(2500, pay.getIntExtra("price", 0));
        assertEquals("860000000000014", pay.getStringExtra("imei"));
    }

    @Test
    public void modesAreListedAndTheChosenOneIsChecked() {
        SetModeActivity modes = Robolectric.buildActivity(SetModeActivity.class).setup().get();
        RecyclerView list = modes.findViewById(R.id.call_mode_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("使用话宝模式", text(list.getChildAt(0), R.id.number_tv));
        assertEquals("使用手机卡模式", text(list.getChildAt(1), R.id.number_tv));
        // a row spans the list, so a tap anywhere on its line picks it
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        list.getChildAt(1).performClick();
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.img_check)).isChecked());
        // The modes are a single choice: checking the first row unchecks the second.
        list.getChildAt(0).performClick();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.img_check)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.img_check)).isChecked());
        // The second mode is chosen last, so a fresh screen showing it checked proves the earlier
        // choice of the first mode was not kept instead.
        list.getChildAt(1).performClick();
        // opened again, the screen ticks the mode chosen last
        RecyclerView again = Robolectric.buildActivity(SetModeActivity.class).setup().get().findViewById(R.id.call_mode_list);
        waitFor(() -> again.getChildCount() == 2);
        assertFalse(((CheckBox) again.getChildAt(0).findViewById(R.id.img_check)).isChecked());
        assertTrue(((CheckBox) again.getChildAt(1).findViewById(R.id.img_check)).isChecked());
    }
}
