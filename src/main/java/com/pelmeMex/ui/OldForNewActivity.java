/*
 * Drives a device swap screen: it loads the device list for the stored agentID into a ListView,
 * and lets the user either apply for a swap of a scanned IMEI or trade an old IMEI for a newly
 * scanned one. Scanning is handed to CaptureActivity, and scan results come back through the inner
 * broadcast receiver, whose "flag" extra picks the path. The trade path runs in order:
 * onChangeListener saves "oldImei", the receiver saves "newImei", then changeNew and oldfornew
 * make two server requests and finally open IdentityActivity after a ten second countdown.
 */
package com.pelmeMex.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.OldFOrNewAdapter;
import com.pelmeMex.domain.bean.IccidBean;
import com.pelmeMex.domain.bean.OldBean;
import com.pelmeMex.domain.bean.OldForNewBean;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.CustomNewFragment;
import com.misarex.OkHttpUtil;
import com.misarex.OnMainCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as click listener for the action bar's right button and as the adapter's row-change
 * listener, so both ways into the scanner are handled here.
 */
public class OldForNewActivity extends AppCompatActivity implements View.OnClickListener,OldFOrNewAdapter.onChangeListener {

    private ListView mLv;
    /**
     * Read once in onCreate from the "agentID" preference and appended to the list and apply
     * requests; changeNew reads the same preference again instead of using this field.
     */
    String agentId;
    private TextView mEmpty_tips;
    private static final String TAG = "ZYZ_OldForNewActivity";
    private OldFOrNewAdapter mAdapter;
    /**
     * Owned by the activity and handed to the adapter; initData clears and refills it in place,
     * and onChangeListener indexes into it by row position, so positions are valid only while it
     * matches what the adapter shows.
     */
    List<OldForNewBean.DataBean> mList = new ArrayList<>();
    MifiChangeSuccessReceiver mifiChangeSuccessReceiver;
    ImageButton barLeft;
    TextView barTitle, barRight;
    ActionBar actionBar;
    /**
     * Countdown value in seconds shared between oldfornew and its Timer ticks; reset to 10 before
     * each countdown starts.
     */
    private int time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_for_new);
        //设置Toolbar为默认ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        //获取定制的actionBar，必须放在setSupportActionBar(toolbar);后边
        actionBar = getSupportActionBar();
        // getSupportActionBar may return null, in which case the custom bar is never set up and
        // barLeft, barTitle and barRight stay null.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barTitle.setText("以旧换新");
            barLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("申请换新");
            // The activity itself handles this click, dispatched in onClick by the bar_right id.
            barRight.setOnClickListener(this);
        }
        agentId = PreferenceUtil.getString(this, "agentID");
        mLv = ((ListView) findViewById(R.id.listview));
        mEmpty_tips = ((TextView) findViewById(R.id.empty_tips));
        mAdapter = new OldFOrNewAdapter(this, mList);
        mAdapter.setOnChangeListener(this);
        mLv.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, so scan broadcasts are received for the
        // whole life of the activity, including while CaptureActivity is in front.
        registerReceiver();
    }

    /**
     * Reloading in onResume means the list is fetched on first show and again whenever the user
     * comes back, for example from the scanner.
     */
    @Override protected void onResume() {
        super.onResume();
        initData();
    }

    private void registerReceiver() {
        mifiChangeSuccessReceiver = new MifiChangeSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter(MifiChangeSuccessReceiver.MIFI_BIND_ACTION);
        registerReceiver(mifiChangeSuccessReceiver, intentFilter);
    }

    /**
     * Pairs with registerReceiver in onCreate, removing the one receiver instance created there.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mifiChangeSuccessReceiver);
    }

    /**
     * Fetches the device list for agentId. A result code of 100 with at least one entry shows the
     * list; any other code, or an empty list, hides the list and shows the empty tips view. A
     * network failure leaves the screen as it was.
     */
    private void initData() {
        String url = "http://agent-api.example/vpn/changhong.php?class=imeiLook&agent_id=" + agentId;
        OkHttpUtil.getInstance().request(url, 200, new OnMainCallBack<OldForNewBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call , int code, OldForNewBean oldForNewBean) {
                if (oldForNewBean.getResultCode() == 100 && oldForNewBean.getData().size() != 0) {
                    mEmpty_tips.setVisibility(View.GONE);
                    mLv.setVisibility(View.VISIBLE);
                    // The list is replaced, not appended to, so repeated resumes do not duplicate
                    // rows.
                    mList.clear();
                    mList.addAll(oldForNewBean.getData());
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mLv.setVisibility(View.GONE);
                    mEmpty_tips.setVisibility(View.VISIBLE);
                }
            }
        }).get();
    }

    /**
     * Only the right bar button is routed here; the left button has its own listener in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_right:
                // With camera permission the scanner opens directly; without it, a dialog shows
                // the camera message and its positive button opens the app settings through
                // SysUtil.startApplicationManager.
                if (SysUtil.selfPermissionGranted(OldForNewActivity.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // This launch sets flags to 1, the same value used for the IdentityActivity
                    // launches in oldfornew; the row-driven launch in onChangeListener uses 2 and
                    // also passes the row bean.
                    intent.setFlags(1);
                    startActivity(intent);
                } else {
                    Dialog grantContactPermissionDialog = new AlertDialog.Builder(this).setMessage(R.string.msg_camera_framework_bug)
                            .setNegativeButton("暂不用了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).setPositiveButton("前去打开", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SysUtil.startApplicationManager(OldForNewActivity.this);
                                }
                            }).create();
                    grantContactPermissionDialog.show();
                }

                break;
        }
    }



    /**
     * First server step of the trade: sends the old and new IMEI saved in preferences with the
     * agent id to the replace endpoint. Result code 100 stores the returned SIM value under
     * "newiccid" and moves on to oldfornew with the same two IMEIs; every other code only shows a
     * toast and ends the flow.
     */
    private void changeNew() {
        HuabaoApplication.showProgress(this, "正在加载...");
        // Both IMEIs come from preferences: "oldImei" is written in onChangeListener and "newImei"
        // by the receiver just before the confirmation dialog that calls this method.
        final String oldimei = PreferenceUtil.getString(getApplicationContext(), "oldImei");
        final String newimei = PreferenceUtil.getString(getApplicationContext(), "newImei");
        String agentID = PreferenceUtil.getString(getApplicationContext(), "agentID");
        String iccidUrl = "http://agent-api.example/vpn/changhong.php?class=replace&imei_1=" + oldimei + "&agent_id=" + agentID + "&imei_2=" + newimei;
        com.pelmeMex.util.OkHttpUtil.getInstance().requestGet(iccidUrl, IccidBean.class, new OKCallBack<IccidBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();
            }

            @Override
            public void onResponse(Call call, final IccidBean iccidBean) throws IOException {
                super.onResponse(call, iccidBean);
                HuabaoApplication.dismissProgress();
                // Toasts and the next request are posted with runOnUiThread, so they run on the
                // main thread whatever thread delivers this callback; the progress dismiss above
                // runs before them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iccidBean.getResultCode() == 100) {
                            Log.e("zyz", "onResponse:用户ICCID号码 " + iccidBean.getData());
                            PreferenceUtil.putString(getApplicationContext(), "newiccid", iccidBean.getData().getSim());

                            // oldimei and newimei are final locals read at the start, so a later
                            // write to those preferences does not change which pair is sent on.
                            oldfornew(oldimei,newimei);
                        } else if (iccidBean.getResultCode() == 201) {  //旧imei归属代理商不匹配
                            Toast.makeText(OldForNewActivity.this, "旧IMEI归属代理商不匹配", Toast.LENGTH_SHORT).show();
                        } else if (iccidBean.getResultCode() == 202) {  //新imei不存在
                            Toast.makeText(OldForNewActivity.this, "新IMEI不存在", Toast.LENGTH_SHORT).show();
                        } else if (iccidBean.getResultCode() == 203) {  //新imei已经归属其他代理商
                            Toast.makeText(OldForNewActivity.this, "新IMEI已经绑定其他代理商", Toast.LENGTH_SHORT).show();
                        } else if (iccidBean.getResultCode() == 200) { //绑定代理商失败
                            Toast.makeText(OldForNewActivity.this, "绑定代理商失败", Toast.LENGTH_SHORT).show();
                        } else {                                        //数据异常
                            Toast.makeText(OldForNewActivity.this, "数据异常,请联系客服", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Submits a swap application for one scanned IMEI. Code 100 toasts success and reloads the
     * list through initData; codes 3, 4 and 22 each show their own message, and any other code is
     * shown as a number. onResponse does nothing when the HTTP code is not 200.
     */
    private void applyforChange(String imei) {
        String url = "http://agent-api.example/vpn/changhong.php?class=imeiApply&imei=" + imei + "&agent_id=" + agentId;
        HuabaoApplication.showProgress(this, "正在加载...");
        OkHttpUtil.getInstance().request(url, 200, new OnMainCallBack<OldBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();
            }

            @Override
            public void onResponse(Call call, int code, OldBean oldBean) {
                HuabaoApplication.dismissProgress();
                if (code == 200) {
                    if (oldBean.getResultCode() == 100) {
                        Toast.makeText(OldForNewActivity.this, "申请成功，请等待客服审核，审核时间需要三至十分钟", Toast.LENGTH_SHORT).show();
                        initData();
                    } else if (oldBean.getResultCode() == 3) {
                        Toast.makeText(OldForNewActivity.this, "imei 不存在", Toast.LENGTH_SHORT).show();
                    } else if (oldBean.getResultCode() == 4) {
                        Toast.makeText(OldForNewActivity.this, "代理商不存在", Toast.LENGTH_SHORT).show();
                    } else if (oldBean.getResultCode() == 22) {
                        Toast.makeText(OldForNewActivity.this, "该imei不能申请换机或已申请过换机或不属于该代理商", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OldForNewActivity.this, "申请失败，错误码" + oldBean.getResultCode(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // When the helper calls this with a raw response instead of a parsed OldBean, the
            // progress is dismissed and the code and body are shown as they are.
            @Override
            public void defaultResponse(Call call, int code, String responseStr) {
                super.defaultResponse(call, code, responseStr);
                HuabaoApplication.dismissProgress();
                Toast.makeText(OldForNewActivity.this, code + " " + responseStr, Toast.LENGTH_SHORT).show();
            }
        }).get();
    }

    /**
     * Receives broadcasts with action MIFI_BIND_ACTION. It reads string extras "result_code" (the
     * scanned text) and "flag", which chooses between the apply path ("oldImei") and the trade
     * path ("newImei"); any other flag does nothing after the length check.
     */
    public class MifiChangeSuccessReceiver extends BroadcastReceiver {
        public static final String MIFI_BIND_ACTION = "imei_change_action";


        @Override public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "scan imei code success");
            // Whitespace is stripped before measuring: " 12345 678901234567\n" is trimmed, then
            // loses its inner space, giving "12345678901234567", 17 characters.
            String scanned = intent.getStringExtra("result_code").trim().replaceAll("\n", "").replaceAll(" ", "");
            final String flag = intent.getStringExtra("flag");
            // Fewer than 15 characters after cleanup counts as a bad scan and ends here with a
            // toast.
            if (scanned.length() < 15) {
                Toast.makeText(context,"扫描错误",Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Keeps the last 15 characters, so longer codes are cut from the front: for the
                // 17-character example above, substring(2, 17) yields "345678901234567".
                final String imei = scanned.substring(scanned.length() - 15, scanned.length());
                Log.e(TAG, "onReceive: 扫描发送的广播" + imei);
                if (flag.equals("oldImei")) {
                    Log.e(TAG, "onReceive: oldImei" + imei);
                    final CustomNewFragment dialog = new CustomNewFragment();
                    dialog.setMessage("申请换机的IMEI号码："+ imei ,Gravity.CENTER);
                    dialog.setCancelListener("取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setConfirmListener("申请以旧换新", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                            applyforChange(imei);
                        }
                    });
                    // Added through the framework FragmentManager with commitAllowingStateLoss, so
                    // the commit does not throw if the broadcast arrives after the activity has
                    // saved its state, at the cost of the dialog not being restored.
                    android.app.FragmentManager fm = getFragmentManager();
                    android.app.FragmentTransaction ft = fm.beginTransaction();
                    ft.add(dialog, "bind_dialog");
                    ft.commitAllowingStateLoss();
                } else if (flag.equals("newImei")) {

                    // Saved before the dialog because changeNew takes no arguments and reads
                    // "newImei" from preferences.
                    PreferenceUtil.putString(OldForNewActivity.this,"newImei", imei);
                    // "oldImei" is set by onChangeListener before the scanner opens; if the scan
                    // was started from the bar button instead, this holds whatever was last
                    // stored.
                    String oldImei = PreferenceUtil.getString(OldForNewActivity.this,"oldImei");
                    Log.e(TAG, "onReceive: oldImei" + oldImei + " newImei " + imei);

                    final CustomNewFragment dialog = new CustomNewFragment();
                    dialog.setMessage("你的旧设备IMEI号码为"+oldImei+",\n你的新设备IMEI号码为"+imei+",\n确定进行以旧换新操作吗？",Gravity.CENTER);
                    dialog.setCancelListener("取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setConfirmListener("确定以旧换新", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                            changeNew();
                        }
                    });
                    android.app.FragmentManager fm = getFragmentManager();
                    android.app.FragmentTransaction ft = fm.beginTransaction();
                    ft.add(dialog, "bind_dialog");
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }
    /**
     * Second server step of the trade: posts the new IMEI as form field "imei_new" to a path built
     * from the old IMEI. HTTP 200 reloads the list, stores the new IMEI and starts a countdown
     * dialog that leads to IdentityActivity; 400, 404 and 409 each show their own message and any
     * other code a generic one.
     */
    private void oldfornew(String oldImei, final String imei) {
        HuabaoApplication.showProgress(this, "正在加载...");
        String url = "http://203.0.113.10:8888/api/mifi/"+oldImei+"/changenew/";

        Map<String, String>  map =new HashMap<>();
        map.put("imei_new",imei);
        Log.e(TAG, "oldfornew: "+url+"    "+imei);
        // The raw okhttp3 callback gives only the Response; its status code alone decides the
        // outcome, and the body is never read.
        com.pelmeMex.util.OkHttpUtil.getInstance().requestPost(url, map, new okhttp3.Callback() {
            @Override public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();
            }
            @Override public void onResponse(Call call, final Response response) throws IOException {
                HuabaoApplication.dismissProgress();
                // Both the toasts and the countdown set-up must touch views, so the whole outcome
                // is posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                            if (response.code() == 200) {
                                initData();
                                PreferenceUtil.putString(OldForNewActivity.this, "newImei", imei);
                                //提示实名认证对话框
                                final CustomDialogFragment emptyDialog = new CustomDialogFragment();
                                emptyDialog.setTitle("提示");
                                emptyDialog.setCancelable(false);
                                // A new Timer is made for each success and cancelled by whichever
                                // ends the countdown: reaching zero or tapping the dialog's single
                                // button.
                                final Timer timers = new Timer();
                                time = 10;
                                // Delay 0 and period 1000 ms make the first tick run at once.
                                // Trace: tick 1 sees 10, shows "10s", adds the dialog and drops to
                                // 9; ticks 2 to 10 show 9s down to 1s; tick 11 sees 0 and opens
                                // IdentityActivity, about ten seconds after success.
                                timers.schedule(new TimerTask() {
                                    @Override public void run() {
                                        // TimerTask runs on the Timer's own thread, so each tick
                                        // posts its work to the main thread, and time is only read
                                        // and changed inside these posted runnables.
                                        runOnUiThread(new Runnable() {
                                            @Override public void run() {
                                                if (time <= 0) {
                                                    emptyDialog.dismiss();
                                                    timers.cancel();
                                                    Intent intent = new Intent(OldForNewActivity.this, IdentityActivity.class);
                                                    intent.setFlags(1);
                                                    intent.putExtra("imei",imei);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    emptyDialog.setText(time + "s");
                                                    emptyDialog.setMessage(
                                                            "必须对新设备进行实名认证，以使本次以旧换新流程生效，实名认证完成后请启动新设备即可自动延续有效期上网。"
                                                    );
                                                    // Set again on every tick with the same effect;
                                                    // tapping it skips the rest of the countdown and
                                                    // opens IdentityActivity with the same extras as the
                                                    // timeout path.
                                                    emptyDialog.setSingleListener("", new View.OnClickListener() {
                                                        @Override public void onClick(View v) {
                                                            emptyDialog.dismiss();
                                                            Intent intent = new Intent(OldForNewActivity.this, IdentityActivity.class);
                                                            intent.setFlags(1);
                                                            intent.putExtra("imei",imei);
                                                            startActivity(intent);
                                                            timers.cancel();
                                                            finish();
                                                        }
                                                    });
                                                }
                                                // The dialog is added only on the first tick, while
                                                // time still holds its start value 10; later ticks
                                                // only update its text and listener.
                                                if (time == 10) {
                                                    FragmentManager fm = getSupportFragmentManager();
                                                    FragmentTransaction ft = fm.beginTransaction();
                                                    ft.add(emptyDialog, "empty_dialog");
                                                    ft.commitAllowingStateLoss();
                                                }
                                                // Decrementing after the checks means the zero
                                                // branch runs on the tick after "1s" is shown.
                                                time--;
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            } else if (response.code() == 400) {
                                Toast.makeText(OldForNewActivity.this, response.code() + " 新imei已使用", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 404) {
                                Toast.makeText(OldForNewActivity.this, response.code() + " 旧imei不存在", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 409) {
                                Toast.makeText(OldForNewActivity.this, response.code() + " 新imei已经登记过", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OldForNewActivity.this, response.code() + "数据异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                });
            }
        });

    }

    /**
     * Called by the adapter with a row position. After the user confirms, the row's IMEI is saved
     * as "oldImei" and the scanner is opened with flags 2 and the row bean as extra "bean"; the
     * receiver's "newImei" branch later reads that saved value back.
     */
    @Override
    public void onChangeListener(int position) {
        // position must be within mList, the same list the adapter was built on.
        final OldForNewBean.DataBean dataBean = mList.get(position);
        final CustomNewFragment dialog = new CustomNewFragment();
        dialog.setMessage("确定对设备"+ dataBean.getImei() +"进行换机操作吗？",Gravity.CENTER);
        dialog.setCancelListener("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener("确定", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stored before the permission check, so the value is saved even when the camera
                // permission is missing and the scanner does not open.
                PreferenceUtil.putString(OldForNewActivity.this, "oldImei", dataBean.getImei());
                dialog.dismiss();
                // Same permission handling as onClick, including the dialog that can open the app
                // settings.
                if (SysUtil.selfPermissionGranted(OldForNewActivity.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(OldForNewActivity.this, CaptureActivity.class);
                    intent.setFlags(2);
                    intent.putExtra("bean", dataBean);
                    startActivity(intent);
                } else {
                    Dialog grantContactPermissionDialog = new AlertDialog.Builder(OldForNewActivity.this).setMessage(R.string.msg_camera_framework_bug)
                            .setNegativeButton("暂不用了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).setPositiveButton("前去打开", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SysUtil.startApplicationManager(OldForNewActivity.this);
                                }
                            }).create();
                    grantContactPermissionDialog.show();
                }

            }
        });
        // Shown through the framework FragmentManager like the receiver dialogs, while the
        // countdown dialog in oldfornew uses the support FragmentManager.
        android.app.FragmentManager fm = getFragmentManager();
        android.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "bind_dialog");
        ft.commitAllowingStateLoss();
    }

}
