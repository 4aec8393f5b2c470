/*
 * Lists the user's purchase application records in one column and reloads them each time the
 * screen resumes. onResume starts OrderRecordTask and shows a progress indicator. The success
 * callback replaces datas and calls initData, which attaches a fresh adapter and toggles the empty
 * tip. The activity is its own listener for the back button and for list items; tapping an item
 * opens the logistics screen with the tapped record attached.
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
import com.pelmeMex.adapter.ApplyRecordAdapter;
import com.pelmeMex.domain.datacontract.OrderRecordResponse;
import com.pelmeMex.task.OrderRecordTask;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 产品申购记录
 */
public class ApplyRecordActivity extends BaseActivity implements View.OnClickListener, OrderRecordTask.GetOrderRecordListener, ApplyRecordAdapter.OnItemClickListener {
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;

    RecyclerView recordList;
    TextView emptyTips;
    /**
     * Shared by getRecordSucc, which fills it, and by initData and onItemClick, which read it.
     * Item positions index this list.
     */
    List<OrderRecordResponse> datas=new ArrayList<>();
    ApplyRecordAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record);
        Toolbar toolbar= (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft= (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle= (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight= (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("申请记录");
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs in onResume rather than onCreate, so coming back from LogisticsActivity or
        // any other screen refreshes the records. Each resume starts a new task.
        OrderRecordTask recordTask=new OrderRecordTask(this,this);
        recordTask.execute((Void) null);
        HuabaoApplication.showProgress(this,"正在加载...");
    }

    private void initView() {
        recordList= (RecyclerView) findViewById(R.id.record_list);
        emptyTips= (TextView) findViewById(R.id.empty_tips);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setItemAnimator(new DefaultItemAnimator());
        recordList.setHasFixedSize(true);
    }

    private void initData() {
        // The adapter copies the list it is given, so each load makes a new one from datas.
        adapter=new ApplyRecordAdapter(this,datas);
        adapter.setOnItemClickListener(this);
        // When the list is empty, the tip is shown and the list hidden. The adapter is still
        // attached afterwards, so the previous load's adapter is always replaced.
        if (datas!=null&&datas.size()!=0){
            emptyTips.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        }else{
            emptyTips.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
        }
        recordList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent=new Intent(this,LogisticsActivity.class);
        // With an empty list the intent is sent without the "orderRecord" extra; otherwise the
        // tapped record goes in as that extra.
        if (datas!=null&&datas.size()>0){
            OrderRecordResponse item=datas.get(position);
            intent.putExtra("orderRecord",item);
        }
       startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener; the right bar view gets no click
        // listener here.
        switch (v.getId()){
            case R.id.bar_left:
                finish();
                break;
        }
    }

    @Override
    public void getRecordSucc(JSONResponse<OrderRecordResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // Cleared and then refilled, so each resume replaces the records instead of appending
        // duplicates.
        datas.clear();
       // Arrays.asList wraps the result array as a list, and addAll copies its elements into
       // datas.
       datas.addAll(Arrays.asList(response.getResult()));
        initData();
    }

    @Override
    public void getRecordFail(JSONResponse<OrderRecordResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // A response that carries a result gets only a toast, and the list keeps its current
        // contents. A null response or a null result is treated as a network problem and gets a
        // blocking dialog whose button closes the screen.
        if (response!=null&&response.getResult()!=null){
            Toast.makeText(this,"获取申请记录失败",Toast.LENGTH_SHORT).show();
        }else{
            final CustomDialogFragment emptyDialog=new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态",Gravity.CENTER);
            // Not cancelable, so the only way out is the button, which dismisses the dialog and
            // finishes the activity.
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"empty_dialog");
        }
    }
}
