/*
 * Lists the user's failed payment orders and lets them re-check one order's payment status.
 * Loading starts in initView through FailOrderTask, whose success callback refills datas and hands
 * it to initData to show either the list or the empty tip. Tapping a row stores that order in
 * currentFailOrder and starts GetOrderStatusTask, whose callbacks dismiss the progress shown at
 * launch and report the result. A paid order is removed from the list, and a dialog offers to open
 * the apply records or the recharge records screen.
 */
package com.pelmeMex.ui;

import android.content.Intent;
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
import com.pelmeMex.adapter.FailRecordAdapter;
import com.pelmeMex.domain.PayResult;
import com.pelmeMex.domain.datacontract.FailOrderResponse;
import com.pelmeMex.task.FailOrderTask;
import com.pelmeMex.task.GetOrderStatusTask;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FailOrderActivity extends BaseActivity implements View.OnClickListener, FailOrderTask.GetFailOrderListener,FailRecordAdapter.OnItemClickListener,GetOrderStatusTask.GetOrderStatusListener {
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;

    RecyclerView recordList;
    TextView emptyTips;
    FailRecordAdapter adapter;

    /**
     * The same list instance is handed to the adapter on first use. getFailRecordSucc clears and
     * refills it in place, so the list is never reassigned.
     */
    List<FailOrderResponse> datas = new ArrayList<>();
    /**
     * Set by onItemClick and read by getOrderStatusSucc to choose the row to remove and the
     * records screen to offer; it holds only the most recently tapped order.
     */
    FailOrderResponse currentFailOrder;//当前刷新状态的订单

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Without an action bar the bar views stay null, and no back-button click listener is
        // attached.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);

            barLeft.setOnClickListener(this);
            barTitle.setText("支付失败记录");
        }
        initView();
    }

    private void initView(){
        recordList= (RecyclerView) findViewById(R.id.record_list);
        emptyTips= (TextView) findViewById(R.id.empty_tips);

        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setItemAnimator(new DefaultItemAnimator());
        recordList.setHasFixedSize(true);

        FailOrderTask failTask=new FailOrderTask(this,this);
        failTask.execute((Void)null);
        // The progress shown here is dismissed by both FailOrderTask callbacks.
        HuabaoApplication.showProgress(this, "正在加载...");
    }

    private void initData(){
        // The adapter and its click listener are created only once, so later loads reuse them over
        // the same datas list.
        if(adapter==null) {
            adapter = new FailRecordAdapter(this, datas);
            adapter.setOnItemClickListener(this);
        }

        // An empty result shows the tip and hides the list; otherwise the reverse.
        if(datas==null||datas.size()==0){
            emptyTips.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
        }else{
            emptyTips.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        }
        recordList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // The order is captured before the task starts because the status callback receives only
        // the PayResult, not which order was asked about.
        currentFailOrder=datas.get(position);
        GetOrderStatusTask getOrderStatusTask=new GetOrderStatusTask(this,datas.get(position).getOrderno(),this);
        getOrderStatusTask.execute((Void)null);
        HuabaoApplication.showProgress(this, "正在加载...");
    }

    @Override
    public void getFailRecordSucc(JSONResponse<FailOrderResponse[]> response) {
        HuabaoApplication.dismissProgress();
        datas.clear();
        // The previous contents are dropped first, so a reload replaces the list rather than
        // appending to it.
        datas.addAll(Arrays.asList(response.getResult()));
        initData();
    }

    @Override
    public void getFailRecordFail(JSONResponse<FailOrderResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // A failure that still carries a result only shows a toast. A null response or a null
        // result shows a dialog that can't be cancelled, and its single button closes this screen.
        if(response!=null&&response.getResult()!=null){
            Toast.makeText(this,"获取记录失败",Toast.LENGTH_SHORT).show();
        }else{
            final CustomDialogFragment emptyDialog=new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态",Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    FailOrderActivity.this.finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"empty_dialog");
        }
    }

    @Override
    public void getOrderStatusSucc(JSONResponse<PayResult> response) {
        HuabaoApplication.dismissProgress();
        final CustomDialogFragment refreshSuccDialog=new CustomDialogFragment();
        refreshSuccDialog.setTitle("提示");
        // Only a paid status changes the list; an unpaid one leaves every row in place.
        if(response.getResult().isPaied()){
            if (currentFailOrder!=null){
                // List.remove(Object) removes the first element equal to the stored order; the
                // adapter is then rebound and redrawn.
                datas.remove(currentFailOrder);
                adapter.bindData(datas);
                adapter.notifyDataSetChanged();
            }
            refreshSuccDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSuccDialog.dismiss();
                }
            });
            // The order-number prefix chooses the follow-up screen: a number beginning with "HUA"
            // leads to ApplyRecordActivity, and any other number leads to RechargeRecordActivity.
            if (currentFailOrder.getOrderno().startsWith("HUA")) {
                refreshSuccDialog.setMessage("刷新成功，该订单支付成功，请返回申请记录确认",Gravity.CENTER);
                refreshSuccDialog.setConfirmListener("申请记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshSuccDialog.dismiss();
                        FailOrderActivity.this.startActivity(new Intent(FailOrderActivity.this, ApplyRecordActivity.class));
                    }
                });
            } else {
                refreshSuccDialog.setMessage("刷新成功，该订单支付成功，请返回充值记录确认",Gravity.CENTER);
                refreshSuccDialog.setConfirmListener("充值记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshSuccDialog.dismiss();
                        FailOrderActivity.this.startActivity(new Intent(FailOrderActivity.this, RechargeRecordActivity.class));
                    }
                });
            }
            refreshSuccDialog.show(getSupportFragmentManager(),"refresh_succ_dialog");
        }else{
            // Unpaid orders get a dialog with a single dismiss button and no navigation.
            refreshSuccDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSuccDialog.dismiss();
                }
            });
            refreshSuccDialog.setMessage("刷新完成，该订单未支付成功",Gravity.CENTER);
            refreshSuccDialog.show(getSupportFragmentManager(),"refresh_succ_dialog");
        }
    }

    @Override
    public void getOrderStatusFail(JSONResponse<PayResult> response) {
        HuabaoApplication.dismissProgress();
        // There are three outcomes: a server detail message when the result has one, a generic
        // refresh-failed toast when it doesn't, and a network toast when there is no response at
        // all.
        if(response!=null){
            if(response.getResult()!=null&&!SysUtil.isEmptyString(response.getResult().detail)){
                Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "刷新订单失败", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
        }
    }
}
