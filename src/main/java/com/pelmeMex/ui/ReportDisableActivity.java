/*
 * Runs a fault-report form that needs an SMS code before it can be sent. onCreate binds the views
 * and wires the listeners. It also registers an SMS content observer and, if the network is up,
 * starts an OAuth task; with no network, a blocking dialog closes the screen. Completing the slide
 * lock validates the form and calls getSmsCode, which starts a VerificationTask and a 90-second
 * countdown that swaps the lock for the code field and back. The submit button revalidates the
 * form, requires a four-character code and an imei intent extra, then runs a ReportServiceTask
 * whose callbacks close the progress dialog and either show a closing dialog or toast an error.
 */
package com.pelmeMex.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.ReportServiceRequest;
import com.pelmeMex.domain.datacontract.SmsVerifyReq;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.task.OathVerifyTask;
import com.pelmeMex.task.ReportServiceTask;
import com.pelmeMex.task.VerificationTask;
import com.pelmeMex.util.GetSmsContent;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.SlidingLockView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 报障界面
 */
public class ReportDisableActivity extends BaseActivity implements View.OnClickListener, ReportServiceTask.OnReportServiceListener, SlidingLockView.OnSlidingListener, OathVerifyTask.OnOathResponseListerner {

    @BindView(R.id.report_name)
    EditText reportName;
    @BindView(R.id.report_tel)
    EditText reportTel;
    @BindView(R.id.report_sms)
    EditText reportSms;
    @BindView(R.id.report_address)
    EditText reportAddress;
    @BindView(R.id.report_sms_btn)
    Button reportSmsBtn;
    @BindView(R.id.message_content)
    EditText contentView;
    @BindView(R.id.send_message)
    Button submitBtn;
    @BindView(R.id.report_sms_container)
    RelativeLayout reportSmsContainer;
    @BindView(R.id.sms_lock)
    SlidingLockView smsLock;
    Toolbar toolbar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;
    /**
     * Seconds left before the slide lock returns. getSmsCode sets it to 90, each tick lowers it by
     * one and the send-failure callback forces it to 0. Ticks read and write it only inside
     * runOnUiThread.
     */
    private int time;
    /**
     * A new timer is created for each code request. It is cancelled when the countdown reaches
     * zero, the send fails or the screen is destroyed.
     */
    Timer timer;
    /**
     * Obtained in onCreate and used only to hide the keyboard once the code field reaches four
     * characters.
     */
    private InputMethodManager inputManager;
    /**
     * Observer on the SMS content provider, built with the code field. It is registered in
     * onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private GetSmsContent content;
    /**
     * Holds the latest code request, replaced each time getSmsCode passes its phone check.
     */
    VerificationTask verifyTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_diable);
        // Must run after setContentView so the annotated fields are found in the inflated layout;
        // every later use of those fields depends on it.
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The custom bar views and the back-button listener are set up only when an action bar
        // exists, so barLeft, barTitle and barRight stay null otherwise.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("报障");
        }
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        smsLock.setOnSlidingListener(this);
        submitBtn.setOnClickListener(this);
        reportSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hide the keyboard once the 4-digit code is complete
                if (reportSms.getText().toString().length() == 4) {
                    inputManager.hideSoftInputFromWindow(reportSms.getWindowToken(), 0);
                }
            }
        });
        content = new GetSmsContent(this, new Handler(), reportSms);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
        // Without a connection the dialog cannot be cancelled and its only button closes the
        // screen, so getOAuth is not started in that case.
        if (!NetworkUtil.isAvilableConnection(this)) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    ReportDisableActivity.this.finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        } else {
            getOAuth();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the submit button use this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.send_message:
                submit();
                break;
        }
    }

    @Override
    public void onStartSliding() {

    }

    @Override
    public void onCompleteSliding() {
        // When validation fails, its toast stays and the lock is reset so the user can slide
        // again.
        if (verifyData()) {
            getSmsCode();
        } else {
            smsLock.reSet();
        }
    }

    /**
     * Checks name, phone, address and reason in that order and stops at the first problem, so only
     * one toast shows. It returns true only when all four pass. Example: an empty name together
     * with a bad phone gives just the name toast.
     */
    private boolean verifyData() {
        boolean result = false;
        String name = reportName.getText().toString();
        String tel = reportTel.getText().toString();
        String address = reportAddress.getText().toString();
        String content = contentView.getText().toString();
        if (SysUtil.isEmptyString(name)) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
        } else if (!SysUtil.isPhoneValid(tel)) {
            Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (SysUtil.isEmptyString(address)) {
            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else if (SysUtil.isEmptyString(content)) {
            Toast.makeText(this, "请填写您的报障原因", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Runs OathVerifyTask with this activity as listener, so the result arrives in getOathSucc or
     * getOathFail. getSmsCode later passes HuabaoApplication.userContext.getOath() to the code
     * request.
     */
    void getOAuth() {
        OathVerifyTask getOathTask = new OathVerifyTask(this);
        getOathTask.execute((Void) null);
    }

    /**
     * Success needs no action on this screen.
     */
    @Override
    public void getOathSucc() {
    }

    @Override
    public void getOathFail() {
        Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached only after verifyData passed. The number must also begin with 1 besides passing
     * isPhoneValid; otherwise a toast shows, the lock is reset and no request is sent.
     */
    private void getSmsCode() {
        if (reportTel.getText().toString().startsWith("1") && SysUtil.isPhoneValid(reportTel.getText().toString())) {
            // The lock is hidden and the code field shown at once, before the request returns.
            smsLock.setVisibility(View.GONE);
            reportSms.setVisibility(View.VISIBLE);
            reportSms.requestFocus();
            String tel = reportTel.getText().toString();
            SmsVerifyReq smsRequest = new SmsVerifyReq(tel);
            // Only a failure callback is supplied. It restores the lock the same way a finished
            // countdown does, but it does not clear the code field.
            verifyTask = new VerificationTask(this, smsRequest, HuabaoApplication.userContext.getOath(), new VerificationTask.OnVerifyListerner() {
                @Override
                public void sendSmsFail(JSONResponse<SmsVerifyResponse> response) {
                    time = 0;
                    reportSmsBtn.setText("获取验证码");
                    reportSmsContainer.setVisibility(View.GONE);
                    smsLock.setVisibility(View.VISIBLE);
                    smsLock.reSet();
                    timer.cancel();
                    // 429 gets its own rate-limit message. Other failures show the returned code,
                    // and no answer at all the network message.
                    if (response == null) {
                        Toast.makeText(HuabaoApplication.applicationContext, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                    } else if (response.code == 429) {
                        Toast.makeText(HuabaoApplication.applicationContext, "获取验证码频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HuabaoApplication.applicationContext, "获取验证码失败 code: " + response.code, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The countdown starts right after the task is launched and does not wait for its
            // result.
            verifyTask.execute((Void) null);
            // Timeline: the first tick fires at once and shows 90, and each tick one second later
            // shows one less. The tick at about 89 seconds shows 1. The next one, with time at 0,
            // restores the lock, cancels the timer and clears the code field.
            time = 90;
            timer = new Timer();
            // Countdown until the code may be requested again
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so every view change is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                reportSmsBtn.setText("获取验证码");
                                reportSmsContainer.setVisibility(View.GONE);
                                smsLock.setVisibility(View.VISIBLE);
                                smsLock.reSet();
                                timer.cancel();
                                reportSms.setText("");
                            } else {
                                reportSmsBtn.setText(time + "秒后重发");
                                reportSmsContainer.setVisibility(View.VISIBLE);
                            }
                            // The decrement runs after the check, so the label shows the current
                            // value before it drops.
                            time--;
                        }
                    });
                }
            }, 0, 1000L);
        } else {
            Toast.makeText(ReportDisableActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            smsLock.reSet();
        }
    }

    /**
     * The form is revalidated here, so edits made after the code was sent are checked again.
     */
    private void submit() {
        String name = reportName.getText().toString();
        String tel = reportTel.getText().toString();
        String address = reportAddress.getText().toString();
        String content = contentView.getText().toString();
        String sms = reportSms.getText().toString();
        if (verifyData()) {
            // The code must be exactly four characters, the same length at which the keyboard is
            // hidden.
            if (SysUtil.isEmptyString(sms) || sms.length() != 4) {
                Toast.makeText(this, "请输入有效验证码", Toast.LENGTH_SHORT).show();
            } else {
                // The identifier comes from the launching intent's imei extra; without it nothing
                // is sent.
                String imei = getIntent().getStringExtra("imei");
                if (SysUtil.isEmptyString(imei)) {
                    Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                } else {
                    ReportServiceRequest request = new ReportServiceRequest(2, name, tel, address, sms, content);
                    ReportServiceTask reportServiceTask = new ReportServiceTask(this, request, imei, this);
                    reportServiceTask.execute((Void) null);
                    // The progress dialog is shown after the task starts, and both
                    // reportServiceSucc and reportServiceFail dismiss it.
                    HuabaoApplication.showProgress(this, "正在加载...");
                }
            }
        }
    }

    /**
     * The screen closes when the dialog's button is pressed, after the user has seen the
     * confirmation.
     */
    @Override
    public void reportServiceSucc() {
        HuabaoApplication.dismissProgress();
        final CustomDialogFragment reportDisableDialog = new CustomDialogFragment();
        reportDisableDialog.setTitle("提示");
        reportDisableDialog.setMessage("报障请求已通知客服，正在等待客服人员处理哦！");
        reportDisableDialog.setSingleListener("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDisableDialog.dismiss();
                ReportDisableActivity.this.finish();
            }
        });
        reportDisableDialog.show(getSupportFragmentManager(), "report_disable_dialog");
    }

    @Override
    public void reportServiceFail(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        // Each level is null-checked, so a missing response or result, or an empty detail, falls
        // back to the network message.
        if (response != null && response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the SMS watcher, which would otherwise outlive the screen.
        if (timer != null) {
            timer.cancel();
        }
        getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }
}
