/*
 * Drives the home screen's binding flow. openHome grants the camera permission, signs in and waits
 * for the balance to show. scan and enterByHand reach the capture screen from the scan tile,
 * either by typing a code into its first field or through its manual entry screen. dialog and
 * click read and press the home screen's dialogs by tag. The tests cover successful binds, the
 * certification states shown as dialog messages, bad codes, and a dialog that survives the
 * activity being recreated.
 */
package com.pelmeMex;

import android.Manifest;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.pelmeMex.ui.ChargeActivity;
import com.pelmeMex.ui.IdentityActivity;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.ManualEntryActivity;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a device on the home screen: the scanner, the ICCID look-up and the device's certification. */
public class BindTest extends StandInTest {

    /**
     * Kept as a controller rather than as the activity alone, so that scan can drive the home
     * screen's lifecycle.
     */
    ActivityController<MainActivity> home;

    @Before
    public void openHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn("13800000001", "10001");
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // the settings pane has stored the account's devices
        waitFor(() -> text(home.get(), R.id.user_balance).equals("余额128.00元"));
    }

    /** Scans code with the scanner the "scan" tile opens; the home screen is stopped meanwhile. */
    void scan(String code) {
        home.get().findViewById(R.id.scan).performClick();
        CaptureActivity capture = next(home.get(), CaptureActivity.class);
        // Pausing and stopping home matches it being hidden behind the scanner. The restart, start
        // and resume below let it react to the result when it returns.
        home.pause().stop();
        // The capture screen's content is read by position: child 0 is the edit field, child 1
        // submits it, and child 2 opens manual entry, as enterByHand uses it.
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(code);
        box.getChildAt(1).performClick();
        home.restart().start().resume();
    }

    /** The message of the home screen's dialog (CustomNewFragment) under tag, once shown. */
    String dialog(String tag) {
        // Dialogs are shown asynchronously, so this waits until the fragment is added before
        // reading its message view.
        waitFor(() -> home.get().getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) home.get().getFragmentManager().findFragmentByTag(tag);
        return ((TextView) d.getView().findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    /**
     * Presses button, a view id inside the dialog's layout such as confirm or cancel, on the
     * dialog under tag. The dialog must already be shown, or the lookup returns null.
     */
    void click(String tag, int button) {
        ((DialogFragment) home.get().getFragmentManager().findFragmentByTag(tag)).getView().findViewById(button).performClick();
    }

    @Test
    public void scanBindsTheDevice() {
        // Before any device is bound, each of these three tiles only shows this toast and starts
        // no activity, as the assertNull below checks.
        for (int tile : new int[]{R.id.identity, R.id.detection, R.id.pay}) {
            home.get().findViewById(tile).performClick();
            assertEquals("IMEI号未读取,请先读取IMEI", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // A code with a "MIFI:" prefix binds the IMEI after the prefix, and the ICCID stored with
        // it comes from the look-up.
        scan("MIFI:860000000000014");
        waitForToast("扫码成功");
        assertEquals("IMEI号码:860000000000014", text(home.get(), R.id.imei));
        assertEquals("860000000000014", PreferenceUtil.getString(home.get(), "imei"));
        assertEquals("89860000000000000014", PreferenceUtil.getString(home.get(), "iccid"));
    }

    @Test
    public void boundDeviceShowsItsCertification() {
        scan("860000000000018");
        assertEquals("该设备IMEI号码860000000000018\n已进行实名认证", dialog("bind_dialog"));
        // Cancel on the dialog for a certified device opens the identity screen, which shows the
        // name and ID number masked.
        click("bind_dialog", R.id.custom_dialog_cancel);
        IdentityActivity identity = next(home.get(), IdentityActivity.class);
        waitFor(() -> identity.findViewById(R.id.personal_container).isShown());
        assertEquals(identity.getString(R.string.certification_status_success), text(identity, R.id.status_tips));
        assertEquals("孙*****************************", text(identity, R.id.personal_name));
        assertEquals("330102********1234", text(identity, R.id.personal_id));
    }

    @Test
    public void certificationDialogsLeadOn() {
        scan("860000000000014");
        assertEquals("该设备IMEI号码860000000000014\n暂未进行实名认证", dialog("bind_dialog"));
        // Confirm on the dialog for an uncertified device leads to the charge screen.
        click("bind_dialog", R.id.custom_dialog_confirm);
        next(home.get(), ChargeActivity.class);

        scan("860000000000020");
        assertEquals("该设备IMEI号码860000000000020\n实名认证资料不齐全，请重新认证", dialog("bind_dialog"));
    }

    @Test
    public void badScans() {
        // A code that is too short gives a scan error, and an IMEI already bound gives its own
        // dialog. A device whose look-up fails leaves the stored imei empty.
        scan("8600000000");
        waitForToast("扫描错误");
        scan("860000000000011");
        assertEquals("该MiFi已被您绑定", dialog("already_bind_dialog"));
        scan("860000000000013");
        waitForToast("获取设备信息失败,请联系客服");
        assertEquals("", PreferenceUtil.getString(home.get(), "imei"));
    }

    /** Types imei into the manual entry screen the scanner's manual-input button opens. */
    ManualEntryActivity enterByHand(String imei) {
        home.get().findViewById(R.id.scan).performClick();
        CaptureActivity capture = next(home.get(), CaptureActivity.class);
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        box.getChildAt(2).performClick();
        ManualEntryActivity entry = next(capture, ManualEntryActivity.class);
        ((EditText) entry.findViewById(R.id.imei_code_edit)).setText(imei);
        entry.findViewById(R.id.get_imei_btn).performClick();
        return entry;
    }

    @Test
    public void manualEntryBindsTheDevice() {
        ManualEntryActivity entry = enterByHand("860000000000018");
        waitForToast("绑定成功");
        assertTrue(entry.isFinishing());
        assertEquals("860000000000018", PreferenceUtil.getString(entry, "imei"));
        // The certification saved for the bound device is read through IdentityDao. The query is
        // asynchronous, hence toBlocking and the wait.
        waitFor(() -> "5".equals(new IdentityDao(entry).query().toBlocking().first().getId()));
    }

    @Test
    public void manualEntryWithoutCertificationOffersIt() {
        ManualEntryActivity entry = enterByHand("860000000000014");
        waitFor(() -> entry.getFragmentManager().findFragmentByTag("bind_dialog") != null);
        DialogFragment d = (DialogFragment) entry.getFragmentManager().findFragmentByTag("bind_dialog");
        assertEquals("该设备未进行实名认证", ((TextView) d.getView().findViewById(R.id.custom_dialog_message)).getText().toString());
        d.getView().findViewById(R.id.custom_dialog_confirm).performClick();
        next(entry, IdentityActivity.class);
    }

    @Test
    public void certificationOfferStaysWhenTheScreenTurns() {
        // Builds the manual entry screen directly, without the home screen, so that it can be
        // recreated.
        ActivityController<ManualEntryActivity> entry = Robolectric.buildActivity(ManualEntryActivity.class).setup();
        ((EditText) entry.get().findViewById(R.id.imei_code_edit)).setText("860000000000014");
        entry.get().findViewById(R.id.get_imei_btn).performClick();
        waitFor(() -> entry.get().getFragmentManager().findFragmentByTag("bind_dialog") != null);
        // recreate acts like a configuration change such as rotation. Idling the main looper lets
        // the restored fragment attach again before it is looked up.
        entry.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) entry.get().getFragmentManager().findFragmentByTag("bind_dialog");
        // The dialog fragment must not only be restored but also still be showing its dialog.
        assertTrue(d != null && d.getDialog().isShowing());
        assertEquals("该设备未进行实名认证", ((TextView) d.getView().findViewById(R.id.custom_dialog_message)).getText().toString());
    }
}
