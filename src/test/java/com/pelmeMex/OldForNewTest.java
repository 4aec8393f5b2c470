package com.pelmeMex;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.pelmeMex.ui.IdentityActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.ManualActivity;
import com.pelmeMex.ui.OldForNewActivity;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.widget.CustomDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Old-for-new: the agent's applications, applying with an old IMEI, replacing it with a new device. */
public class OldForNewTest extends StandInTest {

    /**
     * Runs before each test, so the scanner screens that these tests open find the camera
     * permission already granted.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Agent 10001 has two applications. The first was refused and shows its reason; the second
     * carries the change button that the replacement tests below click.
     */
    @Test
    public void listsTheAgentsApplications() {
        OldForNewActivity list = open("13800000001", "10001");
        assertEquals("以旧换新", barTitle(list));
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // The list fills only after its request returns, so the count is polled rather than read
        // at once.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("IMEI:860000000000012", text(row(lv, 0), R.id.imei));
        assertEquals("申请时间：2026-11-25 15:30:00", text(row(lv, 0), R.id.Update_time));
        assertEquals("申请被驳回", text(row(lv, 0), R.id.status));
        assertEquals("驳回原因：设备已过保，不予换新", text(row(lv, 0), R.id.remark));
        assertEquals("IMEI:860000000000014", text(row(lv, 1), R.id.imei));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.change).getVisibility());
    }

    @Test
    public void applyingWithAScannedImeiAddsAnApplication() {
        OldForNewActivity list = open("13800000001", "10001");
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The bar's right button starts an application; the scanner it opens carries flag 1, which
        // scan checks.
        list.getSupportActionBar().getCustomView().findViewById(R.id.bar_right).performClick();
        scan(list, 1, "860000000000011");
        confirm(list, "bind_dialog");
        waitForToast("申请成功，请等待客服审核，审核时间需要三至十分钟");
        // A successful application puts the new row on top, so the count grows from 2 to 3 and the
        // refused application moves to row 1.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("IMEI:860000000000011", text(row(lv, 0), R.id.imei));
        assertEquals("正在审核中", text(row(lv, 0), R.id.status));
        // the rows are reused in place: each shows its own status again
        TextView status = row(lv, 0).findViewById(R.id.status);
        // The status colour is checked too, not just the text, since a reused row is what is being
        // tested.
        assertEquals(list.getResources().getColor(R.color.primaryColor), status.getCurrentTextColor());
        assertEquals("IMEI:860000000000012", text(row(lv, 1), R.id.imei));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.status).getVisibility());
        assertEquals("申请被驳回", text(row(lv, 1), R.id.status));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.remark).getVisibility());
        assertEquals("驳回原因：设备已过保，不予换新", text(row(lv, 1), R.id.remark));
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.change).getVisibility());
    }

    /**
     * One manual screen takes the first two refusals: an IMEI the server lacks, then
     * 860000000000014, which is already in the list with a change button. The agentID preference
     * is then switched to 10099 to get the unknown-agent refusal.
     */
    @Test
    public void applyRefusals() {
        OldForNewActivity list = open("13800000001", "10001");
        list.getSupportActionBar().getCustomView().findViewById(R.id.bar_right).performClick();
        ManualActivity manual = manual(list, 1);
        apply(manual, "860000000000099");
        waitForToast("imei 不存在");
        apply(manual, "860000000000014");
        waitForToast("该imei不能申请换机或已申请过换机或不属于该代理商");
        // Only the stored agent id changes; the list stays open and a fresh scanner is started
        // from its bar.
        PreferenceUtil.putString(list, "agentID", "10099");
        list.getSupportActionBar().getCustomView().findViewById(R.id.bar_right).performClick();
        apply(manual(list, 1), "860000000000011");
        waitForToast("代理商不存在");
    }

    @Test
    public void replacingAnApprovedDeviceLeadsToTheNewOnesCertification() throws Exception {
        OldForNewActivity list = open("13800000001", "10001");
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The change button on row 1 starts a replacement, and the scanner it opens carries flag
        // 2.
        row(lv, 1).findViewById(R.id.change).performClick();
        confirm(list, "bind_dialog");
        scan(list, 2, "860000000000015");
        confirm(list, "bind_dialog");
        // Once the replacement succeeds, an empty_dialog shows and the new device's ICCID and IMEI
        // are saved in preferences.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("empty_dialog") != null);
        assertEquals("89860000000000000015", PreferenceUtil.getString(list, "newiccid"));
        assertEquals("860000000000015", PreferenceUtil.getString(list, "newImei"));
        waitFor(() -> "换机完成".equals(text(row(lv, 1), R.id.status)));
        // The next started screen is the identity screen for the new IMEI, started with flag 1.
        // The server now lists that device under agent 10001.
        Intent identity = nextStarted(list);
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals(1, identity.getFlags());
        assertEquals("860000000000015", identity.getStringExtra("imei"));
        assertEquals("10001", server.device("860000000000015").get("agent_id").getAsString());
    }

    @Test
    public void aReplacementByManualInputRefusedThenDone() {
        OldForNewActivity list = open("13800000001", "10001");
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        row(lv, 1).findViewById(R.id.change).performClick();
        confirm(list, "bind_dialog");
        // The manual screen opened for a replacement comes with the old IMEI already filled in, so
        // only the new-IMEI field is typed.
        ManualActivity manual = manual(list, 2);
        assertEquals("860000000000014", ((EditText) manual.findViewById(R.id.imei_code_edit)).getText().toString());
        replace(manual, "860000000000013");
        // 860000000000013 is in agent 10002's list, as the last test shows, so it is refused as a
        // new IMEI here.
        waitForToast("新IMEI已经绑定其他代理商");
        replace(manual, "860000000000015");
        waitFor(() -> manual.getSupportFragmentManager().findFragmentByTag("empty_dialog") != null);
        CustomDialogFragment countdown = (CustomDialogFragment) manual.getSupportFragmentManager().findFragmentByTag("empty_dialog");
        // The countdown dialog's single button starts the identity screen for the new IMEI.
        countdown.getView().findViewById(R.id.single_btn).performClick();
        Intent identity = shadowOf(manual).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals("860000000000015", identity.getStringExtra("imei"));
    }

    @Test
    public void aNewDeviceAlreadyRegisteredAsAReplacement() {
        // Agent 10002's first row holds 860000000000013. Replacing it with 860000000000016 is
        // refused, with a toast starting with 409.
        OldForNewActivity list = open("13800000002", "10002");
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("IMEI:860000000000013", text(row(lv, 0), R.id.imei));
        row(lv, 0).findViewById(R.id.change).performClick();
        confirm(list, "bind_dialog");
        scan(list, 2, "860000000000016");
        confirm(list, "bind_dialog");
        waitForToast("409 新imei已经登记过");
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the agent in and opens the old-for-new list from the home screen's tile. */
    private OldForNewActivity open(String phone, String agentId) {
        // Signing in comes before MainActivity is set up. The list is the next screen the home
        // tile's click started.
        signIn(phone, agentId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.oldfornew).performClick();
        return next(main, OldForNewActivity.class);
    }

    /** The scanner started by from with these flags reads code and sends it back. */
    private void scan(Activity from, int flags, String code) {
        CaptureActivity capture = next(from, CaptureActivity.class);
        // The flags must match what the starting screen set: 1 when applying, 2 when replacing.
        assertEquals(flags, capture.getIntent().getFlags());
        // The capture screen's content holds one box: child 0 is the code field, child 1 sends the
        // code and child 2 opens manual input.
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(code);
        box.getChildAt(1).performClick();
    }

    /** The scanner started by from with these flags, and its manual input. */
    private ManualActivity manual(Activity from, int flags) {
        // Flags are checked on both the scanner and the manual screen it starts, so the mode is
        // shown to carry through to manual input.
        CaptureActivity capture = next(from, CaptureActivity.class);
        assertEquals(flags, capture.getIntent().getFlags());
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        box.getChildAt(2).performClick();
        ManualActivity manual = next(capture, ManualActivity.class);
        assertEquals(flags, manual.getIntent().getFlags());
        return manual;
    }

    /**
     * Types an old IMEI for an application and confirms; applyRefusals calls it twice on the same
     * manual screen.
     */
    private void apply(ManualActivity manual, String imei) {
        ((EditText) manual.findViewById(R.id.imei_code_edit)).setText(imei);
        manual.findViewById(R.id.get_imei_btn).performClick();
        confirm(manual, "bind_dialog");
    }

    /**
     * Same steps as apply, but types into the new-IMEI field and leaves the prefilled old IMEI in
     * place.
     */
    private void replace(ManualActivity manual, String newImei) {
        ((EditText) manual.findViewById(R.id.newimei)).setText(newImei);
        manual.findViewById(R.id.get_imei_btn).performClick();
        confirm(manual, "bind_dialog");
    }

    /** Clicks the confirm button of the app's dialog with this tag once it shows. */
    private static void confirm(Activity activity, String tag) {
        // These dialogs are platform fragments, so the platform fragment manager is searched. The
        // wait also needs the view, since the button is found through it.
        waitFor(() -> {
            DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null;
        });
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        d.getView().findViewById(R.id.custom_dialog_confirm).performClick();
        // Waiting until the dialog is gone keeps a following confirm with the same tag, as in the
        // replace tests, from clicking the old dialog again.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) == null);
    }

    private static Intent nextStarted(Activity from) {
        // Peek leaves the intent queued until one exists; get then takes it off, so a second call
        // sees the next one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static View row(ListView lv, int i) {
        // Lays out the adapter's items as children, so that getChildAt returns rows.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }
}
