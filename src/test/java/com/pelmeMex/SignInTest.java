package com.pelmeMex;

import android.widget.EditText;

import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.SplashActivity;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends StandInTest {

    static final String AGENT = "13800000001";

    @Test
    public void voiceCodeSignsInAndTheLoginIsKept() {
        LoginActivity login = loginScreen();
        type(login, R.id.phone, AGENT);
        slide(login.findViewById(R.id.slide_voicelock));
        type(login, R.id.password, codeFor(AGENT));
        assertEquals("voice", server.outbox.get(0)[2]);
        login.findViewById(R.id.btn_login).performClick();

        MainActivity main = next(login, MainActivity.class);
        assertEquals(AGENT, barTitle(main));
        assertEquals("10001", PreferenceUtil.getString(main, "agentID"));
        assertEquals(AGENT, PreferenceUtil.getString(main, "agentPhone"));

        // restart rebuilds the app's state from storage, and the splash then goes straight to the
        // home screen because the login was kept.
        restart();
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void smsCodeFromTheInboxSignsIn() {
        // Registers the in-memory SMS inbox, so receiveSms reaches a provider that notifies the
        // login screen's watcher.
        Robolectric.setupContentProvider(HostSms.class, "sms");
        LoginActivity login = loginScreen();
        type(login, R.id.phone, AGENT);
        // Switches to SMS codes, whose lock is slide_lock rather than slide_voicelock.
        login.findViewById(R.id.verify_sms).performClick();
        slide(login.findViewById(R.id.slide_lock));
        String code = codeFor(AGENT);
        assertEquals("sms", server.outbox.get(0)[2]);
        receiveSms("【MiFi代理】您的验证码：" + code);
        EditText codeView = login.findViewById(R.id.password);
        // The screen reads the code out of the message body and fills it into the code field
        // itself.
        waitFor(() -> code.equals(codeView.getText().toString()));
        login.findViewById(R.id.btn_login).performClick();

        MainActivity main = next(login, MainActivity.class);
        assertEquals(AGENT, barTitle(main));
        assertEquals("10001", PreferenceUtil.getString(main, "agentID"));
        assertTrue(HuabaoApplication.accountLogin.getIslogin());
        assertEquals(AGENT, HuabaoApplication.accountLogin.getMobile());
    }

    @Test
    public void aPhoneThatIsNoAgentsIsRefused() {
        LoginActivity login = loginScreen();
        type(login, R.id.phone, "13800000009");
        slide(login.findViewById(R.id.slide_voicelock));
        waitForToast("该手机号码非本公司超管版用户,请重新输入");
        // No code is sent for a phone that is not an agent's.
        assertTrue(server.outbox.isEmpty());
    }

    @Test
    public void aWrongCodeShowsTheServersDetail() {
        LoginActivity login = loginScreen();
        type(login, R.id.phone, AGENT);
        slide(login.findViewById(R.id.slide_voicelock));
        type(login, R.id.password, wrong(codeFor(AGENT)));
        login.findViewById(R.id.btn_login).performClick();
        // Matched with contains because the toast carries the server's detail inside longer text.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));

        // The SMS path shows the same server detail first, and then a generic 登录失败 as the latest
        // toast.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "13800000002");
        login.findViewById(R.id.verify_sms).performClick();
        slide(login.findViewById(R.id.slide_lock));
        type(login, R.id.password, wrong(codeFor("13800000002")));
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录失败");
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anInvalidPhoneOrCodeGetsTheAppsOwnWord() {
        LoginActivity login = loginScreen();
        type(login, R.id.phone, "12345");
        type(login, R.id.password, "123");
        // Three digits keep the button disabled; four enable it, and the phone check then refuses
        // the five-digit number.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.password, "1234");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredOauthTokenIsRenewed() {
        // Stores a token whose expiry is already past.
        HuabaoApplication.saveOath("expired", SysUtil.getUinxtime() - 1);
        LoginActivity login = loginScreen();
        String token = HuabaoApplication.checkOath();
        assertNotEquals("expired", token);
        // The renewed token's expiry lies more than 3000 beyond the current time.
        assertTrue(HuabaoApplication.accountLogin.getOath_expire() > SysUtil.getUinxtime() + 3000);
        type(login, R.id.phone, AGENT);
        login.findViewById(R.id.verify_sms).performClick();
        slide(login.findViewById(R.id.slide_lock));
        // Only waits for a code to be sent, which shows requests succeed with the renewed token.
        codeFor(AGENT);
    }

    @Test
    public void aClosedLoginScreenStopsWatchingSms() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // One watcher while the login screen lives, none once it is destroyed.
        assertEquals(1, smsWatchers());
        login.pause().stop().destroy();
        assertEquals(0, smsWatchers());
    }

    /** The login screen of a later run, once it holds an OAuth token. */
    private LoginActivity loginScreen() {
        // Storing the current version code makes the splash treat this as a later run and open the
        // login screen.
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        waitFor(() -> HuabaoApplication.checkOath() != null);
        return login;
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static String wrong(String code) {
        // Adds one, wraps at 10000 and pads to four digits, e.g. 0042 becomes 0043 and 9999
        // becomes 0000.
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }
}
