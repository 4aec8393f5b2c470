/*
 * Hosts the agent's home screen. It shows a grid of tiles that open other screens, a label with
 * the stored IMEI, pull-to-refresh that reloads the account and its caller numbers, and an
 * action-bar button that asks before logging out. Most shared state lives in the PreferenceUtil
 * keys imei, iccid, agentID and agentPhone: this activity reads them to gate tiles and writes them
 * after a scan or a logout. A scan result arrives as an imei_bind_action broadcast, and
 * MifiBindSuccessReceiver checks the local phone table, asks the server for the SIM, stores it and
 * starts GetCertBaseTask, whose callbacks here show the real-name status dialog. A refresh chains
 * UserinfoTask into PhoneListTask, and getPhoneInfoSucc then syncs the returned callers into
 * CallerDao.
 */
package com.pelmeMex.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.AsyncImagePagerAdapter;
import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.domain.bean.IccidBean;
import com.pelmeMex.domain.datacontract.GetCertBaseResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.UserinfoResponse;
import com.pelmeMex.task.GetCertBaseTask;
import com.pelmeMex.task.PhoneListTask;
import com.pelmeMex.task.UserinfoTask;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.CustomNewFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

// 主页面
public class MainActivity extends BaseActivity implements
        View.OnClickListener, PhoneListTask.GetPhoneInfoListener,
        SwipeRefreshLayout.OnRefreshListener,
        GetCertBaseTask.GetCertBaseListener {
    private static final String TAG = "zyz_MainActivity";

    AsyncImagePagerAdapter imageAdapter;

    ActionBar actionBar;
    Button barRight;
    TextView barTitle;
    SwipeRefreshLayout swipeLayout;

    /**
     * Caller numbers from the last successful PhoneListTask, replaced in place by getPhoneInfoSucc
     * and passed to the message and call screens. It must stay an ArrayList, because onClick casts
     * it to ArrayList for putParcelableArrayListExtra.
     */
    List<PhoneItemResponse> phoneList = new ArrayList<>();

    /**
     * Becomes true after the first successful phone list load; until then NetworkStateReceiver
     * dismisses the no-network dialog when connectivity returns.
     */
    boolean dataLoaded = false;
    /**
     * True during the two seconds after a first back press; a second press while it is set exits
     * the app.
     */
    boolean isExit = false;
    private boolean mReady = true;
    private LinearLayout mScan;
    private LinearLayout mIdentity;
    private LinearLayout mPay;
    private LinearLayout mOldfornew;
    private TextView mImei;
    /**
     * Cached copy of the imei preference, re-read in onCreate, onRestart and onResume so the label
     * follows changes made by the scan flow or by other screens.
     */
    String userimei;
    private LinearLayout mAftersale;
    private LinearLayout mDetection;
    private int appVersion = 0;

    /**
     * Clears isExit when the delayed message from exitOnSecondBack arrives, which closes the
     * double-press window.
     */
    Handler exiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Created lazily on the first network-type failure in onRefresh and then reused, so repeated
     * failures never stack several instances of this dialog.
     */
    CustomDialogFragment noNetworkDialog;
    /**
     * Both receivers are created and registered in registerReceiver and stay referenced here so
     * onDestroy can unregister the same instances.
     */
    NetworkStateReceiver networkStateReceiver;
    MifiBindSuccessReceiver mifiBindSuccessReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        appVersion = PreferenceUtil.getInstance().getVersion();
        Log.e("zyz", "onCreate: 代理商ID"+ PreferenceUtil.getString(this, "agentID"));
        Log.e("zyz", "onCreate: 代理商手机号码"+ PreferenceUtil.getString(this, "agentPhone"));

        // The custom bar view supplies the title, which shows the stored agent phone, and the
        // right-hand button that opens the logout dialog.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_main);

            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (Button) actionBar.getCustomView().findViewById(R.id.bar_right);
        }
        mScan = (LinearLayout) findViewById(R.id.scan);
        mIdentity = (LinearLayout) findViewById(R.id.identity);
        mImei = (TextView) findViewById(R.id.imei);
        mPay = (LinearLayout) findViewById(R.id.pay);
        mOldfornew = (LinearLayout) findViewById(R.id.oldfornew);
        mAftersale = (LinearLayout) findViewById(R.id.aftersale);
        mDetection = (LinearLayout) findViewById(R.id.detection);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Pulling down calls onRefresh; the spinner is stopped in its not-logged-in branch, in
        // getUserinfoFail, and in both phone list callbacks.
        swipeLayout.setOnRefreshListener(this);
        userimei = PreferenceUtil.getString(this, "imei");
        // The imei preference is cleared on logout and set after a successful scan, so an empty
        // value shows a placeholder instead of a number.
        if ("".equals(userimei)) {
            mImei.setText("IMEI信息暂未获取");
        } else {
            mImei.setText("IMEI号码:" + PreferenceUtil.getString(this, "imei"));
        }
        barTitle.setText(PreferenceUtil.getString(this, "agentPhone"));
        // Every tile shares this activity as its click listener, and onClick dispatches on the
        // view ID.
        mScan.setOnClickListener(this);
        mIdentity.setOnClickListener(this);
        mPay.setOnClickListener(this);
        barRight.setOnClickListener(this);
        mOldfornew.setOnClickListener(this);
        mAftersale.setOnClickListener(this);
        mDetection.setOnClickListener(this);
        findViewById(R.id.sendmessage).setOnClickListener(this);
        findViewById(R.id.phonecall).setOnClickListener(this);
        findViewById(R.id.callsetting).setOnClickListener(this);
        findViewById(R.id.callhistory).setOnClickListener(this);
        findViewById(R.id.addressbook).setOnClickListener(this);
        findViewById(R.id.pushmessage).setOnClickListener(this);
        findViewById(R.id.mifipsd).setOnClickListener(this);
        findViewById(R.id.quickcall).setOnClickListener(this);
        findViewById(R.id.netrecord).setOnClickListener(this);
        findViewById(R.id.myorder).setOnClickListener(this);
        findViewById(R.id.sales).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
        findViewById(R.id.accountbalance).setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The IMEI may change while another screen is on top, so the label is re-read on restart;
        // onResume repeats the same refresh.
        userimei = PreferenceUtil.getString(this, "imei");
        if ("".equals(userimei)) {
            mImei.setText("IMEI信息暂未获取");
        } else {
            mImei.setText("IMEI号码:" + userimei);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userimei = PreferenceUtil.getString(this, "imei");
        if ("".equals(userimei)) {
            mImei.setText("IMEI信息暂未获取");
        } else {
            mImei.setText("IMEI号码:" + userimei);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers before super.onDestroy and resets SettingFragment.isLatest to
        // false, as onRefresh also does.
        unregisterReceiver(networkStateReceiver);
        unregisterReceiver(mifiBindSuccessReceiver);
        SettingFragment.isLatest = false;
        super.onDestroy();
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bar_right:
                final CustomDialogFragment exitDialog = new CustomDialogFragment();
                exitDialog.setTitle("提示");
                exitDialog.setMessage("确定退出当前账户吗？", Gravity.CENTER);
                exitDialog.setConfirmListener("确定退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After logoutUser, LoginActivity is started and the stored IMEI, ICCID,
                        // agent ID and agent phone are cleared before finishing, so the IMEI-gated
                        // tiles stay blocked until a new scan.
                        exitDialog.dismiss();
                        HuabaoApplication.logoutUser();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        PreferenceUtil.putString(MainActivity.this, "imei", "");
                        PreferenceUtil.putString(MainActivity.this, "iccid", "");
                        PreferenceUtil.putString(MainActivity.this, "agentID", "");
                        PreferenceUtil.putString(MainActivity.this, "agentPhone", "");
                        finish();
                    }
                });
                exitDialog.setCancelListener("取消退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show(getSupportFragmentManager(), "exit_dialog");
                break;
            case R.id.scan:
                // The scanner starts only when the camera permission is already held. Otherwise a
                // dialog offers to open the app's settings through
                // SysUtil.startApplicationManager; it does not request the permission in place.
                if (SysUtil.selfPermissionGranted(this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.setFlags(3);
                    startActivity(intent);

                } else {

                    Dialog grantContactPermissionDialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.msg_camera_framework_bug)
                            .setNegativeButton("暂不用了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("前去打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SysUtil.startApplicationManager(MainActivity.this);
                                }
                            }).create();
                    grantContactPermissionDialog.show();
                }
                break;
            case R.id.identity:
                // Identity, detection and pay each need a scanned IMEI; while the imei preference
                // is empty they only show a toast.
                if ("".equals(PreferenceUtil.getInstance().getString(this, "imei"))) {
                    Toast.makeText(this, "IMEI号未读取,请先读取IMEI", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, IdentityActivity.class));
                }
                break;
            case R.id.detection:
                if ("".equals(PreferenceUtil.getInstance().getString(this, "imei"))) {
                    Toast.makeText(this, "IMEI号未读取,请先读取IMEI", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, DetectionActivity.class));
                }
                break;
            case R.id.pay:
                if ("".equals(PreferenceUtil.getInstance().getString(this, "imei"))) {
                    Toast.makeText(this, "IMEI号未读取,请先读取IMEI", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, ChargeActivity.class));
                }
                break;
            case R.id.oldfornew:
                startActivity(new Intent(this, OldForNewActivity.class));
                break;
            case R.id.aftersale:
                startActivity(new Intent(this, AftersaleActivity.class));
                break;
            case R.id.sendmessage:
                // Passes the current phoneList as a parcelable list; it is empty until a refresh
                // succeeds.
                startActivity(new Intent(this, SendMessageActivity.class).putParcelableArrayListExtra("phoneList", (ArrayList<PhoneItemResponse>) phoneList));
                break;
            case R.id.phonecall:
                startActivity(new Intent(this, PhoneCallActivity.class).putParcelableArrayListExtra("phoneList", (ArrayList<PhoneItemResponse>) phoneList));
                break;
            case R.id.callsetting:
                startActivity(new Intent(this, CallSettingActivity.class));
                break;
            case R.id.callhistory:
                startActivity(new Intent(this, CallHistoryActivity.class));
                break;
            case R.id.addressbook:
                startActivity(new Intent(this, AddressBookManageActivity.class));
                break;
            case R.id.pushmessage:
                startActivity(new Intent(this, PushMessageActivity.class));
                break;
            case R.id.mifipsd:
                startActivity(new Intent(this, ChangePsdActivity.class));
                break;
            case R.id.quickcall:
                startActivity(new Intent(this, QuickCallActivity.class));
                break;
            case R.id.netrecord:
                startActivity(new Intent(this, NetRecordActivity.class));
                break;
            case R.id.myorder:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.sales:
                startActivity(new Intent(this, SalesActivity.class));
                break;
            case R.id.apply:
                startActivity(new Intent(this, ApplyActivity.class));
                break;
            case R.id.accountbalance:
                startActivity(new Intent(this, AccountBalanceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the user info and then, only if that succeeds, the caller list. The two tasks run in
     * sequence because PhoneListTask is started from UserinfoTask's success callback. With no
     * logged-in account it just stops the spinner.
     */
    public void onRefresh() {
        if (!HuabaoApplication.accountLogin.getIslogin()) {
            swipeLayout.setRefreshing(false);
        } else {
            final UserinfoTask task = new UserinfoTask(this, new UserinfoTask.OnGetUserinfoListerner() {
                @Override
                public void getUserinfoSucc() {

                    // This activity is the PhoneListTask listener, so the result lands in
                    // getPhoneInfoSucc or getPhoneInfoFail.
                    PhoneListTask task = new PhoneListTask(MainActivity.this, MainActivity.this);
                    task.execute();

                    // Marks the settings data stale and, if a fragment tagged setting_menu is
                    // attached, refreshes it at once.
                    SettingFragment.isLatest = false;
                    SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
                            .findFragmentByTag("setting_menu");
                    if (settingFragment != null) {
                        settingFragment.refreshData();
                    }
                }

                @Override
                public void getUserinfoFail(JSONResponse<UserinfoResponse> response) {
                    swipeLayout.setRefreshing(false);
                    // A null response or code 300 counts as a network failure and shows the dialog
                    // leading to network settings; any other failure only shows a toast.
                    if (response == null || response.code == 300) {
                        try {
                            if (noNetworkDialog == null) {
                                noNetworkDialog = new CustomDialogFragment();
                                noNetworkDialog.setTitle("提示");
                                noNetworkDialog.setMessage("网络好像有点问题，请检查网络~~");
                                noNetworkDialog.setSingleListener("去设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NetworkUtil.setNetworkMethod(MainActivity.this);
                                        noNetworkDialog.dismiss();
                                    }
                                });
                            }
                            // The checks avoid adding the same fragment twice, which would throw.
                            // The catch covers show() being called after the activity has saved
                            // its state.
                            if (!noNetworkDialog.isAdded() && !noNetworkDialog.isVisible() && !noNetworkDialog.isRemoving()) {
                                noNetworkDialog.show(getSupportFragmentManager(), "no_network_dialog");
                            }
                        } catch (IllegalStateException e){
                            Logger.d(TAG, e.getMessage());
                        }

                    } else {
                        Toast.makeText(MainActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Returns true with a toast when the list is null or empty, or when it holds more than one
     * device and the account has no IMEI set; otherwise it returns false. For example, two devices
     * with an empty account IMEI give true, and one device gives false.
     */
    private boolean lacksManagedMifi(List list) {
        if (list != null && list.size() != 0) {
            if (list.size() > 1 && SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())) {
                Toast.makeText(this, "未设置默认管理的随身wifi", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                return false;
            }
        } else {
            Toast.makeText(this, "您还未绑定随身mifi", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Acts only when the response carries at least one result. The first result is stored through
     * IdentityDao and decides which status dialog appears; otherwise nothing is shown.
     */
    @Override
    public void getCertBaseSucc(JSONResponse<GetCertBaseResponse> response) {
        if (response != null && response.getResult() != null && response.getResult().getResults().length > 0) {

            // The identity table is cleared and refilled with the first result on a computation
            // thread, so the dialog below can appear before that write finishes.
            Observable.just(response).observeOn(Schedulers.computation()).subscribe(new Action1<JSONResponse<GetCertBaseResponse>>() {
                @Override
                public void call(JSONResponse<GetCertBaseResponse> response) {
                    IdentityDao identityDao = new IdentityDao(getApplicationContext());
                    identityDao.delete();
                    identityDao.insert(response.getResult().getResults()[0]);
                }
            });
            // State 0 shows the incomplete-certification message and any other state shows the
            // certified message. Both dialogs offer the same two actions: view certification or
            // start recharging.
            if (response.getResult().getResults()[0].getState() == 0) {
                final CustomNewFragment dialog = new CustomNewFragment();
                dialog.setTitle("提示");
                dialog.setMessage("该设备IMEI号码" + PreferenceUtil.getString(this, "imei") + "\n实名认证资料不齐全，请重新认证", Gravity.CENTER);
                dialog.setCancelListener("查看实名认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(MainActivity.this, IdentityActivity.class));
                    }
                });

                dialog.setConfirmListener("开始充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(MainActivity.this, ChargeActivity.class));
                    }
                });

                // CustomNewFragment goes through the framework FragmentManager, not the support
                // one used for CustomDialogFragment. commitAllowingStateLoss keeps a callback that
                // arrives after onSaveInstanceState from throwing, at the price that the dialog
                // may not be restored.
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "bind_dialog");
                ft.commitAllowingStateLoss();
            } else {
                final CustomNewFragment dialog = new CustomNewFragment();
                dialog.setTitle("提示");
                dialog.setMessage("该设备IMEI号码" + PreferenceUtil.getString(this, "imei") + "\n已进行实名认证", Gravity.CENTER);
                dialog.setCancelListener("查看实名认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(MainActivity.this, IdentityActivity.class));
                    }
                });

                dialog.setConfirmListener("开始充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(MainActivity.this, ChargeActivity.class));
                    }
                });

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "bind_dialog");
                ft.commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void getCertBaseFail(JSONResponse<GetCertBaseResponse> response) {
        Observable.just(response).observeOn(Schedulers.computation()).subscribe(new Action1<JSONResponse<GetCertBaseResponse>>() {
            @Override
            public void call(JSONResponse<GetCertBaseResponse> response) {
                IdentityDao identityDao = new IdentityDao(getApplicationContext());
                identityDao.delete();
            }
        });

        final CustomNewFragment dialog;
        dialog = new CustomNewFragment();
        dialog.setMessage("该设备IMEI号码" + PreferenceUtil.getString(this, "imei") + "\n暂未进行实名认证", Gravity.CENTER);
        dialog.setCancelListener("开始实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, IdentityActivity.class));
            }
        });
        dialog.setConfirmListener("开始充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, ChargeActivity.class));
            }
        });
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "bind_dialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * The two-argument registerReceiver calls inside go to the Context method, not back into this
     * no-argument helper.
     */
    private void registerReceiver() {
        // 注册广播接收器
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter networkIntent = new IntentFilter(NetworkStateReceiver.ACTION);
        registerReceiver(networkStateReceiver, networkIntent);

        mifiBindSuccessReceiver = new MifiBindSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter(MifiBindSuccessReceiver.MIFI_BIND_ACTION);
        registerReceiver(mifiBindSuccessReceiver, intentFilter);
    }

    /**
     * Receives the scan-result broadcast, reduces it to a 15-character IMEI and starts the bind
     * flow.
     */
    public class MifiBindSuccessReceiver extends BroadcastReceiver {
        public static final String MIFI_BIND_ACTION = "imei_bind_action";

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "scan imei code success");

            //  扫码

            String imei = intent.getStringExtra("result_code");
            // Trims the value and strips newlines and spaces before the length check. For example,
            // "IMEI 123456789012345" becomes "IMEI123456789012345", 19 characters, and
            // substring(4, 19) keeps the digits.
            String scanned = imei.trim().replaceAll("\n", "").replaceAll(" ", "");
            intent.getStringExtra("flag");
            // Anything shorter than 15 characters after cleanup is rejected with a toast and no
            // request is made.
            if (scanned.length() < 15) {
                Toast.makeText(context,"扫描错误",Toast.LENGTH_SHORT).show();
            } else {
                // IMEI 取扫码结果的最后 15 位
                imei = scanned.substring(scanned.length() -15, scanned.length());
                Log.e(TAG, "onReceive: 扫描发送的广播" + imei);
                // mifiBind works asynchronously; the return only ends onReceive.
                mifiBind(imei);
                return;
            }
        }

        /**
         * Checks on an IO thread whether the IMEI is already among the phones in PhoneDao, then
         * continues on the main thread. A new IMEI is looked up on the server; a known one shows
         * an already-bound dialog.
         */
        private void mifiBind(final String imei) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    boolean notBound = true;
                    PhoneDao phoneDao = new PhoneDao(MainActivity.this);
                    List<PhoneItemResponse> list = phoneDao.getPhones();
                    for (PhoneItemResponse phoneItemResponse : list) {
                        // Uses an exact string match against the cleaned 15-character value, and
                        // the first match ends the search.
                        if (phoneItemResponse.getImei().equals(imei)) {
                            notBound = false;
                            break;
                        }
                    }
                    subscriber.onNext(notBound);
                }

            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean notBound) {
                            if (notBound) {
                                Log.e("zyz", "call: 输入的IMEI号码" + imei);
                                String agentID = PreferenceUtil.getString(getApplicationContext(),"agentID");
                                String encodedImei;
                                try {
                                    // URL-encodes the IMEI for the query string. UTF-8 is a
                                    // charset every Java platform must support, so the raw-value
                                    // fallback is only a formality.
                                    encodedImei = URLEncoder.encode(imei, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    encodedImei = imei;
                                }
                                final String imeiUrl = "https://agent.example/vpn/sim_service.php?class=sim_sel&imei=" + encodedImei + "&agent_id=" + agentID;

                                // OkHttpUtil parses the body into an IccidBean. Both callbacks
                                // switch to the UI thread with runOnUiThread before they touch
                                // views or show toasts.
                                OkHttpUtil.getInstance().requestGet(imeiUrl, IccidBean.class, new OKCallBack<IccidBean>() {

                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(final Call call, final IccidBean iccidBean) throws IOException {
                                        super.onResponse(call, iccidBean);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Result code 100 is the only success. It stores the
                                                // IMEI and the returned SIM, updates the label, and
                                                // starts GetCertBaseTask with this activity as
                                                // listener, so getCertBaseSucc or getCertBaseFail
                                                // shows the follow-up dialog.
                                                if (iccidBean.getResultCode() == 100){
                                                    PreferenceUtil.putString(MainActivity.this,"imei",imei);
                                                    mImei.setText("IMEI号码:" + imei);
                                                    Log.e("zyz", "onResponse:用户ICCID号码 "+ iccidBean.getData() );
                                                    PreferenceUtil.putString(getApplicationContext(), "iccid", iccidBean.getData().getSim());
                                                    new GetCertBaseTask(getApplicationContext(), iccidBean.getData().getSim(), "26", MainActivity.this).execute((Void) null);
                                                    Toast.makeText(MainActivity.this, "扫码成功", Toast.LENGTH_SHORT).show();
                                                }else {
                                                    Toast.makeText(MainActivity.this, "获取设备信息失败,请联系客服", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });

                            } else {
                                CustomNewFragment dialog = new CustomNewFragment();
                                dialog.setTitle("提示");
                                dialog.setSingleListener("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // Tells the user this device is already in their phone list; no
                                // request is sent.
                                dialog.setMessage("该MiFi已被您绑定",Gravity.CENTER);
                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.add(dialog, "already_bind_dialog");
                                ft.commitAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    /**
     * Listens for connectivity changes. With no connected active network it shows a toast; on
     * reconnect it dismisses a visible no-network dialog, but only while the phone list has not
     * loaded yet.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        public final static String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(MainActivity.this, "没有网络连接", Toast.LENGTH_SHORT).show();
            } else {

                if (!dataLoaded && noNetworkDialog != null && noNetworkDialog.isVisible()) {
                    noNetworkDialog.dismiss();
                }
            }
        }

    }


    /**
     * Replaces phoneList with the server result and syncs CallerDao. It deletes rows with an empty
     * caller, deactivates every active caller, then reactivates or inserts each returned non-empty
     * caller. For example, local A (active) and B plus server A and C leave A active, B inactive
     * and C inserted as active.
     */
    public void getPhoneInfoSucc(JSONResponse<PhoneItemResponse[]> response) {

        swipeLayout.setRefreshing(false);

        PhoneItemResponse[] phones = response.getResult();

        // Cleared and refilled in place, so the field keeps the same ArrayList instance that
        // onClick casts.
        phoneList.clear();
        phoneList.addAll(Arrays.asList(response.getResult()));

        {
            final CallerDao dao = new CallerDao(this);
            List<CallerItem> datas = dao.getCallers();

            for (CallerItem item : datas) {
                if (SysUtil.isEmptyString(item.getCaller())) {
                    dao.deleteCallerItem(item);
                    continue;
                }
                if (item.isActive()) {
                    item.setActive(false);
                    dao.updateCallerUpdateTime(item);
                }
            }

            if (phones != null && phones.length > 0) {
                for (PhoneItemResponse phone : phones) {
                    if (!SysUtil.isEmptyString(phone.getCaller())) {
                        updateOrInsert(phone, datas);
                    }
                }
            }

            // Marks the first successful load, after which NetworkStateReceiver leaves the
            // no-network dialog alone.
            dataLoaded = true;
        }
    }

    /**
     * A response with a result body is reported as a caller lookup failure; a null response or
     * result is reported as a network problem.
     */
    @Override
    public void getPhoneInfoFail(JSONResponse<PhoneItemResponse[]> response) {

        swipeLayout.setRefreshing(false);

        if (response != null && response.getResult() != null) {
            Toast.makeText(this, "获取主叫失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches by caller number against the list read before the sync loop. A match is marked
     * active and its update time refreshed; with no match the phone is saved as a new active
     * caller. Only the first match is updated, so a duplicate caller row stays inactive.
     */
    private void updateOrInsert(PhoneItemResponse phone, List<CallerItem> datas) {
        final CallerDao dao = new CallerDao(this);
        for (CallerItem item : datas) {
            if (item.getCaller() != null && item.getCaller().equals(phone.getCaller())) {
                item.setActive(true);
                dao.updateCallerUpdateTime(item);

                return;
            }
        }

        phone.setActive(true);
        dao.saveCallerInfo(phone);
    }

    /**
     * Back is always consumed and routed to exitOnSecondBack; other keys keep their default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        exitOnSecondBack();
        return true;
    }

    /**
     * The first press sets isExit and schedules its reset after 2000 ms. A second press inside
     * that window finishes the activity, reports the shutdown to MobclickAgent and kills the
     * process. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s just
     * show the toast twice.
     */
    private void exitOnSecondBack() {
        if (isExit == false) {
            isExit = true; //准备退出
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exiHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            MobclickAgent.onKillProcess(this);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
