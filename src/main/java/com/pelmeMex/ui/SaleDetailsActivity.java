/*
 * Shows one after-sale record read-only. onCreate sets up a custom action bar whose back button
 * closes the screen, reads the serializable "bean" extra from the launching Intent, and calls
 * initData. initData copies the record into twelve text views and turns the source and status
 * codes into labels.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmeMex.R;
import com.pelmeMex.domain.bean.AftersaleBean;

public class SaleDetailsActivity extends AppCompatActivity {

    private static final String TAG = "ZYZ_SaleDetailsActivity";
    @BindView(R.id.details_imei) TextView mDetailsImei;
    @BindView(R.id.details_complaint) TextView mDetailsComplaint;
    @BindView(R.id.details_phone) TextView mDetailsPhone;
    @BindView(R.id.details_source) TextView mDetailsSource;
    @BindView(R.id.details_starttime) TextView mDetailsStarttime;
    @BindView(R.id.details_endtime) TextView mDetailsEndtime;
    @BindView(R.id.details_recordid) TextView mDetailsRecordid;
    @BindView(R.id.details_process) TextView mDetailsProcess;
    @BindView(R.id.details_result) TextView mDetailsResult;
    @BindView(R.id.details_handleid) TextView mDetailsHandleid;
    @BindView(R.id.details_status) TextView mDetailsStatus;
    @BindView(R.id.details_remark) TextView mDetailsRemark;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;
    ActionBar actionBar;
    private AftersaleBean.DataBean mDataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_details);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_right);
            barTitle.setText("售后查询");

            barLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The cast assumes the extra was stored as an AftersaleBean.DataBean; any other
        // Serializable type throws ClassCastException here.
        mDataBean = (AftersaleBean.DataBean) getIntent().getSerializableExtra("bean");
        initData();
    }

    /**
     * Needs the bean extra to be present and its source and status to be non-null, since equals is
     * called on both. Source 0 shows phone feedback, 1 shows app feedback, and any other value
     * shows official-account feedback. Status 1 shows pending, 2 shows rejected, and any other
     * value shows completed, so an unknown code gets the last label in each case.
     */
    private void initData() {
        mDetailsImei.setText(mDataBean.getImei());
        mDetailsComplaint.setText(mDataBean.getComplaint());
        mDetailsPhone.setText(mDataBean.getPhone());
        if(mDataBean.getSource().equals("0")){
            mDetailsSource.setText("电话反馈");
        }else if(mDataBean.getSource().equals("1")){
            mDetailsSource.setText("APP反馈");
        }else {
            mDetailsSource.setText("公众号反馈");
        }
        mDetailsStarttime.setText(mDataBean.getStartTime());
        mDetailsEndtime.setText(mDataBean.getEndTime());
        mDetailsRecordid.setText(mDataBean.getRecord_id());
        mDetailsProcess.setText(mDataBean.getProcess());
        mDetailsResult.setText(mDataBean.getResult());
        mDetailsHandleid.setText(mDataBean.getHandle_id());
        if(mDataBean.getStatus().equals("1")){
            mDetailsStatus.setText("待处理");
        }else if(mDataBean.getStatus().equals("2")){
            mDetailsStatus.setText("反馈驳回");
        }else {
            mDetailsStatus.setText("处理完成");
        }
        mDetailsRemark.setText(mDataBean.getRemark());
    }
}
