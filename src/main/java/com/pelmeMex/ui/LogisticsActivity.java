/*
 * Shows the delivery tracking history of one order, which the caller passes as the "orderRecord"
 * extra. Creating the screen starts a GetTracksTask under a progress dialog. A successful reply
 * fills the RecyclerView with its traces. A failure shows a toast or, when there is no reply at
 * all, a dialog that closes the screen.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.LogisticsAdapter;
import com.pelmeMex.domain.datacontract.GetTracksRequest;
import com.pelmeMex.domain.datacontract.LogisticsResponse;
import com.pelmeMex.domain.datacontract.OrderRecordResponse;
import com.pelmeMex.task.GetTracksTask;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.Arrays;

public class LogisticsActivity extends BaseActivity implements View.OnClickListener, GetTracksTask.GetTracksListener {

    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;

    OrderRecordResponse orderRecord;
    LogisticsResponse trackData;
    LogisticsAdapter adapter;
    RecyclerView tracksList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);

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
            barTitle.setText("物流详情");
        }

        // orderRecord has to be read before initView, which builds the tracking request from its
        // delivery id and company.
        orderRecord = getIntent().getParcelableExtra("orderRecord");
        initView();
    }

    private void initView() {
        tracksList = (RecyclerView) findViewById(R.id.tracks_list);
        tracksList.setLayoutManager(new LinearLayoutManager(this));
        tracksList.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter changes never resize the RecyclerView, so it can skip re-measuring
        // itself when items change.
        tracksList.setHasFixedSize(true);

        // Queries by delivery id and company. The result arrives in getTracksSucc or
        // getTracksFail, and both dismiss the progress dialog shown below.
        GetTracksRequest tracksRequest = new GetTracksRequest(
                orderRecord.getDelivery_id(),
                orderRecord.getDelivery_company());
        GetTracksTask tracksTask = new GetTracksTask(this, tracksRequest, this);
        tracksTask.execute((Void) null);

        HuabaoApplication.showProgress(this, "正在加载...");
    }

    /**
     * Runs only from getTracksSucc, once trackData is set. The traces array is wrapped by
     * Arrays.asList, a fixed-size list backed by that array, so the adapter gets the traces in the
     * order the reply gives them.
     */
    private void initData() {
        adapter = new LogisticsAdapter(this, Arrays.asList(trackData.getTraces()));
        tracksList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
        }
    }

    @Override
    public void getTracksSucc(JSONResponse<LogisticsResponse> response) {
        HuabaoApplication.dismissProgress();
        trackData = response.getResult();
        initData();
    }

    @Override
    public void getTracksFail(JSONResponse<LogisticsResponse> response) {
        HuabaoApplication.dismissProgress();
        // A non-null failure response only gets a toast and the screen stays open; a null response
        // is reported as a network problem instead.
        if (response != null) {
            Toast.makeText(this, "获取物流信息失败", Toast.LENGTH_SHORT).show();
        } else {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            // The dialog cannot be cancelled, so its single button is the only way out, and that
            // button also finishes the activity, leaving no empty tracking screen behind.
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
}
