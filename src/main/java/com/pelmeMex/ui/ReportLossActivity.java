/*
 * Lets a user report a device as lost by filling in name, phone, address and a reason, sliding a
 * lock to request an SMS code, then submitting with a four-digit code. onCreate binds views and
 * registers an SMS content observer. With no network it shows a dialog that closes the screen;
 * otherwise it starts an OAuth task. Completing the slide runs verifyData, then getSmsCode, which
 * swaps the lock for the code field, starts the verification task and runs a one-second Timer that
 * counts the shared field time down from 90. submit validates again, needs the imei Intent extra,
 * and starts ReportServiceTask.
 */
package com.pelmeMex.ui;

import android.content.Context;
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
 * Acts as its own listener for clicks, the report task result, the sliding lock and the OAuth
 * task, so each callback below is wired by passing this.
 */
public class ReportLossActivity extends BaseActivity implements View.OnClickListener, ReportServiceTask.OnReportServiceListener, SlidingLockView.OnSlidingListener, OathVerifyTask.OnOathResponseListerner {

    @BindView(R.id.report_name) EditText reportName;
    @BindView(R.id.report_tel)
    EditText reportTel;
    @BindView(R.id.report_sms) EditText reportSms;
    @BindView(R.id.report_address) EditText reportAddress;
    @BindView(R.id.report_sms_btn)
    Button reportSmsBtn;
    @BindView(R.id.message_content) EditText contentView;
    @BindView(R.id.send_message)
    Button submitBtn;
    @BindView(R.id.report_sms_container)
    RelativeLayout reportSmsContainer;

    /**
     * These action bar widgets are looked up from the custom view in onCreate, and they stay null
     * if getSupportActionBar returns null.
     */
    Toolbar toolbar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;
    /**
     * Replaced by a new task on each successful getSmsCode call.
     */
    VerificationTask verifyTask;
    private InputMethodManager inputManager;
    @BindView(R.id.sms_lock)
    SlidingLockView smsLock;

    /**
     * Seconds left in the resend countdown: set to 90 when a code is requested, decremented once
     * per tick inside runOnUiThread, and forced to 0 when sending fails.
     */
    private int time;
    /**
     * A new Timer is created on each getSmsCode call. It is cancelled when the countdown reaches
     * 0, when sending fails, or in onDestroy.
     */
    Timer timer;
    /**
     * Registered as a content observer in onCreate and unregistered in onDestroy; it is handed the
     * code field.
     */
    private GetSmsContent content;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_loss);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            // Shows only the custom view, so the title comes from barTitle in
            // actionbar_common_text.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("挂失");
        }
        // Cached so the text watcher can hide the keyboard without looking the service up on every
        // keystroke.
        inputManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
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
                // Hides the keyboard once the code field holds exactly four characters, the same
                // length submit requires.
                if (ReportLossActivity.this.reportSms.getText().toString().length() == 4){
                    inputManager.hideSoftInputFromWindow(ReportLossActivity.this.reportSms.getWindowToken(), 0);
                }
            }
        });
        // The Handler is created here on the main thread. Registering with true also reports
        // changes under any descendant of the SMS URI.
        content = new GetSmsContent(this, new Handler(), reportSms);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
        // Without a connection the OAuth request is skipped. The dialog cannot be cancelled, and
        // its only button closes the screen.
        if (!NetworkUtil.isAvilableConnection(this)) {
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
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        } else {
            getOAuth();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the back button closes the screen, the send button submits, and the
        // code button requests a code.
        switch (v.getId()){
            case R.id.bar_left:
                finish();
                break;
            case R.id.send_message:
                submit();
                break;
            case R.id.report_sms_btn:
                getSmsCode();
                break;
        }
    }

    @Override
    public void onStartSliding() {

    }

    @Override
    public void onCompleteSliding() {
        // A finished slide requests a code only when every field passes verifyData. Otherwise the
        // lock is reset so the user can slide again after fixing the input.
        if (verifyData()){
            getSmsCode();
        }else{
            smsLock.reSet();
        }
    }

    /**
     * Checks fields in a fixed order (name, phone, address, reason) and shows a toast only for the
     * first one that fails, so one problem is reported at a time. Returns true only when all four
     * pass; the SMS code is not checked here.
     */
    private boolean verifyData(){
        String name = reportName.getText().toString();
        String tel = reportTel.getText().toString();
        String address = reportAddress.getText().toString();
        String content = contentView.getText().toString();

        if (SysUtil.isEmptyString(name)){
            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
        }else if (!SysUtil.isPhoneValid(tel)){
            Toast.makeText(this,"请填写正确的手机号码",Toast.LENGTH_SHORT).show();
        }else if (SysUtil.isEmptyString(address)){
            Toast.makeText(this,"请填写详细地址",Toast.LENGTH_SHORT).show();
        }else if (SysUtil.isEmptyString(content)){
            Toast.makeText(this,"请填写您要挂失的原因",Toast.LENGTH_SHORT).show();
        }else{
            return true;
        }
        return false;
    }

    /**
     * Starts the OAuth task with this activity as listener. Only failure has a visible effect, a
     * toast, because getOathSucc does nothing.
     */
    void getOAuth(){
        OathVerifyTask getOathTask = new OathVerifyTask(this);
        getOathTask.execute((Void) null);
    }

    @Override
    public void getOathSucc() {

    }

    @Override
    public void getOathFail() {
        Toast.makeText(this,"网络不给力，请检查你的网络状态",Toast.LENGTH_SHORT).show();
    }

    private void getSmsCode(){
        // The phone must start with 1 and also pass SysUtil.isPhoneValid. Otherwise a toast
        // appears and the lock is reset so the slide can be retried.
        if (reportTel.getText().toString().startsWith("1") && SysUtil.isPhoneValid(reportTel.getText().toString())){
            // Swaps the sliding lock for the code field and focuses it, so the code can be typed
            // while the countdown runs.
            smsLock.setVisibility(View.GONE);
            reportSms.setVisibility(View.VISIBLE);
            reportSms.requestFocus();
            String tel = reportTel.getText().toString();
            SmsVerifyReq smsRequest = new SmsVerifyReq(tel);
            // The failure callback undoes the countdown. time goes to 0, the button text and the
            // lock are restored, and the timer is cancelled before a message is chosen from the
            // response.
            verifyTask = new VerificationTask(this, smsRequest, HuabaoApplication.checkOath(), new VerificationTask.OnVerifyListerner() {
                @Override
                public void sendSmsFail(JSONResponse<SmsVerifyResponse> response) {
                    time = 0;
                    reportSmsBtn.setText("获取验证码");
                    reportSmsContainer.setVisibility(View.GONE);
                    smsLock.setVisibility(View.VISIBLE);
                    smsLock.reSet();
                    timer.cancel();
                    // 429 is the HTTP status for too many requests, so it gets its own message.
                    // No answer at all gets the network message.
                    if (response == null){
                        Toast.makeText(ReportLossActivity.this,"网络不给力，请检查你的网络状态",Toast.LENGTH_SHORT).show();
                    }else if (response.code == 429){
                        Toast.makeText(ReportLossActivity.this,"获取验证码频繁，请稍后再试",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ReportLossActivity.this,"获取验证码失败 code: "+response.code,Toast.LENGTH_SHORT).show();
                    }
                }
            });
            verifyTask.execute((Void)null);
            // Set right after the task starts, so the first tick shows 90.
            time = 90;
            timer = new Timer();
            //第一个参数是TimerTask对象，第二个参数是首次执行前的延迟，第三个参数表示每隔多久执行一次
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() // 对界面上的控件进行操作时需要获取UI线程的控制权
                    {
                        @Override
                        public void run() {
                            if (time <= 0){
                                reportSmsBtn.setText("获取验证码");
                                reportSmsContainer.setVisibility(View.GONE);
                                smsLock.setVisibility(View.VISIBLE);
                                smsLock.reSet();
                                timer.cancel();
                                reportSms.setText("");
                            }else{
                                reportSmsBtn.setText(time + "秒后重发");
                                reportSmsContainer.setVisibility(View.VISIBLE);
                            }
                            // Runs on every tick, including the final one, so time ends at -1
                            // after a full countdown.
                            time--;
                        }
                    });
                }
            }, 0, 1000);
        }else{
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            smsLock.reSet();
        }
    }
    /**
     * Reads all fields first. It then requires verifyData, a code of exactly four characters, and
     * a non-empty imei extra from the Intent that opened this screen; each failure shows a toast
     * and sends nothing.
     */
    private void submit(){
        String name = reportName.getText().toString();
        String tel = reportTel.getText().toString();
        String sms = reportSms.getText().toString();
        String address = reportAddress.getText().toString();
        String content = contentView.getText().toString();

        if (verifyData()){
            if (!SysUtil.isEmptyString(sms)&&sms.length() == 4){
                String imei = getIntent().getStringExtra("imei");
                if (SysUtil.isEmptyString(imei)){
                    Toast.makeText(ReportLossActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
                }else{
                    ReportServiceRequest reportServiceRequest = new ReportServiceRequest(1,name,tel,address,sms,content);
                    com.pelmeMex.task.ReportServiceTask reportServiceTask = new com.pelmeMex.task.ReportServiceTask(
                            this,reportServiceRequest,imei,this
                    );
                    reportServiceTask.execute((Void)null);
                    // The progress indicator appears after the task starts and is dismissed by
                    // both reportServiceSucc and reportServiceFail.
                    HuabaoApplication.showProgress(this,"正在加载...");
                }
            }else{
                Toast.makeText(ReportLossActivity.this,"请输入有效验证码",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void reportServiceSucc() {
        HuabaoApplication.dismissProgress();
        // The dialog's only button dismisses it and closes the screen, so a successful report
        // always ends this activity.
        final CustomDialogFragment reportDisableDialog = new CustomDialogFragment();
        reportDisableDialog.setTitle("提示");
        reportDisableDialog.setMessage("挂失请求已通知客服，正在等待客服人员处理哦！");
        reportDisableDialog.setSingleListener("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDisableDialog.dismiss();
                finish();
            }
        });
        reportDisableDialog.show(getSupportFragmentManager(),"report_loss_dialog");
    }

    @Override
    public void reportServiceFail(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        // Shows the server's detail text only when the response, its result and the detail are all
        // present. Any missing piece falls back to the network message.
        if (null != response && null != response.getResult() && !SysUtil.isEmptyString(response.getResult().detail)){
            Toast.makeText(this,response.getResult().detail,Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this,"网络不给力，请检查你的网络状态",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the SMS watcher, which would otherwise outlive the screen.
        if (timer != null){
            timer.cancel();
        }
        getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }
}
