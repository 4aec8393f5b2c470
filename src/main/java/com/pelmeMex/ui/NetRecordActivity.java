/*
 * Shows the network usage records of one IMEI and lets the user switch IMEI. It starts with the
 * logged-in account's IMEI, fetches that device's records from a remote service, and fills a
 * single-column RecyclerView or shows an empty tip. The text button on the right of the action bar
 * lists the IMEIs of the locally stored phones in a drop-down. Picking a different one stores it
 * in currentImei and reloads through the same initData path.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.MifiNetCordAdapter;
import com.pelmeMex.adapter.divider.ProductDivider;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.bean.NetRecordBean;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.TopSelectPopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetRecordActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "DEV_NetRecordActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_record);
        // Starts from the logged-in account's IMEI; picking another one in showSelectDialog
        // replaces it.
        currentImei = HuabaoApplication.accountLogin.getImei();
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // This layout's bar_right is a TextView, which is why barRight is typed as TextView
            // here.
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("选择IMEI");
            barRight.setOnClickListener(this);
            barLeft.setOnClickListener(this);
            barTitle.setText("上网记录查询");
        }

        initView(currentImei);
    }

    ImageButton barLeft;
    TextView barRight;
    TextView barTitle;
    TextView emptyTips;
    RecyclerView netRecordView;

    /**
     * Shared by initData and the drop-down, which compares against it to skip reloading the IMEI
     * already shown.
     */
    String currentImei;


    Toolbar toolbar;
    MifiNetCordAdapter adapter;
    /**
     * Reused across loads: each successful response clears it and refills it before a new adapter
     * is built.
     */
    List<NetRecordBean.DataBean> products = new ArrayList<>();

    private void initView(String currentImei) {
        emptyTips = (TextView) findViewById(R.id.apply_empty_tips);
        netRecordView = (RecyclerView) findViewById(R.id.apply_view);
        // A span count of 1 makes the grid a plain one-column list.
        netRecordView.setLayoutManager(new GridLayoutManager(this, 1));
        netRecordView.setItemAnimator(new DefaultItemAnimator());
        netRecordView.setHasFixedSize(true);
        netRecordView.addItemDecoration(new ProductDivider(this));
        initData(currentImei);
    }

    private void initData(String currentImei) {
        // The progress indicator is dismissed in both callbacks, so each request ends it once.
        HuabaoApplication.showProgress(this, "正在加载...");
        String url = "http://api.agent-service.example/vpn/changhong.php?class=sel&username=" + currentImei;
        OkHttpUtil.getInstance().requestGet(url, NetRecordBean.class, new OKCallBack<NetRecordBean>() {
            // On failure, a dialog that cannot be cancelled is shown; its only button closes the
            // screen.
            @Override
            public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();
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
                emptyDialog.show(getSupportFragmentManager(), "apply_empty_dialog");
            }

            @Override
            public void onResponse(Call call, final NetRecordBean netRecordBean) throws IOException {
                super.onResponse(call, netRecordBean);
                NetRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HuabaoApplication.dismissProgress();
                        // Code 100 rebuilds the list, and code 200 is shown as no records. Any
                        // other code only dismisses the progress, leaving the previous list in
                        // place.
                        if (netRecordBean.getResultCode() == 100) {
                            products.clear();
                            //构造数据
                            if (netRecordBean.getData() != null) {
                                products.addAll(netRecordBean.getData());
                            }
                            initAdapter();
                        } else if (netRecordBean.getResultCode() == 200) {
                            emptyTips.setVisibility(View.VISIBLE);
                            netRecordView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Chooses between the empty tip and the list; each load builds a new MifiNetCordAdapter
     * instead of updating the old one.
     */
    private void initAdapter() {
        if (products == null || products.size() == 0) {
            emptyTips.setVisibility(View.VISIBLE);
            netRecordView.setVisibility(View.GONE);
        } else {
            emptyTips.setVisibility(View.GONE);
            netRecordView.setVisibility(View.VISIBLE);
            adapter = new MifiNetCordAdapter(this, products);
            netRecordView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                showSelectDialog();
                break;
        }
    }

    /**
     * 选择IMEI号
     */
    private void showSelectDialog() {
        // Reads the stored phones on the io scheduler and turns them into an array of their IMEIs;
        // it stays empty when there are none.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                PhoneDao dao = new PhoneDao(NetRecordActivity.this);
                List<PhoneItemResponse> phones = dao.getPhones();
                String[] objects = new String[0];
                if (phones != null && phones.size() > 0) {
                    //转换成数组
                    objects = new String[phones.size()];
                    for (int i = 0; i < phones.size(); i++) {
                        objects[i] = phones.get(i).getImei();
                    }
                }
                subscriber.onNext(objects);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(final String[] strings) {
                        final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(NetRecordActivity.this, strings);
                        topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking the IMEI already shown does nothing and leaves the popup
                                // open. With currentImei "A" and strings ["A","B"], tapping
                                // position 1 closes it, sets "B", and reloads.
                                if (SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[position])) {
                                    topSelectPopupWindow.dismiss();
                                    currentImei = strings[position];
                                    initData(currentImei);
                                }
                            }
                        });
                        topSelectPopupWindow.showAsDropDown(NetRecordActivity.this.toolbar);
                        // After showing the popup, the row matching currentImei is marked as
                        // selected; only the first match is marked.
                        for (int i = 0; i < strings.length; i++) {
                            if (!SysUtil.isEmptyString(currentImei) && strings[i].equals(currentImei)) {
                                topSelectPopupWindow.setSelectPosition(i);
                                break;
                            }
                        }
                    }
                });
    }


}
