/*
 * Shows a fixed about screen. It has a custom action-bar layout with a back button and title, the
 * app name from resources, and the versionName of this installed package, read through
 * PackageManager.
 */
package com.pelmeMex.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeMex.R;

/**
 * "关于我们": the app name and the installed version name.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    TextView appName;
    TextView appVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The custom bar views are only wired when the support action bar exists; without it,
        // there is no back button or title.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barLeft.setOnClickListener(this);
            barTitle.setText("关于我们");
        }

        appName = (TextView) findViewById(R.id.about_app_name);
        appVersion = (TextView) findViewById(R.id.about_version);
        appName.setText(R.string.app_name);
        try {
            // Looks up this app's own package. If NameNotFoundException is thrown, the version
            // text stays as the layout defines it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appVersion.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bar's back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
        }
    }
}
