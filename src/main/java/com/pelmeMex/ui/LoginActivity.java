/*
 * Drives a phone-number login screen that verifies the user with a four-digit code sent by SMS or
 * by voice call. Completing a slider first checks the number against an agent query service
 * through getSmsVerify or getVoiceVerify. It then requests the code and starts a 180-second
 * countdown that locks the number field. The isSms flag, toggled by the radio group, decides which
 * slider is shown and which login request mobileLogin sends. An oath value is fetched in onResume
 * and before each code request, and the SMS code request and SMS login pass it to tasks whose
 * results come back through the listener methods implemented here. A successful login stores the
 * token in the shared application user context and through AccountDao, then opens MainActivity and
 * finishes.
 */
package com.pelmeMex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.Constant;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.domain.NetworkItem;
import com.pelmeMex.domain.bean.AgentBean;
import com.pelmeMex.domain.bean.MobileLoginBean;
import com.pelmeMex.domain.bean.PhoneBean;
import com.pelmeMex.domain.datacontract.MobileLoginRequest;
import com.pelmeMex.domain.datacontract.MobileLoginResponse;
import com.pelmeMex.domain.datacontract.SmsVerifyReq;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.task.DownloadTask;
import com.pelmeMex.task.OathVerifyTask;
import com.pelmeMex.task.UserLoginTask;
import com.pelmeMex.task.VerificationTask;
import com.pelmeMex.util.GetSmsContent;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.SlidingLockView;
import com.misarex.OnMainCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * A login screen that offers login via phone number and SMS or voice verification code.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        SlidingLockView.OnSlidingListener,
        UserLoginTask.OnMobileResponseListerner,
        VerificationTask.OnVerifyListerner,OathVerifyTask.OnOathResponseListerner,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "LoginActivity";

    // UI references.
    ActionBar actionBar;
    ImageButton barLeft;
    ImageButton barRight;
    TextView barTitle;
    private EditText mPasswordView;
    private EditText mPhoneView;
    private SlidingLockView mSlider;
    private SlidingLockView mVoiceSlider;
    private Button mloginBtn;
    private Button verifyBtn;

    /**
     * Task handles kept in fields; each new request replaces the previous reference.
     */
    UserLoginTask mobileLoginTask;
    VerificationTask verifyTask;
    /**
     * Upgrade prompt; its positive button dismisses it through this field before starting the
     * download.
     */
    AlertDialog downDialog;
    ProgressDialog downProgressDialog;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and not cleared
     * anywhere in this class.
     */
    public static  LoginActivity instance=null;
    OathVerifyTask getOathTask;
    private InputMethodManager inputManager;
    ImageButton clearBtn;
    private RelativeLayout verifyLayout;
    private RadioButton mVerifySms;
    private RadioButton mVerifyVoice;
    private RadioGroup mItemType;
    /**
     * Selects the verification channel. False, the value until the radio group changes, makes
     * mobileLogin post the voice confirmation. True makes it run the SMS login task. The
     * countdowns also read it to decide which slider to restore.
     */
    boolean isSms=false;
    /**
     * Content observer on the SMS provider, built with the code field; registered in initViews and
     * unregistered in onDestroy, so it lives as long as the activity.
     */
    private GetSmsContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before setListener attaches click listeners and text watchers to
        // them.
        initViews();
        setListener();
        instance=this;
        // inputManager is assigned after setListener, which works because the watchers only use it
        // once text changes, after onCreate has returned.
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        // Shows the upgrade prompt when the application's version info asks for one; the offline
        // dialog below may appear as well.
        judgeUpgradeDialog();

        // Being offline at start only produces a non-cancelable warning; the screen stays usable,
        // and each code request checks the network again.
        if(!NetworkUtil.isAvilableConnection(this)){
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"empty_dialog");
        }

    }
    /**
     * Builds a non-cancelable upgrade prompt only when an update is needed; declining just closes
     * it and leaves the login screen usable.
     */
    private void judgeUpgradeDialog() {
        if (HuabaoApplication.versionInfo.isNeedUpdate()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(R.string.upgrade_latest_version)
                    .setCancelable(false)
                    .setNegativeButton("暂不用了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }

                    })
                    .setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // downDialog is read inside the click callback, which can only run
                            // after the prompt is shown, so the assignment below has already
                            // happened.
                            downDialog.dismiss();
                            showDownDialog();
                        }
                    });
            downDialog = builder.create();
            downDialog.setCancelable(false);
            downDialog.show();
        }
    }
    /**
     * Shows a non-cancelable horizontal progress dialog and runs DownloadTask for the package
     * path. The listener feeds progress values to the dialog and, on success, hands the downloaded
     * file to SysUtil.installApk.
     */
    private void showDownDialog() {
        downProgressDialog = new ProgressDialog(this);
        downProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downProgressDialog.setCancelable(false);
        downProgressDialog.setMessage(getString(R.string.wait_downloading));
        DownloadTask download = new DownloadTask(this, "chgeneralAgent/chgeneralAgent.apk",
                Constant.cacheDir, new DownloadTask.OnProgressUpdateListener() {

            @Override
            public void onDownloadSucc() {
                Toast.makeText(LoginActivity.this, R.string.download_successed,
                        Toast.LENGTH_SHORT).show();
                // Rebuilds the local file name from the same relative path passed to DownloadTask.
                // The part after the last slash, "chgeneralAgent.apk", is appended to external
                // storage and Constant.cacheDir.
                String fileName = "chgeneralAgent/chgeneralAgent.apk";
                if (fileName.contains("/")) {
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1,
                            fileName.length());
                }
                String path = Environment.getExternalStorageDirectory() + "/"
                        + Constant.cacheDir + fileName;
                SysUtil.installApk(LoginActivity.this,path);
                Logger.d("apk url", path);
                downProgressDialog.dismiss();
            }

            @Override
            public void onProgressUpdate(Integer value) {
                downProgressDialog.setProgress(value);
            }

            @Override
            public void onDownloadFail() {
                Toast.makeText(LoginActivity.this, R.string.download_failed,
                        Toast.LENGTH_SHORT).show();
                downProgressDialog.dismiss();
            }
        });
        downProgressDialog.show();
        // The dialog is shown before execute so the first progress update has a visible dialog to
        // update.
        download.execute((Void) null);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Clears any progress indicator left from a previous screen or request before getOath may
        // show a new one.
        HuabaoApplication.dismissProgress();
        // Refreshes the oath value on every resume. The return value is ignored here, because a
        // pending task reports back through getOathSucc or getOathFail.
        getOath();
    }

    private void initViews() {
        verifyLayout = (RelativeLayout) findViewById(R.id.sms_verify_layout);

        verifyBtn = (Button) findViewById(R.id.sms_verify);
        // Set up the login form.
        mPasswordView = (EditText) findViewById(R.id.password);
        mPhoneView = (EditText) findViewById(R.id.phone);
        clearBtn = (ImageButton) findViewById(R.id.number_clear);
        mloginBtn = (Button) findViewById(R.id.btn_login);
        mSlider = (SlidingLockView) findViewById(R.id.slide_lock);
        mVoiceSlider= (SlidingLockView) findViewById(R.id.slide_voicelock);
        mVerifySms= (RadioButton) findViewById(R.id.verify_sms);
        mVerifyVoice= (RadioButton) findViewById(R.id.verify_voice);
        mItemType= (RadioGroup) findViewById(R.id.verify_type);
        mItemType.setOnCheckedChangeListener(this);
        mSlider.setOnSlidingListener(this);
        // The voice slider gets its own listener, while the SMS slider routes through this
        // activity's onCompleteSliding; completing it starts the voice code flow.
        mVoiceSlider.setOnSlidingListener(new SlidingLockView.OnSlidingListener() {
            @Override
            public void onStartSliding() {
                Log.e(TAG, "onStartSliding: 11110" );

            }
            @Override
            public void onCompleteSliding() {
               getVoiceVerify();
            }
        });

        clearBtn.setOnClickListener(this);
        mloginBtn.setOnClickListener(this);
        // The observer is given the code field and a Handler on the main thread, and it watches
        // the SMS provider including its descendant URIs.
        content = new GetSmsContent(LoginActivity.this, new Handler(), mPasswordView);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, content);
        // Login starts disabled; the code field's watcher enables it once exactly four characters
        // are entered.
        enabledLoginBtn(false);
    }
    /**
     * Locks or unlocks the number while a countdown runs. GONE, rather than INVISIBLE, also
     * removes the clear button from the layout.
     */
    private void enablePhoneInput(boolean isEnable) {
        mPhoneView.setEnabled(isEnable);
        clearBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);

    }

    private void setListener() {
        verifyBtn.setOnClickListener(this);
        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the 11th digit hides the keyboard, and the clear button is visible only
                // while the field is non-empty.
                String number = mPhoneView.getText().toString();
                if (number.length() == 11) {
                    inputManager.hideSoftInputFromWindow(mPhoneView.getWindowToken(), 0);
                }
                if (!(number.length() > 0)) {
                    clearBtn.setVisibility(View.INVISIBLE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates the login button, so four characters enable it and any
                // other length disables it. The cursor is moved to the end so that text set from
                // code leaves it after the last digit.
                if (isSmsValid()) {
                    mPasswordView.setSelection(mPasswordView.getText().length());
                    enabledLoginBtn(true);
                } else {
                    enabledLoginBtn(false);
                }
                // Hiding the keyboard at four characters mirrors the 11-digit rule on the number
                // field.
                if (mPasswordView.getText().toString().length() == 4) {
                    inputManager.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Persists the current number and code to default shared preferences under mPhone and
        // mPassword on every pause. This also runs when the activity finishes after a successful
        // login.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        if (mPhoneView.getText() != null) {
            preferences.edit()
                    .putString("mPhone", mPhoneView.getText().toString()).apply();
        }
        if (mPasswordView.getText() != null) {
            preferences
                    .edit()
                    .putString("mPassword", mPasswordView.getText().toString()).apply();
        }
    }


    /**
     * The only check is length: "1234" passes, while "123" or "12345" fail. The characters
     * themselves are not examined.
     */
    private boolean isSmsValid() {
        return mPasswordView.getText().toString().length() == 4;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.number_clear:
                mPhoneView.setText("");
                break;
            case R.id.sms_verify:
                getSmsVerify();
                break;
            case R.id.btn_login:
                dispatchLogin();
                break;

            default:
                break;
        }
    }

    /**
     * Guards login: the number must pass SysUtil.isPhoneValid or equal the fixed value
     * 12345678912, and the code must be four characters. Each failure shows its own toast and
     * sends nothing.
     */
    public void dispatchLogin() {
        String tel = mPhoneView.getText().toString();

        if (!SysUtil.isPhoneValid(tel) && !tel.equals("12345678912")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

        } else if (!isSmsValid()) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();

        } else {
             mobileLogin();
        }
    }


    /**
     * Queries the agent service for phone. On result code 100 it records agentID and agentPhone in
     * preferences and goes on to getSms. Any other code shows a toast, resets the SMS slider and
     * refocuses the number so the user can retry.
     */
    public void isAgent(String  phone){
        // A fresh empty request is captured by the callback and filled with the number in getSms.
        SmsVerifyReq smsRequest=new SmsVerifyReq();
        String  url="http://agent.example/vpn/query.php?class=sel&phone="+phone+"&status=1";
        com.pelmeMex.util.OkHttpUtil.getInstance().requestGet(url, AgentBean.class, new OKCallBack<AgentBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final  AgentBean agentBean) throws IOException {
                // Views and toasts are touched only inside runOnUiThread, since this callback is
                // not assumed to run on the main thread.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(agentBean.getResultCode()==100){
                            PreferenceUtil.putString(LoginActivity.this,"agentID",agentBean.getData());
                            PreferenceUtil.putString(LoginActivity.this,"agentPhone",phone);
                            getSms(smsRequest, phone);
                        }else {
                            Toast.makeText(LoginActivity.this,"该手机号码非本公司超管版用户,请重新输入",Toast.LENGTH_SHORT).show();
                            mSlider.reSet();
                            mPhoneView.requestFocus();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same agent check as isAgent for the voice path. It resets the voice slider on rejection and
     * calls getVoice on success.
     */
    public void isVoiceAgent(String  phone){
        String  url="https://agent.example/vpn/query.php?class=sel&phone="+phone+"&status=1";
        com.pelmeMex.util.OkHttpUtil.getInstance().requestGet(url, AgentBean.class, new OKCallBack<AgentBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final  AgentBean agentBean) throws IOException {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(agentBean.getResultCode()==100){
                            PreferenceUtil.putString(LoginActivity.this,"agentID",agentBean.getData());
                            PreferenceUtil.putString(LoginActivity.this,"agentPhone",phone);
                            getVoice(phone);
                        }else {
                            Toast.makeText(LoginActivity.this,"该手机号码非本公司超管版用户,请重新输入",Toast.LENGTH_SHORT).show();
                            mVoiceSlider.reSet();
                            mPhoneView.requestFocus();
                        }
                    }
                });
            }
        });
    }
    private void mobileLogin() {
        // The SMS branch runs UserLoginTask with the number, the code and the oath value from the
        // shared user context. Its outcome returns through mobileLoginSucc or mobileLoginFail,
        // both of which dismiss the progress shown just after the task starts.
        if(this.isSms){
            Log.e(TAG, "mobileLogin: SMS" );
            MobileLoginRequest mobileLoginRequest = new MobileLoginRequest();
            mobileLoginRequest.setTel(mPhoneView.getText().toString());
            mobileLoginRequest.setSms_code(mPasswordView.getText().toString());
            mobileLoginTask = new UserLoginTask(this, mobileLoginRequest, HuabaoApplication.userContext.getOath(), this);
            mobileLoginTask.execute((Void) null);
            HuabaoApplication.showProgress(this, "正在登录");
        }else {
            Log.e(TAG, "mobileLogin: VOICE"  );
            HuabaoApplication.showProgress(this, "正在加载...");
            // The voice branch posts tel and code as a JSON map without an oath value. On code 200
            // it stores the returned token tagged Constant.LOGIN_TYPE_SMS, opens MainActivity and
            // finishes; any other code is shown in a toast.
            String url="https://203.0.113.10/api/user/account/voiceconfirmnoauth/";
            Map<String,String> map=new HashMap<String,String>();
            map.put("tel",mPhoneView.getText().toString());
            map.put("code",mPasswordView.getText().toString());
            com.misarex.OkHttpUtil.getInstance().requestJson(url, map, 200, new OnMainCallBack<MobileLoginBean>() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HuabaoApplication.dismissProgress();
                }

                @Override
                public void onResponse(Call call, int code, MobileLoginBean mobileLoginResponse) {
                    HuabaoApplication.dismissProgress();
                    if(code==200){
                        saveUserContext(mobileLoginResponse.getToken(), mPhoneView.getText().toString(),Constant.LOGIN_TYPE_SMS);
                        HuabaoApplication.dismissProgress();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    }else {
                        Toast.makeText(LoginActivity.this, "错误码："+code, Toast.LENGTH_SHORT).show();
                    }



                }

                // Fallback path: after the superclass handling, it dismisses progress and shows
                // the code together with the raw response text.
                @Override
                public void defaultResponse(Call call, int code, String responseStr) {
                    super.defaultResponse(call, code, responseStr);
                    HuabaoApplication.dismissProgress();
                    Toast.makeText(LoginActivity.this, code +" "+responseStr, Toast.LENGTH_SHORT).show();
                }
            }).post();

        }
    }

    private void getVoiceVerify() {
            // Clears any old code first, which also disables login through the code watcher, so a
            // stale value cannot be submitted while a new one is awaited.
            mPasswordView.setText("");
        NetworkItem item = NetworkUtil.getCurrentNetworkItem(LoginActivity.this);
        // No current network item is treated as offline: a dialog is shown and the slider is reset
        // so it can be slid again.
        if (item == null) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
            mVoiceSlider.reSet();
        } else {
            // Without an oath value no request is sent. getOath has already started a task to
            // fetch one, so sliding again later can succeed.
            if (getOath() == null) {
                mVoiceSlider.reSet();
                Toast.makeText(HuabaoApplication.applicationContext, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.d("oath code", "available");
            String tel = mPhoneView.getText().toString();
            isVoiceAgent(tel);
        }

    }
    /**
     * SMS twin of getVoiceVerify, differing only in the slider it resets and in calling isAgent.
     */
    private void getSmsVerify() {
            mPasswordView.setText("");
        NetworkItem item = NetworkUtil.getCurrentNetworkItem(LoginActivity.this);
        if (item == null) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
            mSlider.reSet();
        } else {
            if (getOath() == null) {
                mSlider.reSet();
                Toast.makeText(HuabaoApplication.applicationContext, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.d("oath code", "available");
            String tel = mPhoneView.getText().toString();
            isAgent(tel);
        }
    }



    /**
     * Second stage of the SMS flow after the agent check. The fixed number 12345678912 only shows
     * code entry and the countdown, without sending a request. Any other number must start with 1
     * and pass SysUtil.isPhoneValid before VerificationTask sends the code.
     */
    private void getSms(SmsVerifyReq smsRequest,String tel) {
        if(tel.equals("12345678912")){
            setVerifyBtn();
            verifyLayout.setVisibility(View.VISIBLE);
            mSlider.setVisibility(View.GONE);
        }else {
            Log.e(TAG, "getSms: 4444444444444" );
            if(tel.startsWith("1") && SysUtil.isPhoneValid(tel)) {
                smsRequest.setTel(mPhoneView.getText().toString());
                setVerifyBtn();
                mPasswordView.requestFocus();
                // Failure is reported through sendSmsFail, which undoes the layout changes below
                // and ends the countdown.
                verifyTask = new VerificationTask(this, smsRequest, HuabaoApplication.userContext.getOath(), this);
                verifyTask.execute((Void) null);
                verifyLayout.setVisibility(View.VISIBLE);
                mSlider.setVisibility(View.GONE);

            }else{
                mSlider.reSet();
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                mPhoneView.requestFocus();
            }
        }
    }

    /**
     * Voice counterpart of getSms: it has the same branches, but the code is requested by
     * getVoiceNoauth and the voice slider is the one hidden or reset.
     */
    private void getVoice(String tel) {
        if(tel.equals("12345678912")){
            setVocieVerifyBtn();
            verifyLayout.setVisibility(View.VISIBLE);
            mVoiceSlider.setVisibility(View.GONE);
        }else {
            if(tel.startsWith("1") && SysUtil.isPhoneValid(tel)) {
             setVocieVerifyBtn();       // 倒计时
                mPasswordView.requestFocus();       // 验证码输入位置获得光标
                getVoiceNoauth(tel);
                verifyLayout.setVisibility(View.VISIBLE);
                mVoiceSlider.setVisibility(View.GONE);

            }else{
                mVoiceSlider.reSet();
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                mPhoneView.requestFocus();
            }
        }
    }

    /**
     * Posts only the number to the voice code endpoint. The response is not inspected, so the
     * screen state set by getVoice stays as it is whatever the reply.
     */
    private void getVoiceNoauth(String tel) {
        String url="https://203.0.113.10/api/user/account/voiceauthnoauth/";
        Map<String,String> map=new HashMap<String,String>();
        map.put("tel",tel);
        com.misarex.OkHttpUtil.getInstance().requestJson(url, map, 200, new OnMainCallBack<PhoneBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, int code, PhoneBean phoneBean) {

            }
        }).post();

    }


    /**
     * Returns the cached oath when HuabaoApplication.checkOath has one, storing it in the user
     * context and dismissing the progress shown at the start. Otherwise it starts OathVerifyTask
     * and returns null, and the progress stays up until getOathSucc or getOathFail dismisses it.
     */
    private String getOath() {
        HuabaoApplication.showProgress(this, "正在加载...");
        String mOath = HuabaoApplication.checkOath();
        if (mOath != null) {
            HuabaoApplication.userContext.setOath(mOath);
            HuabaoApplication.dismissProgress();
        } else {
            getOathTask = new OathVerifyTask(this);
            getOathTask.execute((Void) null);
            mOath = null;
        }
        return mOath;
    }

    private void enabledLoginBtn(boolean isEnable) {
        mloginBtn.setEnabled(isEnable);
    }

    /**
     * Seconds left in the current countdown, shared by both countdown methods and by the callbacks
     * that reset it; writing 0 ends a running countdown on its next tick.
     */
    private int time;

    /**
     * Starts a one-second timer whose first tick runs immediately; each tick does its UI work
     * through runOnUiThread. With time at 180, the button shows 180 and counts down to 1. At 180
     * seconds a tick sees 0: it hides the code layout, shows the slider chosen by isSms, unlocks
     * the number and radio buttons, and cancels the timer.
     */
    private void setVerifyBtn() {
        final Timer timer = new Timer();
        time = 180;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            verifyLayout.setVisibility(View.GONE);
                            if(isSms){
                                mSlider.setVisibility(View.VISIBLE);
                                mVoiceSlider.setVisibility(View.GONE);
                            }else {
                                mVoiceSlider.setVisibility(View.VISIBLE);
                                mSlider.setVisibility(View.GONE);
                            }
                            mVerifySms.setEnabled(true);
                            mVerifyVoice.setEnabled(true);
                            mItemType.setEnabled(true);
                            enablePhoneInput(true);
                            // The resend button stays disabled after the countdown ends; a new
                            // code is requested by completing a slider again.
                            verifyBtn.setEnabled(false);
                            timer.cancel();
                        } else {
                            mVerifySms.setEnabled(false);
                            mVerifyVoice.setEnabled(false);
                            mItemType.setEnabled(false);
                            enablePhoneInput(false);
                            verifyBtn.setEnabled(false);
                            verifyBtn.setText(time + "秒后重发");
                            verifyBtn.setTextColor(getResources().getColor(R.color.btn_login_pressed));
                        }
                        // Decrements after displaying, so the label shows the seconds remaining; a
                        // reset to 0 elsewhere ends the count on the following tick.
                        time--;
                    }
                });
            }
        }, 0, 1000);
    }
    /**
     * Same countdown for the voice path, except that it only sets the radio group's own enabled
     * flag, not those of the two radio buttons.
     */
    private void setVocieVerifyBtn() {
        final Timer timer = new Timer();
        time = 180;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            verifyLayout.setVisibility(View.GONE);
                            if(isSms){
                                mSlider.setVisibility(View.VISIBLE);
                                mVoiceSlider.setVisibility(View.GONE);
                            }else {
                                mVoiceSlider.setVisibility(View.VISIBLE);
                                mSlider.setVisibility(View.GONE);
                            }
                            mItemType.setEnabled(true);
                            enablePhoneInput(true);
                            verifyBtn.setEnabled(false);
                            timer.cancel();
                        } else {
                            mItemType.setEnabled(false);
                            enablePhoneInput(false);
                            verifyBtn.setEnabled(false);
                            verifyBtn.setText(time + "秒后重发");
                            verifyBtn.setTextColor(getResources().getColor(R.color.btn_login_pressed));
                        }
                        time--;
                    }
                });

            }
        }, 0, 1000);
    }
    /**
     * Marks the shared user context as logged in with the token and login type, plus the number
     * when one is given. The same values are then saved through AccountDao.
     */
    private void saveUserContext(String token,String mobile,int loginType) {
        HuabaoApplication.userContext.setIsLogin(true);
        HuabaoApplication.userContext.setToken(token);
        HuabaoApplication.userContext.setLoginType(loginType);
        if(mobile!=null){
            HuabaoApplication.userContext.setMobile(mobile);
        }
        new AccountDao(this).saveAccountLoginInfo(token,mobile,loginType,null);
        new AccountDao(this).getAccountLoginInfo();
    }
    @Override
    public void mobileLoginSucc(MobileLoginResponse response) {
        // The SMS task's success path saves the number reported in the server's user object, not
        // the text field.
        saveUserContext(response.getToken(), response.getUser().tel,Constant.LOGIN_TYPE_SMS);
        HuabaoApplication.dismissProgress();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        LoginActivity.this.finish();
    }

    @Override
    public void mobileLoginFail(JSONResponse<MobileLoginResponse> response) {
        HuabaoApplication.dismissProgress();
        // Server detail text, when present, is shown before the generic failure toast, so the user
        // may see two toasts.
        if(response!=null&&response.getResult()!=null&&!SysUtil.isEmptyString(response.getResult().getDetail())){
            Toast.makeText(this, response.getResult().getDetail(), Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStartSliding() {
        Log.e(TAG, "onStartSliding: 11" );
    }

    /**
     * Completing the SMS slider starts the SMS code flow; the voice slider has its own listener.
     */
    @Override
    public void onCompleteSliding() {
        Log.e(TAG, "onCompleteSliding: 22" );
        getSmsVerify();
    }

    @Override
    public void sendSmsFail(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();
        enablePhoneInput(true);
        verifyLayout.setVisibility(View.GONE);
        mSlider.setVisibility(View.VISIBLE);
        // Zeroing time lets the running countdown restore the controls and cancel its timer on the
        // next tick.
        time = 0;
        if (response != null) {
            // Code 429 is reported as too many requests and other codes are shown as numbers; a
            // null response is treated as a network problem.
            if(response.code == 429){
                Toast.makeText(this, "获取验证码频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "获取验证码失败 code: " + response.code, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getOathSucc() {
        HuabaoApplication.dismissProgress();
    }

    @Override
    public void getOathFail() {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching channel flips isSms, swaps the visible slider and zeroes time so any running
        // countdown finishes on its next tick.
        switch (checkedId){
            case R.id.verify_voice:
                isSms=false;
                mVoiceSlider.setVisibility(View.VISIBLE);
                mSlider.setVisibility(View.GONE);
                time=0;
                break;
            case R.id.verify_sms:
                isSms=true;
                mVoiceSlider.setVisibility(View.GONE);
                mSlider.setVisibility(View.VISIBLE);
                time=0;
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the SMS observer registered in initViews before the superclass teardown.
        getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }
}
