/*
 * Lists after-sale complaint records for the agent id kept in preferences. onCreate installs the
 * title bar, binds the list to an AftersaleAdapter over mList, shows a progress indicator and
 * calls initData. initData sends an OkHttp GET through OkHttpUtil and parses the reply into
 * AftersaleBean. Both callbacks dismiss the progress and do their view and toast work inside
 * runOnUiThread. Tapping a row opens SaleDetailsActivity with that record.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.AftersaleAdapter;
import com.pelmeMex.domain.bean.AftersaleBean;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AftersaleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ZYZ_AftersaleActivity";
    private ListView mLv;
    /**
     * Shared by the adapter and onItemClick, so a list position indexes directly into this list.
     */
    List<AftersaleBean.DataBean> mList = new ArrayList<>();
    private AftersaleAdapter mAdapter;
    private TextView mEmptyTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);

            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barTitle.setText("售后查询");

            barLeft.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            finish();
                        }
                    }
            );
        }

        mLv = (ListView) findViewById(R.id.listview);
        mEmptyTips = (TextView) findViewById(R.id.empty_tips);//无数据时显示
        mAdapter = new AftersaleAdapter(this, mList);
        mLv.setAdapter(mAdapter);
        //请求网络过程显示的加载中...
        HuabaoApplication.showProgress(this, "正在加载...");
        mLv.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        // Read from the "agentID" preference and appended as the agent_id query parameter.
        String agentID = PreferenceUtil.getString(this, "agentID");
        String url = "http://api.example/vpn/changhong.php?class=complaint&agent_id=" + agentID;
        Log.e(TAG, "onCreate: " + url);
        // OKCallBack is typed to AftersaleBean, so onResponse receives an already parsed object
        // rather than raw text.
        OkHttpUtil.getInstance().requestGet(url, AftersaleBean.class, new OKCallBack<AftersaleBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络出现异常
                HuabaoApplication.dismissProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AftersaleActivity.this, "加载数据失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final AftersaleBean aftersaleBean) throws IOException {
                // Runs the base OKCallBack handling before this class's own UI work.
                super.onResponse(call, aftersaleBean);
                //无论成功还是失败,都是关闭进度条
                HuabaoApplication.dismissProgress();
                //给出提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only result code 100 counts as success. Any other code shows the same
                        // toast as a network failure.
                        if (aftersaleBean.getResultCode() == 100) {//查询成功
                            List<AftersaleBean.DataBean> data = aftersaleBean.getData();
                            // A null or empty data list hides the ListView and shows the
                            // empty-tips text instead.
                            if (data == null || data.size() == 0) {
                                //暂无数据
                                Log.e(TAG, "run: 111");
                                mEmptyTips.setVisibility(View.VISIBLE);//提示
                                mLv.setVisibility(View.GONE);//隐藏
                            } else {
                                Log.e(TAG, "run: 222");
                                mEmptyTips.setVisibility(View.GONE);//隐藏
                                mLv.setVisibility(View.VISIBLE);//显示

                                // Records are appended to mList, not swapped in. initData is
                                // called only from onCreate, so the list starts empty.
                                mList.addAll(data);
                                mAdapter.setData(mList);
                                mAdapter.notifyDataSetChanged();


                            }
                        } else {
                            Toast.makeText(AftersaleActivity.this, "加载数据失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the ListView and indexes mList, which the adapter also displays.
        AftersaleBean.DataBean dataBean = mList.get(position);
        Intent intent = new Intent(this, SaleDetailsActivity.class);
        // The record travels as the "bean" extra. putExtra accepts it only as a Serializable or
        // Parcelable.
        intent.putExtra("bean", dataBean);
        startActivity(intent);
    }

    /**
     * Action bar and title-bar views are declared here and assigned in onCreate. They stay null if
     * there is no support action bar.
     */
    ActionBar actionBar;


    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;


}
