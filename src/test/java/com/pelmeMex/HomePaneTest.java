/*
 * Covers the home screen's pull to refresh and its settings pane, both signed in and signed out,
 * with account, caller and certification data from the test server. Two static helpers work the
 * custom dialogs the home screen shows as support DialogFragments. dialog waits for the fragment
 * under a tag and returns its message. click presses a button in a dialog already shown, so it
 * must come after dialog. Each test signs in as a chosen account or not at all, builds
 * MainActivity, then checks the pane's texts, its dialogs and the screens its tiles start.
 */
package com.pelmeMex;

import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.ui.IdentityActivity;
import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.PhoneListActivity;
import com.pelmeMex.ui.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's pull to refresh and its settings pane. */
public class HomePaneTest extends StandInTest {

    /** The message of the support dialog under tag, once shown. */
    static String dialog(MainActivity home, String tag) {
        // The dialog may be added after the triggering call returns, so this polls until the tag
        // is present.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) d.getDialog().findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    static void click(MainActivity home, String tag, int button) {
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(button).performClick();
    }

    @Test
    public void pullToRefreshSyncsTheCallers() {
        signIn("13800000001", "10001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pull(home);
        // The caller table fills asynchronously after the pull. Its first caller must be the
        // signed-in number and be marked active.
        waitFor(() -> !new CallerDao(home).getCallers().isEmpty());
        List<CallerItem> callers = new CallerDao(home).getCallers();
        assertEquals("13800000001", callers.get(0).getCaller());
        assertTrue(callers.get(0).isActive());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_layout);
        // The spinner stops and the balance appears only after the sync, so both are polled.
        waitFor(() -> !swipe.isRefreshing());
        waitFor(() -> text(home, R.id.user_balance).equals("余额128.00元"));
    }

    @Test
    public void refreshWithoutTheServerShowsTheNoNetworkDialog() {
        signIn("13800000001", "10001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server stopped, the refresh fails and the no-network dialog appears.
        server.stop();
        pull(home);
        assertEquals("网络好像有点问题，请检查网络~~", dialog(home, "no_network_dialog"));
    }

    @Test
    public void refreshBehindAWifiSignInPageShowsTheNoNetworkDialog() {
        signIn("13800000001", "10001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The portal flag makes the server answer like a Wi-Fi sign-in page, and the screen treats
        // that like no connection, showing the same dialog.
        server.db.addProperty("portal", true);
        pull(home);
        assertEquals("网络好像有点问题，请检查网络~~", dialog(home, "no_network_dialog"));
    }

    @Test
    public void paneShowsTheAccount() {
        signIn("13800000002", "10002");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("13800000002", text(home, R.id.user_tel));
        // The expiry text and the certification status load after the screen is built, so they are
        // polled. Phone, balance and IMEI are checked at once.
        waitFor(() -> text(home, R.id.user_expired).equals("2099-03-31 到期"));
        assertEquals("余额0.00元", text(home, R.id.user_balance));
        assertEquals("当前IMEI: 860000000000013", text(home, R.id.user_imei));
        waitFor(() -> text(home, R.id.person_status).equals("审核中"));
        home.findViewById(R.id.identity_authentication).performClick();
        next(home, IdentityActivity.class);

        home.findViewById(R.id.focus_wechat).performClick();
        // No such app is installed under Robolectric, so the tile shows this dialog, which is
        // dismissed with its single button.
        assertEquals("未检测到微信应用", dialog(home, "disable_wechat"));
        click(home, "disable_wechat", R.id.single_btn);

        home.findViewById(R.id.btn_exit).performClick();
        assertEquals("确定退出当前账户吗？", dialog(home, "exit_dialog"));
        // Confirming exit starts LoginActivity and clears the login flag of
        // HuabaoApplication.accountLogin.
        click(home, "exit_dialog", R.id.custom_dialog_confirm);
        next(home, LoginActivity.class);
        assertFalse(HuabaoApplication.accountLogin.getIslogin());
    }

    @Test
    public void paneShowsEachCertificationState() {
        signIn("13800000001", "10001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same pane fragment, tagged setting_menu, serves all three accounts, and refreshData
        // reloads it after each signIn.
        SettingFragment pane = (SettingFragment) home.getSupportFragmentManager().findFragmentByTag("setting_menu");
        String[][] states = {{"13800000001", "审核通过"}, {"13700000001", "被驳回"}, {"13700000002", "未认证"}};
        for (String[] s : states) {
            signIn(s[0], "10001");
            // a current device, so that the pane does not ask for one (another test covers that)
            HuabaoApplication.accountLogin.setImei("860000000000011");
            pane.refreshData();
            // Each account maps to one certification state text: approved, rejected and not
            // certified.
            waitFor(() -> text(home, R.id.person_status).equals(s[1]));
        }
    }

    @Test
    public void paneAsksForTheCurrentDeviceAmongSeveral() {
        signIn("13800000001", "10001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike the previous test, no current IMEI is set after signIn, so the pane asks for a
        // device.
        assertEquals("还未管理启用话宝手机，前去设置吧！", dialog(home, "setting_phone_dialog"));
        // With no device chosen, the expiry shows the "-" placeholder.
        assertEquals("- 到期", text(home, R.id.user_expired));
        click(home, "setting_phone_dialog", R.id.custom_dialog_confirm);
        next(home, PhoneListActivity.class);
    }

    @Test
    public void onlyTheBackKeyAsksToPressAgainToExit() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A key other than back is not handled: onKeyDown returns false and no exit toast is
        // shown.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first back press is consumed and shows the press-again toast instead of closing the
        // screen.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutPaneOpensLogin() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no signIn, the phone text shows the login prompt and the account details are
        // hidden.
        assertEquals("登录/注册", text(home, R.id.user_tel));
        assertEquals(View.GONE, home.findViewById(R.id.account_container).getVisibility());
        home.findViewById(R.id.user_tel).performClick();
        next(home, LoginActivity.class);
        // Opening login from here also finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
