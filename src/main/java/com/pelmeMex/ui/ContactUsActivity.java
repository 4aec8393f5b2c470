/*
 * Shows the contact page, with an entry for the about screen and one for calling customer service.
 * ButterKnife routes clicks on about_us and contact_us to onClick. The action bar's back button is
 * wired by hand because it lives in the custom bar view. Calling service first asks for
 * confirmation in a dialog, and confirming places or dials the call.
 */
package com.pelmeMex.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeMex.Constant;
import com.pelmeMex.R;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.CustomDialogFragment;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ImageButton barLeft;
    ImageButton barRight;
    TextView barTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Must run after setContentView so the annotated views exist when their click handlers are
        // attached.
        ButterKnife.bind(this);

        //设定actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);

            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);

            // The back button is wired here, and it also lands in onClick, where bar_left finishes
            // the screen.
            barLeft.setOnClickListener(this);
            barTitle.setText("联系我们");
        }
    }

    /**
     * One handler serves both the annotation-bound views and the back button, dispatching on view
     * id.
     */
    @Override
    @OnClick({R.id.about_us, R.id.contact_us})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.about_us://关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.contact_us://联系客服
                // A new dialog is built on each tap. Both buttons dismiss it first, and the cancel
                // button does nothing else.
                CustomDialogFragment contactUsDialog = new CustomDialogFragment();
                contactUsDialog.setTitle("提示");
                contactUsDialog.setMessage("确定拨打客服电话吗？", Gravity.CENTER);
                contactUsDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactUsDialog.dismiss();
                    }
                });
                contactUsDialog.setConfirmListener("确定拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactUsDialog.dismiss();

                        //拨打客服电话; without the call permission the dialer opens with the number
                        Intent intent = new Intent(SysUtil.selfPermissionGranted(ContactUsActivity.this, Manifest.permission.CALL_PHONE)
                                ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        // The service number comes from Constant as a tel: URI, a form that both
                        // ACTION_CALL and ACTION_DIAL accept.
                        Uri data = Uri.parse("tel:" + Constant.SERVICE_TELEPHONE);
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                // The tag names the dialog inside the support fragment manager.
                contactUsDialog.show(getSupportFragmentManager(), "contact_us_dialog");
                break;
            default:
                break;
        }
    }
}
