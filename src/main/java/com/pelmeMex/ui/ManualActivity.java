/*
 * Lets an agent type device IMEIs by hand and runs a trade-in request in one of two modes, chosen
 * by the flags value of the launching intent. With flags 1 only the old IMEI is entered, and after
 * a confirmation dialog applyforChange sends a replacement application. Otherwise the old IMEI
 * comes read-only from the passed bean and a new IMEI is typed. After confirmation, changeNew
 * calls one service, and only on result 100 does oldfornew post to a second API, whose success
 * starts a ten-second countdown that opens IdentityActivity. Each network step shows the shared
 * progress indicator and dismisses it in every callback shown.
 */
package com.pelmeMex.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.bean.IccidBean;
import com.pelmeMex.domain.bean.OldBean;
import com.pelmeMex.domain.bean.OldForNewBean;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.CustomNewFragment;
import com.misarex.OnMainCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ManualActivity extends AppCompatActivity implements View.OnClickListener {
    ActionBar actionBar;
    ImageButton barLeft;
    ImageButton barRight;
    TextView barTitle;
    EditText imeiEdit;
    Button imeiBtn;
    private final static String TAG = "zyz_ManualActivity";
    /**
     * Read once in onCreate from preferences under "agentID" and appended as-is to both service
     * query strings.
     */
    String agentId;
    /**
     * Mode selector taken from Intent.getFlags() rather than from an extra; initView and onClick
     * treat every value other than 1 as the two-IMEI mode, which reads mBean.
     */
    int flags;
    private LinearLayout mOldLayout;
    private LinearLayout mNewLayout;
    private EditText mNewImei;
    /**
     * Set only when flags is 2, from the serializable extra "bean"; its IMEI fills the old-IMEI
     * field.
     */
    private OldForNewBean.DataBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        //获取ActionBar
        actionBar = getSupportActionBar();
        // Loaded before initView so both request builders can use it later.
        agentId = PreferenceUtil.getString(this, "agentID");
        Intent intent = getIntent();
        flags = intent.getFlags();
        if (flags == 2) {
            // Must run before initView, because initView reads mBean's IMEI in this mode.
            mBean = (OldForNewBean.DataBean) intent.getSerializableExtra("bean");
        }
        if (null != actionBar) {
            // Replaces the default bar content with the custom layout; the left button closes the
            // screen, while barRight is looked up but gets no listener here.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barTitle.setText("手动输入IMEI");
            barLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Called last because it branches on flags and mBean, which are set above.
        initView();

    }

    private void initView() {
        imeiEdit = (EditText) findViewById(R.id.imei_code_edit);
        mNewImei = (EditText) findViewById(R.id.newimei);
        mOldLayout = (LinearLayout) findViewById(R.id.old_layout);
        mNewLayout = (LinearLayout) findViewById(R.id.new_layout);
        imeiBtn = (Button) findViewById(R.id.get_imei_btn);
        // Apply mode: the new-IMEI section is hidden and only the old IMEI field is used.
        if (flags == 1) {
            mNewLayout.setVisibility(View.GONE);
        } else {
            String imei = mBean.getImei();
            imeiEdit.setText(imei);
            // Removing the key listener stops keyboard editing, so the old IMEI stays the one from
            // the bean.
            imeiEdit.setKeyListener(null);
            mNewLayout.setVisibility(View.VISIBLE);
        }

        // Only this button is routed to onClick; the toolbar's left button has its own listener,
        // so the bar_left case is not reached through this registration.
        imeiBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.get_imei_btn:
                if (flags == 1) {//申请以旧换新
                    // Trims, then strips newlines and spaces, so " 8612 3456 7890 123 " becomes
                    // "861234567890123" and passes the 15-character check; only the length is
                    // checked, not that the characters are digits.
                    final String oldImei = imeiEdit.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", "");
                    // Empty input is ignored silently, with no toast.
                    if (!TextUtils.isEmpty(oldImei)) {
                        if (oldImei.length() != 15) {
                            Toast.makeText(ManualActivity.this, "非正确的imei,请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            final CustomNewFragment dialog = new CustomNewFragment();
                            dialog.setMessage("申请换机的IMEI号码：" + oldImei, Gravity.CENTER);
                            dialog.setCancelListener("取消", new View.OnClickListener() {//取消
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setConfirmListener("申请以旧换新", new View.OnClickListener() {//确定旧换新
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The dialog is dismissed before the request starts, so the
                                    // progress indicator is the only thing shown while it runs.
                                    applyforChange(oldImei);
                                }
                            });
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(dialog, "bind_dialog");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity state has been saved, instead of throwing.
                            ft.commitAllowingStateLoss();
                        }
                    }
                } else {
                    // In this mode the old IMEI is the read-only prefilled value and is not
                    // length-checked; only the new IMEI is validated below.
                    final String oldImei = imeiEdit.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", "");
                    final String newImei = mNewImei.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", "");
                    if (!TextUtils.isEmpty(newImei)) {
                        if (newImei.length() != 15) {
                            Toast.makeText(ManualActivity.this, "非正确的imei,请重新输入", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e(TAG, "onReceive: oldImei" + oldImei + " newImei " + newImei);
                            final CustomNewFragment dialog = new CustomNewFragment();
                            dialog.setMessage("你的旧设备IMEI号码为" + oldImei + ",\n" + "你的新设备IMEI号码为" + newImei + ",\n" + "确定进行以旧换新操作吗？", Gravity.CENTER);
                            dialog.setCancelListener("取消", new View.OnClickListener() {//取消
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setConfirmListener("确定以旧换新", new View.OnClickListener() {//确定以旧换新
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Starts the two-step chain; the second step runs only if the
                                    // first returns result 100.
                                    changeNew(oldImei, newImei);
                                }
                            });
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(dialog, "bind_dialog");
                            ft.commitAllowingStateLoss();
                        }
                    }

                }
                break;

        }

    }

    /**
     * 第一步绑定
     *
     * @param oldImei
     * @param newImei
     */
    private void changeNew(final String oldImei, final String newImei) {
        // Step one: the progress indicator shown here is dismissed on failure or before the result
        // is handled.
        HuabaoApplication.showProgress(this, "正在加载...");
        // Both IMEIs and the agent id go into the query string without URL encoding.
        final String iccidUrl = "http://service.example/vpn/changhong.php?class=replace&imei_1=" + oldImei + "&agent_id=" + agentId + "&imei_2=" + newImei;
        OkHttpUtil.getInstance().requestGet(iccidUrl, IccidBean.class, new OKCallBack<IccidBean>() {

            @Override
            public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();

            }

            @Override
            public void onResponse(Call call, final IccidBean iccidBean) throws IOException {
                super.onResponse(call, iccidBean);
                HuabaoApplication.dismissProgress();
                // Result handling is posted to the UI thread so toasts, preferences and the next
                // request start from there.
                ManualActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 100 stores the returned SIM value under "newiccid" and continues to
                        // oldfornew; 201, 202, 203 and 200 each show a specific error; any other
                        // code shows a generic message. A network failure shows nothing beyond
                        // dismissing the progress.
                        if (iccidBean.getResultCode() == 100) {//成功
                            Log.e("zyz", "onResponse:用户ICCID号码 " + iccidBean.getData());
                            PreferenceUtil.putString(getApplicationContext(), "newiccid", iccidBean.getData().getSim());
                            oldfornew(oldImei, newImei);
                        } else if (iccidBean.getResultCode() == 201) {
                            Toast.makeText(ManualActivity.this, "旧IMEI归属代理商不匹配", Toast.LENGTH_SHORT).show();
                        } else if (iccidBean.getResultCode() == 202) {
                            Toast.makeText(ManualActivity.this, "新IMEI不存在", Toast.LENGTH_SHORT).show();
                        } else if (iccidBean.getResultCode() == 203) {
                            Toast.makeText(ManualActivity.this, "新IMEI已经绑定其他代理商", Toast.LENGTH_SHORT).show();
                        } else if (iccidBean.getResultCode() == 200) {
                            Toast.makeText(ManualActivity.this, "绑定代理商失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ManualActivity.this, "数据异常,请联系客服", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 第2部旧换新
     *
     * @param oldImei
     * @param imei
     */
    private void oldfornew(String oldImei, final String imei) {
        // Step two: the old IMEI is a path segment of the URL, and the new IMEI is sent in the map
        // under "imei_new".
        HuabaoApplication.showProgress(this, "正在加载...");
        String url = "http://203.0.113.10:8888/api/mifi/" + oldImei + "/changenew/";
        Map<String, String> map = new HashMap<>();
        map.put("imei_new", imei);
        Log.e(TAG, "oldfornew: " + url + "    " + imei);
        OkHttpUtil.getInstance().requestPost(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();

            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                HuabaoApplication.dismissProgress();
                // Only the status is read, so the body is released at once.
                response.close();
                ManualActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // code() still works after the close above, because the status line is not
                        // part of the body.
                        if (response.code() == 200) {
                            // The new IMEI is kept under "newImei" only when the server accepts
                            // the trade-in.
                            PreferenceUtil.putString(ManualActivity.this, "newImei", imei);
                            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
                            emptyDialog.setTitle("提示");
                            emptyDialog.setCancelable(false);
                            // Fires at once and then every 1000 ms on the timer thread; each tick
                            // posts its work to the UI thread, and the shared field time is reset
                            // to 10 first.
                            final Timer timers = new Timer();
                            time = 10;
                            timers.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    ManualActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Trace: the first tick sees 10, shows "10s", adds the
                                            // dialog and lowers time to 9. The tick that sees 1
                                            // shows "1s" and lowers it to 0. The next tick, about
                                            // ten seconds after the start, dismisses the dialog,
                                            // stops the timer, opens IdentityActivity with flags 1
                                            // and the IMEI, and finishes this screen.
                                            if (time <= 0) {
                                                emptyDialog.dismiss();
                                                timers.cancel();
                                                Intent intent = new Intent(ManualActivity.this, IdentityActivity.class);
                                                intent.setFlags(1);
                                                intent.putExtra("imei", imei);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                emptyDialog.setText(time + "s");
                                                emptyDialog.setMessage("必须对新设备进行实名认证，以使本次以旧换新流程生效，实名认证完成后请启动新设备即可自动延续有效期上网。");
                                                // The single button is set again on every tick;
                                                // tapping it does the same as the timeout, only
                                                // earlier, and cancels the timer so no later tick
                                                // runs.
                                                emptyDialog.setSingleListener("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        emptyDialog.dismiss();
                                                        Intent intent = new Intent(ManualActivity.this, IdentityActivity.class);
                                                        intent.setFlags(1);
                                                        intent.putExtra("imei", imei);
                                                        startActivity(intent);
                                                        timers.cancel();
                                                        finish();
                                                    }
                                                });
                                            }
                                            // The dialog is added only on the first tick, after
                                            // its text is set. It goes through the support
                                            // FragmentManager, while the confirmation dialogs use
                                            // the framework one.
                                            if (time == 10) {
                                                android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                                                android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                                                ft.add(emptyDialog, "empty_dialog");
                                                ft.commitAllowingStateLoss();
                                            }
                                            // Lowered after the checks, so the tick that sees 0 is
                                            // the one that navigates away.
                                            time--;
                                        }
                                    });
                                }
                            }, 0, 1000);
                        } else if (response.code() == 400) {
                            // 400, 404 and 409 each map to a specific toast that shows the status
                            // code; any other status shows the code with a generic message.
                            Toast.makeText(ManualActivity.this, response.code() + " 新imei已使用", Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 404) {
                            Toast.makeText(ManualActivity.this, response.code() + " 旧imei不存在", Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 409) {
                            Toast.makeText(ManualActivity.this, response.code() + " 新imei已经登记过", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ManualActivity.this, response.code() + "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * Seconds left in the countdown; shared by the timer ticks and read and written only inside
     * their UI-thread runnables.
     */
    private int time;

    /**
     * Apply-mode request. It uses a different HTTP helper, with request code 200 and
     * OnMainCallBack, and these callbacks show toasts without posting to the UI thread themselves.
     */
    private void applyforChange(String imei) {
        String url = "http://service.example/vpn/changhong.php?class=imeiApply&imei=" + imei + "&agent_id=" + agentId;
        HuabaoApplication.showProgress(this, "正在加载...");
        // The request is built with its callback and then started by the trailing get().
        com.misarex.OkHttpUtil.getInstance().request(url, 200, new OnMainCallBack<OldBean>(){

            @Override
            public void onFailure(Call call, IOException e) {
                HuabaoApplication.dismissProgress();

            }

            @Override
            public void onResponse(Call call, int requestCode, OldBean oldBean) {
                HuabaoApplication.dismissProgress();
                // requestCode echoes the 200 passed to request(), so only a response to this
                // request is interpreted.
                if(requestCode==200) {
                    // 100 reports that the application was submitted and is awaiting review, then
                    // closes the screen; 3, 4 and 22 show specific errors; any other result shows
                    // its numeric code.
                    if (oldBean.getResultCode() == 100) {//成功
                        Toast.makeText(ManualActivity.this, "申请成功，请等待客服审核，审核时间需要三至十分钟", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (oldBean.getResultCode() == 3) {
                        Toast.makeText(ManualActivity.this, "imei 不存在", Toast.LENGTH_SHORT).show();
                    } else if (oldBean.getResultCode() == 4) {
                        Toast.makeText(ManualActivity.this, "代理商不存在", Toast.LENGTH_SHORT).show();
                    } else if (oldBean.getResultCode() == 22) {
                        Toast.makeText(ManualActivity.this, "该imei不能申请换机或已申请过换机或不属于该代理商", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ManualActivity.this, "申请失败，错误码" + oldBean.getResultCode(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void defaultResponse(Call call, int requestCode, String result) {
                // Fallback path: dismisses the progress and shows the request code together with
                // the raw result text.
                super.defaultResponse(call, requestCode, result);
                HuabaoApplication.dismissProgress();
                Toast.makeText(ManualActivity.this, requestCode+" "+result, Toast.LENGTH_SHORT).show();
            }
        }).get();

    }

}
