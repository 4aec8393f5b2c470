/*
 * Checks which screen the splash leads to, depending on stored state. With no stored version it
 * goes to the guide, whose skip button leads home and stores the running version code. With that
 * version stored it goes to login, and with a saved sign-in as well it goes home. The next, signIn
 * and restart helpers come from StandInTest.
 */
package com.pelmeMex;

import com.pelmeMex.ui.GuideActivity;
import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.SplashActivity;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends StandInTest {

    @Test
    public void firstRunShowsTheGuideThenTheHomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = next(splash, GuideActivity.class);
        guide.findViewById(R.id.pass_guide).performClick();
        next(guide, MainActivity.class);
        // Storing the running version is what sends later launches down the login path, as
        // laterRunOpensLogin shows.
        assertEquals(HuabaoApplication.versionInfo.getVersionCode(), PreferenceUtil.getInstance().getVersion());
    }

    @Test
    public void laterRunOpensLogin() {
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, LoginActivity.class);
    }

    @Test
    public void savedLoginOpensTheHomeScreen() {
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
        signIn("13800000001", "10001");
        restart();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, MainActivity.class);
    }
}
