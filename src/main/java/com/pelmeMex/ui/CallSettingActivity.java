/*
 * Shows the dial-settings screen, with two entries that each open a further settings screen once
 * the logged-in account has a bound IMEI. onCreate sets up the custom toolbar and points both
 * entries at the shared onClick. If no network connection is available at creation, it also shows
 * a dialog that cannot be cancelled and whose only button closes the screen. onClick reads the
 * static HuabaoApplication.accountLogin, so that object must be set before this screen opens.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.CustomDialogFragment;

public class CallSettingActivity extends BaseActivity implements View.OnClickListener{

    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // getSupportActionBar may return null; the toolbar views then stay unset and the back
        // button gets no listener, but both entries are still wired below.
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView)actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("拨号设置");
        }
        findViewById(R.id.call_belong_item).setOnClickListener(this);
        findViewById(R.id.call_mode_item).setOnClickListener(this);

        // The check runs only once, at creation. With setCancelable(false) the user must press the
        // button, which dismisses the dialog and then finishes the activity.
        if(!NetworkUtil.isAvilableConnection(this)) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        }
    }

    @Override
    public void onClick(View v) {
        // Both entries use the same guard: if SysUtil.isEmptyString reports the account IMEI as
        // empty, a toast says no phone is bound and nothing is opened.
        switch (v.getId()) {
            case R.id.bar_left:
                // The back button goes through the support navigate-up handling rather than
                // calling finish directly.
                onSupportNavigateUp();
                break;

            case R.id.call_belong_item:
                if (SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())) {
                    Toast.makeText(this, "还未绑定话宝手机", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, SetCallerActivity.class));
                }
                break;

            case R.id.call_mode_item:
                if (SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())) {
                    Toast.makeText(this, "还未绑定话宝手机", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, SetModeActivity.class));
                }
                break;
        }
    }
}
