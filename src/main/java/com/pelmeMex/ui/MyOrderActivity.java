/*
 * Menu screen of three rows, each opening its own record list activity. ButterKnife binds the
 * three RelativeLayouts and sends their clicks to onClick through @OnClick. The action bar back
 * button is registered by hand in onCreate and lands in the same method.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeMex.R;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Must follow setContentView so the @BindView views exist when ButterKnife looks them up.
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
            // bar_left lives in the custom action bar view, not in the @OnClick list, so its
            // listener is set here.
            barLeft.setOnClickListener(this);
            barTitle.setText("我的订单");
        }
    }

    @BindView(R.id.apply_record)
    RelativeLayout applyRecord;
    @BindView(R.id.charge_record)
    RelativeLayout chargeRecord;
    @BindView(R.id.fail_record)
    RelativeLayout failRecord;
    /**
     * barRight is looked up but never given a listener.
     */
    ImageButton barLeft, barRight;
    TextView barTitle;
    ActionBar actionBar;

    @Override
    @OnClick({R.id.apply_record, R.id.charge_record, R.id.fail_record})
    public void onClick(View v) {
        // An ID matching none of the cases is ignored.
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.apply_record:
                startActivity(new Intent(this, ApplyRecordActivity.class));
                break;
            case R.id.charge_record:
                startActivity(new Intent(this, RechargeRecordActivity.class));
                break;
            case R.id.fail_record:
                startActivity(new Intent(this, FailOrderActivity.class));
                break;
        }

    }

}
