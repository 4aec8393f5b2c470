package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.task.GetVersionTask;
import com.pelmeMex.util.PreferenceUtil;

/**
 * Launcher: asks the server for its version, then opens the guide on a first run, the home screen
 * when a login was restored, else the login screen.
 */
public class SplashActivity extends BaseActivity implements GetVersionTask.OnGetVersionInfoListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GetVersionTask(this).execute();
    }

    @Override
    public void getVersionInfoSucc() {
        next();
    }

    @Override
    public void getVersionInfoFail() {
        next();
    }

    private void next() {
        Class<?> target;
        if (PreferenceUtil.getInstance().getVersion() < HuabaoApplication.versionInfo.getVersionCode()) {
            target = GuideActivity.class;
        } else if (HuabaoApplication.userContext.getIsLogin()) {
            target = MainActivity.class;
        } else {
            target = LoginActivity.class;
        }
        startActivity(new Intent(this, target));
        finish();
    }
}
