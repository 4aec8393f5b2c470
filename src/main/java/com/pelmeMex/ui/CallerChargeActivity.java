/*
 * Lists recharge packages for the IMEI passed in the launching intent and sends the chosen
 * package's price on to a payment screen. onCreate builds the toolbar, sets up the RecyclerView,
 * starts a ChargeListTask for "all" and shows a progress indicator. The task answers through
 * getChargeListSucc or getChargeListFail, and each of these dismisses the progress. The charges
 * list is shared: the success callback fills it, and onItemClick reads from it by adapter
 * position.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelmeMex.adapter.CallerChargeAdapter;
import com.pelmeMex.domain.datacontract.ChargeItemResponse;
import com.pelmeMex.task.ChargeListTask;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallerChargeActivity extends BaseActivity implements View.OnClickListener, CallerChargeAdapter.OnItemClickListener, ChargeListTask.OnGetChargeListListener {

    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;
    TextView emptyTips;

    /**
     * Read from the "imei" intent extra and null if the extra is absent. It is passed both to the
     * task and on to PayActivity.
     */
    String imei;

    RecyclerView recyclerView;
    CallerChargeAdapter adapter;
    /**
     * Backing list for the adapter. Positions from onItemClick index straight into it, so it must
     * hold exactly what the adapter shows.
     */
    List<ChargeItemResponse> charges = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_charge);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView)actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barRight.setOnClickListener(this);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("充值记录");
            barTitle.setText("主叫充值");
        }

        imei = getIntent().getStringExtra("imei");

        initView();

        ChargeListTask task = new ChargeListTask(this, imei, "all", this);
        task.execute((Void) null);

        HuabaoApplication.showProgress(this, "正在加载...");
    }

    private void initView() {
        emptyTips = (TextView) findViewById(R.id.caller_charge_empty_tips);
        recyclerView = (RecyclerView) findViewById(R.id.charge_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void getChargeListSucc(JSONResponse<ChargeItemResponse[]> response) {
        HuabaoApplication.dismissProgress();
        charges.clear();
        ChargeItemResponse[] items = response.getResult();
        // Arrays.sort on objects uses ChargeItemResponse's natural ordering, so that type must be
        // Comparable. The later filtering keeps this order.
        Arrays.sort(items);
        charges.addAll(Arrays.asList(items));

        // Walking from the end means each removal does not shift indices that are still to be
        // visited. For example, packet types [1, 2, 1] lose index 1 and keep both type-1 items in
        // sorted order.
        for(int i = charges.size() - 1; i >= 0; i--) {
            if(charges.get(i).getPackettype() != 1) {
                charges.remove(i);
            }
        }
        // A fresh adapter is built on each success, so a repeated callback replaces the list on
        // screen rather than adding to it.
        adapter =new CallerChargeAdapter(this, charges);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        if(charges.size() > 0) {
            emptyTips.setVisibility(View.GONE);
        } else {
            emptyTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getChargeListFail(JSONResponse<ChargeItemResponse[]> response) {

        HuabaoApplication.dismissProgress();
        // A non-null response is a failure answer from the server: the empty tip and a toast
        // appear and the screen stays open. Null is treated as a network failure and gets the
        // blocking dialog that finishes the activity.
        if(response != null) {
            emptyTips.setVisibility(View.VISIBLE);
            Toast.makeText(this, "获取记录失败", Toast.LENGTH_SHORT).show();
        } else {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    CallerChargeActivity.this.finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        }
    }

    @Override
    public void onItemClick(int position) {
        ChargeItemResponse item = charges.get(position);
        // Flag 1, the item's price and the IMEI go to PayActivity. This screen then finishes, so
        // going back from payment does not return to the list.
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("price", item.getPrice());
        intent.putExtra("imei", imei);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;

            case R.id.bar_right:
                // The records screen is opened without the IMEI extra.
                startActivity(new Intent(this, RechargeRecordActivity.class));
                break;
        }
    }
}
