/*
 * Shows promotional phone products: onCreate builds a custom action bar, and initView starts a
 * PhoneProductsTask and shows a progress indicator. The task answers through getProductsSucc or
 * getProductsFail, and both dismiss that indicator. On success the recommended, status-0 items are
 * copied into products, and then initData either shows the empty tip or binds a PhoneCardAdapter
 * whose item clicks open ProductDetailActivity. On failure, a non-null response gives a toast,
 * while a null response gives a dialog that closes the screen. initData depends on products, so it
 * runs only after the task has answered.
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
import com.pelmeMex.adapter.PhoneCardAdapter;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.task.PhoneProductsTask;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销活动界面
 * <p>
 * 获取到的推荐产品将被缓存到{@link #products}
 */
public class SalesActivity extends BaseActivity implements View.OnClickListener, PhoneProductsTask.GetPhoneProductsListener {

    ImageButton barLeft;
    TextView barTitle, barRight;
    ActionBar actionBar;
    RecyclerView applyView;
    TextView emptyTips;

    PhoneCardAdapter adapter;

    /**
     * The same list instance is cleared and refilled on each success. The click handler indexes it
     * by adapter position, which works because the adapter is built from this very list.
     */
    List<PhoneProductResponse> products = new ArrayList<>(); // 后台请求的产品数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("申请记录");
            barRight.setOnClickListener(this);
            barRight.setOnClickListener(this);
            barTitle.setText("促销活动");
        }
        initView();
    }

    /**
     * 初始化控件，并且获取套卡产品列表
     */
    private void initView() {
        emptyTips = (TextView) findViewById(R.id.apply_empty_tips);
        applyView = (RecyclerView) findViewById(R.id.apply_view);
        applyView.setLayoutManager(new LinearLayoutManager(this));
        applyView.setItemAnimator(new DefaultItemAnimator());
        applyView.setHasFixedSize(true);

        // 获取产品
        PhoneProductsTask task = new PhoneProductsTask(this, this);
        // The task runs asynchronously, so the progress shown next stays up until one of the two
        // callbacks dismisses it.
        task.execute((Void) null);
        HuabaoApplication.showProgress(this, "正在加载...");
    }

    /**
     * 初始化数据，需要先获取到产品数据才能初始化
     */
    private void initData() {
        // An empty filtered result, such as every item having a non-zero status, leads here and
        // hides the list.
        if (products == null || products.size() == 0) { // 没有数据时显示提示
            emptyTips.setVisibility(View.VISIBLE);
            applyView.setVisibility(View.GONE);
        } else {
            emptyTips.setVisibility(View.GONE);
            applyView.setVisibility(View.VISIBLE);
            // A new adapter is created each time initData runs, and it replaces any earlier one
            // through setAdapter below.
            adapter = new PhoneCardAdapter(this, products);
            adapter.setOnItemClickListener(new PhoneCardAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position comes from the adapter over products, so it maps straight back
                    // to the item the user tapped.
                    PhoneProductResponse selectedPhoneProduct = products.get(position);
                    Intent intent = new Intent(SalesActivity.this, ProductDetailActivity.class);
                    intent.putExtra("product", selectedPhoneProduct);
                    startActivity(intent);
                }
            });
            applyView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                startActivity(new Intent(this, ApplyRecordActivity.class));
                break;
        }
    }

    @Override
    public void getProductsSucc(JSONResponse<PhoneProductResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // 只保留推荐且状态为0的产品
        products.clear();
        for (PhoneProductResponse item : response.getResult()) {
            // Both conditions must hold: a recommended item with status 1 is dropped, and a
            // non-recommended item with status 0 is dropped too.
            if (item.isrecommand() && item.getStatus() == 0)
                products.add(item);
        }
        initData();
    }

    @Override
    public void getProductsFail(JSONResponse<PhoneProductResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // A non-null response is treated as a failure reported by the server, so a toast is
        // enough; a null response is treated as a network problem and gets the blocking dialog.
        if (response != null) {
            Toast.makeText(this, "获取产品列表失败", Toast.LENGTH_SHORT).show();
        } else {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            // The dialog can't be dismissed by back or outside taps, so the only way out is the
            // button, which also finishes the activity.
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
