/*
 * Runs the screen where the user sets a caller number for the device whose imei arrives in the
 * launching intent. The phone field's leading digit picks the path: a number starting with 0 is
 * bound with CallerBindTask at type 0 and confirmed with a voice code, while a mobile number is
 * first verified by SMS through SmsCodeTask and SmsConfirmTask, then bound at type 0 and confirmed
 * by voice code. Completing the slider starts a request, and a 4-character code enables the
 * matching confirm button. The fields type, callerTel, time and timer are shared by these steps,
 * and a 90-second countdown puts the slider back if no code is confirmed. On confirmation the
 * local CallerDao records are updated so that only the confirmed number is active, and the
 * activity finishes.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.domain.datacontract.CallerConfirmResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.task.CallerBindTask;
import com.pelmeMex.task.CallerConfirmTask;
import com.pelmeMex.task.SmsCodeTask;
import com.pelmeMex.task.SmsConfirmTask;
import com.pelmeMex.util.GetSmsContent;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.SlidingLockView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click handler, the slider listener and the callback target for the four task
 * interfaces, so each task result comes back to one of the callback methods below and changes the
 * same views.
 */
public class ConfirmCallerActivity extends BaseActivity implements View.OnClickListener,
        SlidingLockView.OnSlidingListener,
        CallerBindTask.CallerBindListener,
        CallerConfirmTask.CallerConfirmListener,
        SmsCodeTask.OnSmsCodeListener,
        SmsConfirmTask.OnSmsConfirmListener {

    TextView topTips;
    LinearLayout smsContainer;
    LinearLayout voiceContainer;
    EditText voiceEdit;
    SlidingLockView lockView;
    EditText mPhoneView;
    ImageButton clearBtn;
    RelativeLayout verifyLayout;
    EditText passwordView;
    Button verifyBtn;
    Button voiceVerifyBtn;
    Button confirmBtn;
    Button voiceConfirmBtn;

    ActionBar actionBar;
    ImageButton barLeft, barRight;
    TextView barTitle;

    /**
     * Read from the intent in onResume and passed to the bind and confirm tasks and to CallerDao;
     * getStringExtra yields null when the extra is absent.
     */
    String imei;
    /**
     * Seconds left in the current countdown: set to 90, read and decremented once per tick on the
     * UI thread. sendSmsFail sets it to 0 so the next tick takes the expiry branch.
     */
    private int time;
    /**
     * The single active countdown; it is cancelled by the confirm success callbacks and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * 0 for the landline or voice path and 1 for the mobile SMS path, set in getVerifyCode and
     * passed to CallerConfirmTask by the confirm button.
     */
    private int type;
    /**
     * The phone field as it was when the slide completed; confirmSmsSucc and the voice dialog
     * reuse it for the follow-up bind.
     */
    private String callerTel;
    private InputMethodManager inputManager;
    /**
     * The SMS observer that is currently registered, kept so that it can be unregistered before a
     * new one replaces it and again in onDestroy.
     */
    private GetSmsContent content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_caller);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null, and in that case the back button and title are
        // simply not set up.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("设置主叫确认");
        }

        // Used to hide the keyboard once a complete number or a 4-character code has been typed.
        inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so imei is re-read each time and a non-empty tel extra overwrites
        // the field; setText also fires the phone watcher, which updates the labels.
        Intent intent = this.getIntent();
        imei = intent.getStringExtra("imei");
        String tel = intent.getStringExtra("tel");
        if (!SysUtil.isEmptyString(tel))
            mPhoneView.setText(tel);
    }

    private void initView() {
        topTips = (TextView) findViewById(R.id.top_tips);
        smsContainer = (LinearLayout) findViewById(R.id.sms_code_container);
        voiceContainer = (LinearLayout) findViewById(R.id.voice_code_container);
        voiceEdit = (EditText) findViewById(R.id.voice_code);
        lockView = (SlidingLockView) findViewById(R.id.slide_lock);
        mPhoneView = (EditText) findViewById(R.id.phone);
        clearBtn = (ImageButton) findViewById(R.id.number_clear);
        verifyLayout = (RelativeLayout) findViewById(R.id.sms_verify_layout);
        passwordView = (EditText) findViewById(R.id.password);
        verifyBtn = (Button) findViewById(R.id.sms_verify);
        voiceVerifyBtn = (Button) findViewById(R.id.voice_sms_verify);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        voiceConfirmBtn = (Button) findViewById(R.id.btn_voice_confirm);

        lockView.setOnSlidingListener(this);
        clearBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        voiceConfirmBtn.setOnClickListener(this);
        // The tips string resource holds HTML markup that fromHtml turns into styled text.
        topTips.setText(Html.fromHtml(getResources().getString(R.string.set_caller_tips)));

        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including programmatic setText calls from onResume and the
                // clear button.
                String number = mPhoneView.getText().toString();
                if (number.length() > 0)
                    clearBtn.setVisibility(View.VISIBLE);
                else
                    clearBtn.setVisibility(View.INVISIBLE);

                // A mobile number is 1 followed by ten digits, so the keyboard closes as soon as
                // the eleventh digit is typed.
                if(number.startsWith("1") && number.length() == 11){
                    inputManager.hideSoftInputFromWindow(mPhoneView.getWindowToken(), 0);
                }

                // A leading 0 switches the confirm and slider labels to the voice-code wording.
                // Only a 12-digit entry closes the keyboard, so an 11-digit number starting 010
                // leaves it open.
                if (number.startsWith("0")) {
                    confirmBtn.setText(R.string.btn_setting_caller);
                    lockView.setText(R.string.slide_get_voice_code);
                    if(number.length() == 12){
                        inputManager.hideSoftInputFromWindow(mPhoneView.getWindowToken(), 0);
                    }

                } else {
                    // Any other start, including an empty field, restores the SMS wording.
                    confirmBtn.setText(R.string.next);
                    lockView.setText(R.string.slide_get_sms_code);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Exactly 4 characters enable the confirm button; typing a fifth or deleting one disables
        // it again.
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isSmsValid(passwordView.getText().toString())){
                    enabledConfirmBtn(true);
                    inputManager.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                }
                else
                    enabledConfirmBtn(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule for the voice-code field, but it drives its own voiceConfirmBtn.
        voiceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = voiceEdit.getText().toString();
                if(isSmsValid(code)){
                    voiceConfirmBtn.setEnabled(true);
                    inputManager.hideSoftInputFromWindow(voiceEdit.getWindowToken(), 0);
                }else{
                    voiceConfirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void enabledConfirmBtn(boolean flag) {
        confirmBtn.setEnabled(flag);
    }

    /**
     * Only the length is checked: "12ab" passes, while "123" and "12345" fail; null is rejected.
     */
    private boolean isSmsValid(String code) {
        return code != null && code.length() == 4;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                this.finish();
                break;
            case R.id.number_clear:
                mPhoneView.setText("");
                break;
            case R.id.btn_confirm:
                String tel = mPhoneView.getText().toString();
                String code = passwordView.getText().toString();
                // A mobile number has its SMS code checked with SmsConfirmTask using the current
                // field text. Any other number goes to CallerConfirmTask with the type chosen in
                // getVerifyCode. The progress dialog is dismissed in the task callbacks.
                if (tel.startsWith("1")) {
                    SmsConfirmTask task = new SmsConfirmTask(this, tel, code, this);
                    task.execute((Void) null);
                    HuabaoApplication.showProgress(this, "正在加载...");
                } else {
                    CallerConfirmTask task = new CallerConfirmTask(this, imei, type, code, this);
                    task.execute((Void) null);
                    HuabaoApplication.showProgress(this, "正在加载...");
                }
                break;
            case R.id.btn_voice_confirm:
                String voiceCode = voiceEdit.getText().toString();
                // The voice confirm always sends type 0, whatever path led here.
                CallerConfirmTask task = new CallerConfirmTask(this, imei, 0, voiceCode, this);
                task.execute((Void) null);
                HuabaoApplication.showProgress(this, "正在加载...");
                break;
        }
    }

    @Override
    public void onStartSliding() {

    }

    /**
     * Completing the slide is what starts a code request.
     */
    @Override
    public void onCompleteSliding() {
        getVerifyCode();
    }

    /**
     * 获得验证码
     */
    private void getVerifyCode() {
        // GetSmsContent receives passwordView and watches the SMS provider, including child URIs.
        // It is registered before the number is validated, in place of the previous slide's one.
        if (content != null) getContentResolver().unregisterContentObserver(content);
        content = new GetSmsContent(this, new Handler(), passwordView);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
        // The checks run in order and the first failure wins, each resetting the slider so the
        // user can slide again. For example, "0101234567" passes the prefix check and then fails
        // the 11-or-12 length check. "01212345678" has 11 digits but starts with 01 and not 010,
        // so it is rejected. Only a number that passes all of these reaches SysUtil.isPhoneValid.
        callerTel = mPhoneView.getText().toString();
        if (!callerTel.startsWith("0") && !callerTel.startsWith("1")) {
            Toast.makeText(this, "请在固定电话号码前加区号", Toast.LENGTH_SHORT).show();
            lockView.reSet();
        } else if (callerTel.startsWith("1") && callerTel.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            lockView.reSet();
        } else if (callerTel.length() != 11 && callerTel.length() != 12) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            lockView.reSet();
        } else if (callerTel.startsWith("01") && !callerTel.startsWith("010")) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            lockView.reSet();
        } else if(!SysUtil.isPhoneValid(callerTel)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            lockView.reSet();
        }
        else {
            // The number is locked while a code is pending. It is unlocked by countdown expiry, by
            // the failure callbacks or by cancelling the dialog.
            enablePhoneInput(false);
            // A landline skips the SMS step and is bound at once with type 0.
            if (mPhoneView.getText().toString().startsWith("0")) {
                type = 0;
                CallerBindTask task = new CallerBindTask(this, imei, type, callerTel, this);
                task.execute((Void) null);
                setVerifyBtn();
            } else {
                type = 1;
                // Numbers starting 170 or 171 need the dialog to be accepted before an SMS is
                // requested. The return skips the shared view changes below because the confirm
                // listener makes them itself, and cancelling restores the phone input and the
                // slider.
                if(mPhoneView.getText().toString().startsWith("170") || mPhoneView.getText().toString().startsWith("171")){
                    final CustomDialogFragment virtualDialog = new CustomDialogFragment();
                    virtualDialog.setTitle("提示");
                    virtualDialog.setMessage(R.string.virtual_number_confirm, Gravity.CENTER);
                    virtualDialog.setCancelable(false);
                    virtualDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            virtualDialog.dismiss();
                            enablePhoneInput(true);
                            verifyLayout.setVisibility(View.GONE);
                            lockView.setVisibility(View.VISIBLE);
                            lockView.reSet();
                        }
                    });
                    virtualDialog.setConfirmListener("确定设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            virtualDialog.dismiss();

                            SmsCodeTask smsCodeTask = new SmsCodeTask(ConfirmCallerActivity.this, callerTel, ConfirmCallerActivity.this);
                            smsCodeTask.execute((Void) null);
                            setVerifyBtn();
                            verifyLayout.setVisibility(View.VISIBLE);
                            lockView.setVisibility(View.GONE);
                        }
                    });
                    virtualDialog.show(getSupportFragmentManager(), "virtual_confirm_dialog");
                    return;
                }
                // Any other mobile number requests its SMS code immediately and starts the
                // countdown.
                SmsCodeTask smsCodeTask = new SmsCodeTask(this, callerTel, this);
                smsCodeTask.execute((Void) null);
                setVerifyBtn();
            }
            // Both non-dialog paths hide the slider and show the code entry.
            verifyLayout.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendSmsFail(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();
        enablePhoneInput(true);
        verifyLayout.setVisibility(View.GONE);
        lockView.setVisibility(View.VISIBLE);
        lockView.reSet();
        time = 0;
        if (response != null) {
            if (response.code == 429) {
                Toast.makeText(this, "获取验证码频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "获取验证码失败 code: " + response.code, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void confirmSmsFail(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();
        if (response != null) {
            if(response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
                Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "请求错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void confirmSmsSucc(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();
        if (timer != null) {
            timer.cancel();
        }
        smsContainer.setVisibility(View.GONE);
        voiceContainer.setVisibility(View.VISIBLE);
        type = 0;
        CallerBindTask task = new CallerBindTask(this, imei, type, callerTel, this);
        task.execute((Void) null);
        setVoiceVerifyBtn();
    }


    /**
     * 控制short message attach text show time
     */
    private void setVerifyBtn() {
        passwordView.setText("");
        passwordView.requestFocus();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        time = 90;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            enablePhoneInput(true);
                            verifyLayout.setVisibility(View.GONE);
                            lockView.setVisibility(View.VISIBLE);
                            lockView.reSet();
                            verifyBtn.setEnabled(false);
                            timer.cancel();
                        } else {
                            verifyBtn.setEnabled(false);
                            verifyBtn.setText(time + "秒后重发");
                            verifyBtn.setTextColor(getResources().getColor(R.color.btn_login_pressed));
                        }
                        // Decremented after the check, so the value shown on a tick is the one
                        // read on that tick.
                        time--;
                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Same countdown as setVerifyBtn, but expiry returns to the SMS container and disables both
     * confirm buttons. confirmSmsSucc cancels the earlier timer before this replaces it.
     */
    private void setVoiceVerifyBtn() {
        passwordView.setText("");
        passwordView.requestFocus();
        voiceEdit.setText("");
        timer = new Timer();
        time = 90;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            enablePhoneInput(true);
                            smsContainer.setVisibility(View.VISIBLE);
                            voiceContainer.setVisibility(View.GONE);
                            confirmBtn.setEnabled(false);
                            voiceConfirmBtn.setEnabled(false);
                            verifyLayout.setVisibility(View.GONE);
                            lockView.setVisibility(View.VISIBLE);
                            verifyBtn.setEnabled(false);
                            timer.cancel();
                        } else {
                            // Hidden on every tick while the voice step is active.
                            smsContainer.setVisibility(View.GONE);
                            voiceVerifyBtn.setEnabled(false);
                            voiceVerifyBtn.setText(time + "秒后重发");
                            voiceVerifyBtn.setTextColor(getResources().getColor(R.color.btn_login_pressed));
                        }
                        time--;
                    }
                });

            }
        }, 0, 1000);
    }


    private void showVoiceCodeDialog() {
        final CustomDialogFragment voiceDialog = new CustomDialogFragment();
        voiceDialog.setTitle("提示");
        voiceDialog.setMessage("没有收到短信？用语音验证码。");
        voiceDialog.setCancelListener("不了，谢谢", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceDialog.dismiss();
            }
        });
        voiceDialog.setConfirmListener("获取语音验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceDialog.dismiss();
                type = 0;
                CallerBindTask task = new CallerBindTask(ConfirmCallerActivity.this, imei, type, callerTel, ConfirmCallerActivity.this);
                task.execute((Void) null);
                verifyLayout.setVisibility(View.VISIBLE);
                lockView.setVisibility(View.GONE);
                enablePhoneInput(false);
            }
        });
        voiceDialog.show(getSupportFragmentManager(), "voice_dialog");
    }

    /**
     * The clear button is hidden with GONE while the number is locked, so it takes no layout
     * space.
     */
    private void enablePhoneInput(boolean enable) {
        mPhoneView.setEnabled(enable);
        clearBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void callerBindSucc(JSONResponse response) {
        if (response.code == 204) {
            Toast.makeText(this, "该号码已是您当前的主叫号码", Toast.LENGTH_SHORT).show();
            verifyLayout.setVisibility(View.GONE);
            lockView.setVisibility(View.VISIBLE);
            lockView.reSet();
        }
    }

    @Override
    public void callerBindFail(JSONResponse response) {
        enablePhoneInput(true);
        verifyLayout.setVisibility(View.GONE);
        lockView.setVisibility(View.VISIBLE);
        lockView.reSet();
        HuabaoApplication.dismissProgress();
        if (response != null && response.code == 400) {
            Toast.makeText(this, "此号码已被其他话宝手机设为主叫", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "设置主叫号码失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void callerConfirmSucc(JSONResponse<CallerConfirmResponse> response) {
        HuabaoApplication.dismissProgress();
        if (timer != null) {
            timer.cancel();
        }
        updateOrInsert(response.getResult().getCaller());
        Toast.makeText(this, "设置主叫成功", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    /**
     * Makes the confirmed caller the only active record for this imei. The first pass deactivates
     * every active record. The second pass reactivates the first record whose caller matches and
     * returns. If nothing matches, a new active record is saved. Example: A active and B stored;
     * confirming B leaves A inactive and B active, while confirming C leaves both inactive and
     * adds C as active.
     */
    private void updateOrInsert(String caller){
        CallerDao dao = new CallerDao(this);
        List<CallerItem> datas = dao.getCallers(imei);
        for(CallerItem item : datas){
            if(item.isActive()) {
                item.setActive(false);
                dao.updateCallerUpdateTime(item);
            }
        }
        for(CallerItem item : datas){
            // The null check skips records with no caller, so a null caller argument never matches
            // and always leads to an insert.
            if(item.getCaller() != null && item.getCaller().equals(caller)){
                item.setActive(true);
                dao.updateCallerUpdateTime(item);
                return;
            }
        }

        PhoneItemResponse item = new PhoneItemResponse();
        item.setImei(imei);
        item.setCaller(caller);
        item.setActive(true);
        dao.saveCallerInfo(item);

    }

    @Override
    public void callerConfirmFail(JSONResponse<CallerConfirmResponse> response) {
        HuabaoApplication.dismissProgress();
        if (response != null) {
            // 400 means no device is bound yet, and 406 means a wrong voice code. Any other code
            // shows the server's detail text, or a generic one when the answer has no body.
            switch (response.code) {
                case 400:
                    Toast.makeText(this, "还未绑定话宝手机", Toast.LENGTH_SHORT).show();
                    break;
                case 406:
                    Toast.makeText(this, "语音验证码错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, response.getResult() != null ? response.getResult().detail : "请求错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it no longer posts work for this activity, and the SMS
        // watcher so it no longer fills its field.
        if (timer != null) {
            timer.cancel();
        }
        if (content != null) getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }
}
