package com.pelmeMex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.ui.SettingFragment;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh stand-in server pointed at by "huabao.server". */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("huabao.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("huabao.server");
        server.stop();
    }

    /**
     * Ends the test as the app's process ends: the next test's app opens its own database (the
     * helper is a static singleton) and its settings pane loads afresh.
     */
    @After
    public void endProcess() throws ReflectiveOperationException {
        Field helper = DbOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        SettingFragment.isLatest = false;
    }

    /** Lets the main looper run (tasks and HTTP calls work on real threads) until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the activity started by from, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the latest toast says text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Signs the agent with this phone and id in as LoginActivity leaves it: a token from the
     * stand-in, the login saved and restored, and the agent's prefs.
     */
    public void signIn(String phone, String agentId) {
        String token = server.login(phone);
        new AccountDao(HuabaoApplication.applicationContext).saveAccountLoginInfo(token, phone, Constant.LOGIN_TYPE_SMS, null);
        new AccountDao(HuabaoApplication.applicationContext).getAccountLoginInfo();
        HuabaoApplication.userContext.setToken(token);
        HuabaoApplication.userContext.setMobile(phone);
        PreferenceUtil.putString(HuabaoApplication.applicationContext, "agentID", agentId);
        PreferenceUtil.putString(HuabaoApplication.applicationContext, "agentPhone", phone);
    }

    /** The newest code the stand-in sent to phone. */
    public String codeFor(String phone) {
        waitFor(() -> server.outbox.stream().anyMatch(m -> m[0].equals(phone)));
        String code = null;
        for (String[] m : server.outbox) {
            if (m[0].equals(phone)) {
                code = m[1];
            }
        }
        return code;
    }
}
