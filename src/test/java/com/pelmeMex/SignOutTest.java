/*
 * Tests that a login ends either when the agent signs out or when the server refuses the stored
 * token. In both cases the app must forget the login, open the login screen, and open it again
 * after a restart through the splash. laterRun stores the current version before each test so the
 * splash skips first-run handling.
 */
package com.pelmeMex;

import android.app.AlertDialog;

import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.SplashActivity;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.widget.CustomDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SignOutTest extends StandInTest {

    static final String AGENT = "13800000001";

    @Before
    public void laterRun() {
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() {
        signIn(AGENT, "10001");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        // The right button of the custom action bar opens a confirmation dialog tagged
        // exit_dialog.
        main.getSupportActionBar().getCustomView().findViewById(R.id.bar_right).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("exit_dialog") != null);
        CustomDialogFragment confirm = (CustomDialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit_dialog");
        confirm.getDialog().findViewById(R.id.custom_dialog_confirm).performClick();

        next(main, LoginActivity.class);
        assertFalse(HuabaoApplication.userContext.getIsLogin());
        // Signing out empties the agent's stored prefs.
        assertEquals("", PreferenceUtil.getString(main, "agentID"));
        assertEquals("", PreferenceUtil.getString(main, "agentPhone"));
        restart();
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void aLoginTheServerRefusesAsksToSignInAgain() {
        new AccountDao(HuabaoApplication.applicationContext).saveAccountLoginInfo("revoked", AGENT, Constant.LOGIN_TYPE_SMS, null);
        restart();
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        // A refresh makes such a request; its refusal raises the re-login alert.
        main.onRefresh();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "登录信息已过期，是否重新登录？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The login flag is already cleared before the alert is answered.
        assertFalse(HuabaoApplication.userContext.getIsLogin());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        next(main, LoginActivity.class);
        restart();
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }
}
