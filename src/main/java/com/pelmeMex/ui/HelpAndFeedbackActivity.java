/*
 * Shows the help and feedback screen: a custom action bar whose left button closes it, a user
 * guide entry that opens a web page, and a feedback entry that leads to the feedback screen only
 * for a logged-in account. All three clicks end in onClick. The two content entries reach it
 * through the ButterKnife binding, and the action bar button reaches it through the listener set
 * in onCreate.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;

public class HelpAndFeedbackActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        // Binding has to follow setContentView, because it finds user_guide and feed_back in the
        // inflated layout to route their clicks to onClick.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("帮助与反馈");
        }
    }

    @OnClick({R.id.user_guide, R.id.feed_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.user_guide:
                HuabaoApplication.onOpenWebView(this, "http://www.app-help.example/help_mifi.html", "用户指南", false);
                break;
            case R.id.feed_back:
                // Without a login the user goes to LoginActivity and this screen finishes, so
                // after logging in they do not come back here.
                if (!HuabaoApplication.accountLogin.getIslogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, FeedbackActivity.class));
                }
                break;
        }
    }
}
