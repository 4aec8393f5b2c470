/*
 * Shows the live status of one MIFI device, picked by IMEI, and lets the user switch to another
 * IMEI saved on the phone. onCreate binds the views and the toolbar, takes the logged-in account's
 * IMEI and calls initData. initData sends an HTTP GET for that IMEI and then either fills the
 * status panel or shows the empty-state text. The action bar's IMEI button opens showSelectDialog,
 * and choosing a different IMEI stores it in currentImei and calls initData again. currentImei is
 * the state that both of these paths share.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.QuickAdapter;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.bean.QuickBean;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.SysUtil;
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

public class QuickCallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text fields filled from each QuickBean. A field whose value is missing in a response keeps
     * its earlier text unless the code below writes placeholder text for it.
     */
    private TextView mSsid,mBattery,mDateUpdate,mMacCount,mLocation;
    LinearLayout mQuick;
    TextView mStatusNull;
    TextView mImei;
    Toolbar toolbar;
    ListView mLv;
    /**
     * Wraps the connected-device list. It is hidden when the response carries no usable MAC
     * string.
     */
    View mMacLayout;

    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;

    /**
     * Raw list of MAC strings that backs QuickAdapter. It is cleared before each fill, so a reload
     * replaces the rows instead of appending to them.
     */
    List mList;

    /**
     * The IMEI shown right now. initData reads it and the popup replaces it.
     */
    String currentImei;

    /**
     * Allocates mList here so that it exists before any response is handled.
     */
    public QuickCallActivity(){
        mList=new ArrayList();

    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_call);

        toolbar = (Toolbar) findViewById(R.id.action_bar);

        mImei = (TextView) findViewById(R.id.imei);
        mSsid = (TextView) findViewById(R.id.ssid);
        mQuick=(LinearLayout)findViewById(R.id.quick);
        mStatusNull=(TextView)findViewById(R.id.statusnull);
        mLocation=(TextView)findViewById(R.id.location);
        mBattery=(TextView)findViewById(R.id.battery);
        mDateUpdate=(TextView)findViewById(R.id.date_update);
        mMacCount=(TextView)findViewById(R.id.mac_count);
        mLv=(ListView)findViewById(R.id.listview);
        mMacLayout=findViewById(R.id.maclayout);

        setSupportActionBar(toolbar);
        // The starting IMEI comes from the logged-in account. After that, only a choice in the
        // popup changes it.
        currentImei= HuabaoApplication.accountLogin.getImei();

        ActionBar actionBar=getSupportActionBar();
        // The custom bar and its click listeners are set up only when an action bar exists.
        // Without one, onClick never receives bar_left or bar_right.
        if(actionBar!=null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView  (R.layout.actionbar_common_text);

            barLeft=(ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle=(TextView)actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight=(TextView)actionBar.getCustomView().findViewById(R.id.bar_right);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("选择IMEI");
            barRight.setOnClickListener(this);
            barLeft.setOnClickListener(this);
            barTitle.setText("MIFI状态查询");
        }

        initData();

    }
    private void initData(){

        // The IMEI is appended as the last path segment, so each IMEI gets its own status request.
        String url= "http://203.0.113.76:8888/api/mifi/"+currentImei;
        // The util delivers the body as a QuickBean to onResponse, or an IOException to onFailure.
        OkHttpUtil.getInstance().requestGet(url, QuickBean.class, new OKCallBack<QuickBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No answer: the empty-state text, not what an earlier IMEI showed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatusNull.setVisibility(View.VISIBLE);
                        mQuick.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final QuickBean quickBean) throws IOException {
                // runOnUiThread posts the view changes to the main thread, which is the only
                // thread Android lets change views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean is treated like a failure: the empty-state text is shown and
                        // the status panel is hidden.
                        if (quickBean==null){
                            mStatusNull.setVisibility(View.VISIBLE);
                            mQuick.setVisibility(View.GONE);
                        }
                        else {
                            mStatusNull.setVisibility(View.GONE);
                            mQuick.setVisibility(View.VISIBLE);

                            mImei.setText(quickBean.getImei());
                            mSsid.setText(quickBean.getSsid());

                            // A value of -1 means there is no battery reading, so placeholder text
                            // is shown. Any other value gets a percent sign, for example 80
                            // becomes "80%".
                            if (quickBean.getStatus_battery()==-1){
                                mBattery.setText("暂无信息");
                            }
                            else {
                                mBattery.setText(quickBean.getStatus_battery()+"%");
                            }
                            // Turns an ISO-style stamp into date and time.
                            // "yyyy-MM-ddTHH:mm:ss.SSS" is split at "T", then the fraction after
                            // "." is dropped, giving "yyyy-MM-dd HH:mm:ss".
                            if (quickBean.getDate_update()!=null){
                                String[] dateAll=quickBean.getDate_update().split("T");
                                String date=dateAll[0];
                                String[] timeParts=dateAll[1].split("\\.");
                                String time=timeParts[0];
                                mDateUpdate.setText(date+" "+time);
                            }
                            if (quickBean.getLocation()==null){
                                mLocation.setText("暂无信息");
                            }
                            else {
                                mLocation.setText(quickBean.getLocation());
                            }
                            // A count of zero shows placeholder text. Otherwise the count gets a
                            // unit suffix, for example 3 becomes "3台设备".
                            if (quickBean.getMac_count()==0){
                                mMacCount.setText("暂无设备连接");
                            }
                            else {
                                mMacCount.setText(quickBean.getMac_count()+"台设备");
                            }
                            // Null, an empty string and the literal text "null" all count as
                            // having no MAC list, and each one hides the layout.
                            if (quickBean.getMac()!=null&&!quickBean.getMac().equals("")&&!quickBean.getMac().equals("null")){
                                mMacLayout.setVisibility(View.VISIBLE);
                                // The MAC list is separated by semicolons, so "A;B;C" gives three
                                // rows.
                                String[] mac=quickBean.getMac().split(";");
                                mList.clear();
                                for (int i=0;i<mac.length;i++){
                                    mList.add(mac[i]);
                                }
                                // A new adapter is built on every load, so the list always shows
                                // the current mList.
                                QuickAdapter adapter=new QuickAdapter(QuickCallActivity.this,mList);
                                mLv.setAdapter(adapter);
                            }
                            else {
                                mMacLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

    }
    @Override
    public void onClick(View v) {
        // bar_left closes the screen and bar_right opens the IMEI picker. Any other view is
        // ignored.
        switch (v.getId()){
            case R.id.bar_left:
                finish();
                break;

            case R.id.bar_right:
                showSelectDialog();
                break;

            default:
                break;
        }
    }

    /*显示手机IMEI下拉列表*/
    private void showSelectDialog(){

        // Reads the saved phones and emits their IMEIs as one array, in DAO order. If there are no
        // phones, it emits an empty array so that the popup still opens.
        Observable<String[]> observable = Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                PhoneDao dao = new PhoneDao(QuickCallActivity.this);
                List<PhoneItemResponse> phones = dao.getPhones();
                String[] strings = new String[0];
                if (phones != null && phones.size() > 0) {
                    strings = new String[phones.size()];

                    for (int i = 0; i < phones.size(); i++) {
                        strings[i] = phones.get(i).getImei();
                    }
                }
                subscriber.onNext(strings);
            }
        });

        // The database read runs on an io thread. The popup is built on the main thread because it
        // creates and shows views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(final String[] strings) {

                        final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(QuickCallActivity.this, strings);
                        topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Only an unset IMEI or a different one closes the popup and
                                // reloads. Tapping the current IMEI leaves the popup open and
                                // sends no request.
                                if (SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[position])){
                                    topSelectPopupWindow.dismiss();
                                    currentImei= strings[position];
                                    initData();

                                }

                            }
                        });

                        topSelectPopupWindow.showAsDropDown(toolbar);

                        // Highlights the row for the current IMEI. If that IMEI is not in the
                        // list, no row is highlighted.
                        for (int i = 0; i < strings.length; i++) {
                            if (!SysUtil.isEmptyString(currentImei)&&strings[i].equals(currentImei)) {
                                topSelectPopupWindow.setSelectPosition(i);
                                break;
                            }
                        }
                    }
                });


    }
}
