/*
 * Runs a real-name certification screen for a device's SIM: on start it loads any existing
 * certification record for the ICCID and shows the matching step, otherwise an empty form. The
 * user enters a name and ID number and fills three photo slots; each photo goes through camera or
 * gallery, then a crop, then compression that writes one copy with a watermark and one without.
 * Confirming checks the form, fetches the device's SIM number over HTTP and opens a phone dialog,
 * where sliding requests a voice code and a 4-digit code must be confirmed. After that,
 * mobileLogin submits the basic data (step one) and uploads the photos (step two) through async
 * tasks whose callbacks this class implements. The methods share state through fields: position
 * picks the photo slot, tempFile and noWaterFile hold the current photo, datas collects the upload
 * paths, and time and times drive the one-second countdowns.
 */
package com.pelmeMex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.Constant;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.domain.NetworkItem;
import com.pelmeMex.domain.bean.IccidBean;
import com.pelmeMex.domain.datacontract.CertRequest;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.domain.datacontract.CertUploadResponse;
import com.pelmeMex.domain.datacontract.GetCertBaseResponse;
import com.pelmeMex.domain.datacontract.SmsVerifyReq;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.task.CertBaseTask;
import com.pelmeMex.task.CertUploadTask;
import com.pelmeMex.task.GetCertBaseTask;
import com.pelmeMex.task.OathVerifyTask;
import com.pelmeMex.task.SmsConfirmTask;
import com.pelmeMex.task.VerificationTask;
import com.pelmeMex.task.VoiceCodeTask;
import com.pelmeMex.task.VoiceConfirmTask;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.SelectPicWindow;
import com.pelmeMex.widget.SlidingLockView;
import com.pelmeMex.widget.StepBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 实名校验
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener,
    CertBaseTask.CertBaseListener, CertUploadTask.CertUploadListener, GetCertBaseTask.GetCertBaseListener,
    SlidingLockView.OnSlidingListener, VerificationTask.OnVerifyListerner,OathVerifyTask.OnOathResponseListerner,
        SmsConfirmTask.OnSmsConfirmListener, VoiceCodeTask.OnVoiceCodeListener{

    /**
     * Custom action bar views; only the left button gets a listener, and it closes the screen
     * through onClick.
     */
    ActionBar actionBar;
    ImageButton barLeft, barRight;
    TextView barTitle;

    //step Bar的控件声明
    StepBarView stepBar;
    /**
     * Step labels that setCurrentStep recolors to show how far the certification has got.
     */
    TextView stepText0, stepText1, stepText2;

    //验证信息输入的控件声明
    RelativeLayout infoInputContainer;
    /**
     * Form fields read by verifyData; setCurrentStep(3) fills them from the stored record and
     * makes them read-only.
     */
    EditText personName, personNumber;
    /**
     * Photo slots 0, 1 and 2; each one's tag is "active" once a processed photo is shown, and
     * verifyData needs all three tagged.
     */
    ImageView cardPositive, cardNegative, personPhoto;
    Button confirmBtn;

    //审查状态信息容器
    RelativeLayout statusTipsContainer;
    /**
     * Status text shown in place of the form for steps 1 and 2.
     */
    TextView statusTips;

    /**
     * Holds the masked name and ID; setCurrentStep makes it visible only for step 2 when a record
     * is loaded.
     */
    LinearLayout personalContainer;
    TextView personalName, personalId;

    //手机登录
    private EditText mPhoneView;
    /**
     * These fields are bound by showPhoneDialog each time the dialog opens, so the handlers that
     * use them only work once that dialog has been built.
     */
    private EditText mPasswordView;
    private Button mloginBtn;
    /**
     * Finishing a slide on this view calls onCompleteSliding, which requests the code; the
     * handlers call reSet so the user can slide again after a failed attempt.
     */
    private SlidingLockView mSlider;
    /**
     * Phone dialog built by showPhoneDialog; mobileLogin and the submit and upload callbacks
     * dismiss it.
     */
    private AlertDialog mAlertDialog;
    private RelativeLayout verifyLayout;
    private Button verifyBtn;
    /**
     * Seconds left before a new code may be requested; setVerifyBtn counts it down once per
     * second, and sendSmsFail sets it to 0 so the next tick ends the countdown.
     */
    private int time;
    ImageButton clearBtn;
    VerificationTask verifyTask;


    /**
     * 进件记录ID
     */
    String uuid;
    /**
     * 实名认证记录
     */
    private CertResponse cert;

    /**
     * 图片文件夹以及图片文件
     */
    File imageDirectory, tempFile, noWaterFile;
    /**
     * Upload file paths by key: "upload" + (slot + 1) holds the watermarked copy and "upload" +
     * (slot + 4) the copy without a watermark, so slot 0 uses upload1 and upload4. The whole map
     * is passed to CertUploadTask.
     */
    private Map<String, String> datas = new HashMap<>();
    /**
     * Sample images by slot, shown in the picker while a slot has no photo yet.
     */
    private Map<Integer, Integer> originalDatas = new HashMap<Integer, Integer>() {
        {
            put(0, R.drawable.original_positive);
            put(1, R.drawable.original_negative);
            put(2, R.drawable.original_person);
        }
    };

    /**
     * Hint string resources by slot, shown in the picker together with the sample image.
     */
    private Map<Integer, Integer> originalTips = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.select_pic_tips_positive);
            put(1, R.string.select_pic_tips_negative);
            put(2, R.string.select_pic_tips_person);
        }
    };

    /**
     * Slot (0 to 2) of the photo being picked; showPickMethod sets it, and onActivityResult,
     * resetView and reviewToView use it later, so only one slot can be in progress at a time.
     */
    private int position;
    //请求类型
    private int requestType = 26;
    /**
     * name and number come from verifyData and tel from dispatchLogin; mobileLogin joins them into
     * the step-one request.
     */
    String number, name, tel;
    String imei;
    /**
     * SIM number used for loading and submitting; it is first read from preferences and then
     * replaced by the value fetched in verifyData.
     */
    String icciddata;
    String agentID;
    String TAG = "ZYZ";
    /**
     * Seconds left on the failure dialog that certBaseFail and certUploadFail share.
     */
    private int times;
    boolean updatefail;
    /**
     * Sets up the action bar, chooses where imei and ICCID come from, binds the views and starts
     * the record load, then creates the photo folder. When there is no connection, a dialog that
     * cannot be cancelled offers a single button that closes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        Log.e(TAG, "onCreate: " +icciddata );
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("实名认证");
        }
        //输入法管理，用于隐藏键盘
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The whole flags value must equal exactly 1 to take the new-user path, which reads imei
        // from the intent extra and the ICCID from the "newiccid" preference; any other value,
        // including 1 combined with other flags, reads both from the stored preferences.
        if (getIntent().getFlags() == 1) {//新用户的Iccid

            imei = getIntent().getStringExtra("imei");
            icciddata = PreferenceUtil.getString(this, "newiccid");
        } else {//初始化或者通过imei获取到的Iccid
            imei = PreferenceUtil.getString(this, "imei");
            icciddata = PreferenceUtil.getString(this, "iccid");
        }
        agentID = PreferenceUtil.getString(this, "agentID");
        Log.e(TAG, "onCreate:IMEI号码 " + imei + "代理商ID" + agentID + "   icciddata   "
                + icciddata);


        // initView also starts loadCertBase, so the ICCID chosen above must already be set here.
        initView();

        HuabaoApplication.showProgress(this, "正在加载...");
        createCache();
        // The load started in initView is already running; this check only adds a dialog whose
        // single button closes the activity.
        if (!NetworkUtil.isAvilableConnection(this)) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            emptyDialog.dismiss();
                            finish();
                        }
                    });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");

        }
    }


    /**
     * 创建本地储存卡缓存
     */
    public void createCache() {
        // Builds "<storage>/<Constant.imageDir>/cert" under external storage when a state string
        // is returned, and under the system root directory otherwise.
        if (Environment.getExternalStorageState() != null) {
            String basePath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.imageDir + File.separator + "cert";
            imageDirectory = new File(basePath);
        } else {
            String basePath = Environment.getRootDirectory().getAbsolutePath()
                    + File.separator + Constant.imageDir + File.separator + "cert";
            imageDirectory = new File(basePath);
        }
        // The folder must exist before the picker builds upload files inside it.
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
    }

    /**
     * 初始化View部分
     */
    private void initView() {
        // Binds the form views and click listeners, then starts the record load, which needs these
        // views for its callbacks.
        infoInputContainer = (RelativeLayout) findViewById(R.id.info_input_container);
        statusTipsContainer = (RelativeLayout) findViewById(R.id.status_tips_container);
        personalContainer = (LinearLayout) findViewById(R.id.personal_container);
        statusTips = (TextView) findViewById(R.id.status_tips);

        personalName = (TextView) findViewById(R.id.personal_name);
        personalId = (TextView) findViewById(R.id.personal_id);

        stepBar = (StepBarView) findViewById(R.id.verify_step_bar);
        stepText0 = (TextView) findViewById(R.id.step_text0);
        stepText1 = (TextView) findViewById(R.id.step_text1);
        stepText2 = (TextView) findViewById(R.id.step_text2);

        personName = (EditText) findViewById(R.id.person_name);
        personNumber = (EditText) findViewById(R.id.person_number);
        cardPositive = (ImageView) findViewById(R.id.card_positive);
        cardNegative = (ImageView) findViewById(R.id.card_negative);
        personPhoto = (ImageView) findViewById(R.id.person_photo);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);

        cardPositive.setOnClickListener(this);
        cardNegative.setOnClickListener(this);
        personPhoto.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);


        // Hides the keyboard once the ID field reaches 18 characters, the longest length the check
        // in verifyData accepts.
        personNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (personNumber.getText().toString().length() == 18) {
                    inputManager.hideSoftInputFromWindow(personNumber.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Started last, so that getCertBaseSucc can use every view bound above.
        loadCertBase();


    }

    /**
     * 查询实名认证资料
     */
private void loadCertBase(){
    // Requests the certification record for the current ICCID with type "26"; the result arrives
    // in getCertBaseSucc or getCertBaseFail, and the failure countdowns call this again when they
    // end.
    HuabaoApplication.showProgress(this, "正在加载...");
    GetCertBaseTask task = new GetCertBaseTask(getApplicationContext(), icciddata,"26", this);
    task.execute((Void) null);
}
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The number_clear, sms_verify and btn_logining ids belong to views in the phone dialog,
        // which showPhoneDialog registers with this same listener.
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.number_clear:
                mPhoneView.setText("");
                break;
            case R.id.sms_verify:
                getSmsVerify();
                break;
            case R.id.card_positive:
                showPickMethod(0);
                break;
            case R.id.card_negative:
                showPickMethod(1);
                break;
            case R.id.person_photo:
                showPickMethod(2);
                break;
            case R.id.confirm_btn://提交数据按钮
                verifyData();
                break;
            case R.id.btn_logining:
                dispatchLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone number and the 4-digit code, then confirms the code with VoiceConfirmTask;
     * on success it goes on to mobileLogin with the name and number saved by verifyData.
     */
    private void dispatchLogin() {
        tel = mPhoneView.getText().toString();
        Log.e(TAG, "dispatchLogin: 新用户电话号码");
        if (!SysUtil.isPhoneValid(tel)) {
            if (tel.equals("12345678912")) {
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!isSmsValid()) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String smscode = mPasswordView.getText().toString();
        VoiceConfirmTask voiceConfirmTask = new VoiceConfirmTask(this, smscode, new VoiceConfirmTask.OnConfirmVoiceListener() {
            @Override
            public void confirmVoiceFail(JSONResponse<SmsVerifyResponse> response) {
                HuabaoApplication.dismissProgress();
                // A server detail message wins; a null response means no reply came at all; any
                // other failure shows a generic message.
                if (response != null && response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
                    Toast.makeText(IdentityActivity.this, response.getResult().detail, Toast.LENGTH_SHORT).show();
                } else if (response == null) {
                    Toast.makeText(IdentityActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IdentityActivity.this, "验证语音验证码失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void confirmVoiceSucc(JSONResponse<SmsVerifyResponse> response) {
                HuabaoApplication.dismissProgress();
                // Only after the code is confirmed does the data get submitted, using the ICCID
                // fetched in verifyData.
                mobileLogin(icciddata, name, number);
            }
        });
        voiceConfirmTask.execute((Void) null);
        HuabaoApplication.showProgress(this, "正在加载...");
    }


/*
    验证姓名，身份证，拍照
    * */

    private void verifyData() {
        // Checks the form in a fixed order and shows a toast for the first problem it finds, then
        // fetches the device's SIM number before opening the phone dialog.
        name = personName.getText().toString();
        number = personNumber.getText().toString();
        // Accepts 14 or 17 digits followed by a digit or X, so the total is 15 or 18 characters;
        // for example, 17 digits plus "x" passes, while 16 characters fail.
        boolean numberFormat = Pattern.compile("^(\\d{14}|\\d{17})(\\d|[xX])$").matcher(number).matches();
        if (SysUtil.isEmptyString(name)) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SysUtil.isEmptyString(number) || (!numberFormat)) {
            Toast.makeText(this, "请填写正确的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // A slot counts only when reviewToView has tagged it "active"; resetView clears the tag
        // whenever a new pick starts.
        if (cardPositive.getTag() == null || (!cardPositive.getTag().toString().equals("active"))) {
            Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cardNegative.getTag() == null || (!cardNegative.getTag().toString().equals("active"))) {
            Toast.makeText(this, "请上传身份证反面照", Toast.LENGTH_SHORT).show();
            return;
        }
        if (personPhoto.getTag() == null || (!personPhoto.getTag().toString().equals("active"))) {
            Toast.makeText(this, "请上传持身份证+手机+半身照", Toast.LENGTH_SHORT).show();
            return;
        }

        // The device query is keyed by the imei and agent id read in onCreate.
        String url = "http://agent.example/vpn/device.php?class=sim_sel&imei=" + imei + "&agent_id=" + agentID;
        Log.e("zyz", "verifyData: " + url);
        // For a record in state 3, the request and its handler match the general path below; the
        // return stops a second request from being sent.
        if (cert != null && cert.getState() == 3) {
            OkHttpUtil.getInstance().requestGet(url, IccidBean.class, new OKCallBack<IccidBean>() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, final IccidBean iccidBean) throws IOException {

                    // OkHttp delivers the response off the main thread, so the field update, the
                    // toast and the dialog must be posted to the UI thread.
                    IdentityActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only result code 100 is taken as success; the SIM value from the
                            // response then replaces icciddata before the phone dialog opens.
                            if (iccidBean.getResultCode() == 100) {
                                Log.e(TAG, "run:icciddata " + iccidBean.getData());
                                icciddata = iccidBean.getData().getSim();

                                initIdentity();
                            } else {
                                Toast.makeText(IdentityActivity.this, "获取设备信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            return;
        }
        OkHttpUtil.getInstance().requestGet(url, IccidBean.class, new OKCallBack<IccidBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final IccidBean iccidBean) throws IOException {
                // Same as above: the result is handled on the UI thread, and only code 100 leads
                // on to the phone dialog.
                IdentityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iccidBean.getResultCode() == 100) {
                            Log.e(TAG, "run111:icciddata " + iccidBean.getData());
                            icciddata = iccidBean.getData().getSim();
                           initIdentity();
                        } else {
                            Toast.makeText(IdentityActivity.this, "获取设备信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }
    /**
     * The identity step at present consists only of opening the phone dialog.
     */
    private void initIdentity (){
        showPhoneDialog();
    }
    /**
     * Inflates a fresh dialog view and rebinds every phone-related field, so earlier bindings are
     * replaced each time; time is reset to 0 and a touch outside will not close the dialog.
     */
    private void showPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.assigned, null);

        verifyLayout = (RelativeLayout) view.findViewById(R.id.sms_verify_layout);
        verifyBtn = (Button) view.findViewById(R.id.sms_verify);
        mPasswordView = (EditText) view.findViewById(R.id.password);
        mPasswordView.setEnabled(true);
        time=0;
        mPhoneView = (EditText) view.findViewById(R.id.phone);

        clearBtn = (ImageButton) view.findViewById(R.id.number_clear);
        mloginBtn = (Button) view.findViewById(R.id.btn_logining);

        mSlider = (SlidingLockView) view.findViewById(R.id.slide_lock);
        mSlider.setOnSlidingListener(this);
        clearBtn.setOnClickListener(this);
        mloginBtn.setOnClickListener(this);
        verifyBtn.setOnClickListener(this);
        builder.setView(view);
        mAlertDialog = builder.show();

        mAlertDialog.setCanceledOnTouchOutside(false);


        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = mPhoneView.getText().toString();
                // Eleven characters is a full mobile number, so the keyboard is hidden; the clear
                // button shows only while there is text.
                if (number.length() == 11) {
                    inputManager.hideSoftInputFromWindow(mPhoneView.getWindowToken(), 0);
                }
                if (number.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //密码输入框的监听
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while exactly four characters are entered.
                if (isSmsValid()) {
                    mPasswordView.setSelection(mPasswordView.getText().length());
                    enabledLoginBtn(true);
                } else {
                    enabledLoginBtn(false);
                }
                if (mPasswordView.getText().toString().length() == 4) {
                    //隐藏软件盘
                    inputManager.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 发送短信或者语音
     */
    private void getSmsVerify() {
        // Clears any old code, then checks the network and the oath value before a voice code is
        // requested; each failed check resets the slider so the user can try again.
        mPasswordView.setText("");
        final NetworkItem item = NetworkUtil.getCurrentNetworkItem(IdentityActivity.this);
        if (null == item) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            emptyDialog.dismiss();
                        }
                    });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
            mSlider.reSet();
        } else {
            //Oath验证
            if (getOath() == null) {
                mSlider.reSet();
                Toast.makeText(HuabaoApplication.applicationContext, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.d("oath code", HuabaoApplication.userContext.getOath());

            //验证短信
            SmsVerifyReq smsRequest = new SmsVerifyReq();
            String tel = mPhoneView.getText().toString();
            if (!tel.equals("12345678912")) {
                // A number must start with 1 and pass SysUtil.isPhoneValid; then the resend
                // countdown starts and a voice code is requested, and the code entry replaces the
                // slider.
                if (tel.startsWith("1") && SysUtil.isPhoneValid(tel)) {
                    smsRequest.setTel(mPhoneView.getText().toString());

                    setVerifyBtn();
                    mPasswordView.requestFocus();
                    VoiceCodeTask voiceCodeTask = new VoiceCodeTask(this, this);
                    voiceCodeTask.execute((Void) null);
                    HuabaoApplication.showProgress(this, "正在加载...");
                    verifyLayout.setVisibility(View.VISIBLE);
                    mSlider.setVisibility(View.GONE);
                } else {
                    mSlider.reSet();
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    mPhoneView.requestFocus();
                }
            } else {
                setVerifyBtn();
                verifyLayout.setVisibility(View.VISIBLE);
                mSlider.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Ticks every 1000 ms starting at once, beginning at 180; each tick shows the seconds left and
     * then subtracts one, so after about 180 s the tick that sees 0 brings the slider back,
     * re-enables phone entry and cancels the timer.
     */
    private void setVerifyBtn() {
        final Timer timer = new Timer();
        time = 180;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (time <= 0) {
                            verifyLayout.setVisibility(View.GONE);
                            mSlider.setVisibility(View.VISIBLE);
                            enablePhoneInput(true);
                            verifyBtn.setEnabled(false);

                            timer.cancel();

                        } else {
                            enablePhoneInput(false);
                            verifyBtn.setEnabled(false);
                            verifyBtn.setText(time + "秒后重发");
                            verifyBtn.setTextColor(getResources().getColor(R.color
                                    .btn_login_pressed));
                        }
                        time--;
                    }

                });
            }
        }, 0, 1000);

    }

    OathVerifyTask getOathTask;

    /**
     * 获取Oath验证
     * @return oath
     */
    private String getOath() {
        // Shows progress; it is dismissed here when a cached value exists, or otherwise by
        // getOathSucc or getOathFail once the task ends.
        HuabaoApplication.showProgress(this, "正在加载...");
        String mOath = HuabaoApplication.checkOath();
        if (mOath != null) {
            HuabaoApplication.userContext.setOath(mOath);
            HuabaoApplication.dismissProgress();


        } else {//重新获取 Oath
            getOathTask = new OathVerifyTask(this);
            //异步任务获取Oath后验证短信
            getOathTask.execute((Void) null);

            return null;
        }

        return mOath;
    }

    /**
     * 设置验证码短信控件 是否可操作
     */
    private void enablePhoneInput(boolean enable) {
        mPhoneView.setEnabled(enable);
        clearBtn.setVisibility(enable ? View.VISIBLE : View.GONE);

    }
    /**
     * Only the length is checked: any four characters pass.
     */
    private boolean isSmsValid() {
        String password = mPasswordView.getText().toString();
        return password.length() == 4;
    }

    private void enabledLoginBtn(boolean flag) {
        mloginBtn.setEnabled(flag);
    }
    /**
     * Closes the dialog and submits. If a loaded record already has an item id and an id, step one
     * is skipped and the photos are uploaded under cert.getId(). Otherwise the basic data is sent,
     * and certBaseSucc starts the upload with the new id. The name field is built as
     * name#tel#imei; for example, "N", "T" and "I" give "N#T#I", and setCurrentStep(3) later
     * splits on "#" to get the name back.
     */
    private void mobileLogin(String icciddata, String name, String number) {
        Log.e(TAG, "mobileLogin:ICCID号码 " + icciddata + "代理商ID" + agentID);
        mAlertDialog.dismiss();
        if (cert != null && cert.getItem_id() != null && cert.getId() != null) {
            //第二步
            Log.e(TAG, "mobileLogin: 第二步");
            CertUploadTask task = new CertUploadTask(IdentityActivity.this, cert.getId(), datas, this);
            task.execute((Void) null);
        } else {
            //第一步
            Log.e(TAG, "mobileLogin: 第一步");
            CertRequest certRequest = new CertRequest(icciddata, name + "#" + tel + "#" + imei, number, requestType);
            CertBaseTask certBaseTask = new CertBaseTask(this, certRequest, this);
            certBaseTask.execute((Void) null);
        }

        HuabaoApplication.showProgress(this, "正在加载...");


    }

    @Override
    public void certBaseSucc(JSONResponse<CertResponse> response) {
        // Only a non-empty id leads on to step two; that id becomes uuid and is sent along with
        // every path in datas.
        if (response.getResult() != null && !SysUtil.isEmptyString(response.getResult().getId())) {
            uuid = response.getResult().getId();
            CertUploadTask task = new CertUploadTask(IdentityActivity.this, uuid, datas, this);
            task.execute((Void) null);
        }
    }

    /**
     * 第一步提交基本信息失败回掉
     * @param response
     */
    @Override
    public void certBaseFail(JSONResponse<CertResponse> response) {
        // Shows a 30-second countdown dialog and then reloads the record. The first tick, where
        // times is 30, adds the dialog through commitAllowingStateLoss so it can still be shown
        // after the activity state has been saved. Each tick updates the text, and the tick that
        // sees 0 closes the dialog, cancels the timer and calls loadCertBase. The dialog's only
        // button closes the screen instead.
        HuabaoApplication.dismissProgress();
        mAlertDialog.dismiss();
        final CustomDialogFragment emptyDialog = new CustomDialogFragment();
        emptyDialog.setTitle("提示");
        emptyDialog.setCancelable(false);
        final Timer timers = new Timer();
        times = 30;

        timers.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (times <= 0) {
                            emptyDialog.dismiss();
                            timers.cancel();
                            loadCertBase();
                        } else {
                            emptyDialog.setText(times + "s");
                            emptyDialog.setMessage(Constant.WarningMessage.dialogFail);
                            emptyDialog.setSingleListener("", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    emptyDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        if (times == 30) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(emptyDialog, "empty_dialog");
                            ft.commitAllowingStateLoss();
                        }
                        times--;
                    }

                });
            }
        }, 0, 1000);


    }

    /**
     * 第二步图片上传成功回调
     *
     * @param response
     */
    @Override
    public void certUploadSucc(JSONResponse<CertUploadResponse> response) {
        // Step two succeeded, so the form is swapped for the under-review status.
        HuabaoApplication.dismissProgress();
        mAlertDialog.dismiss();
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        setCurrentStep(1);//跳到审核界面
    }

    /**
     * 第二步图片上传失败回调
     *
     * @param response
     */
    @Override
    public void certUploadFail(JSONResponse<CertUploadResponse> response) {
        // Same 30-second countdown as certBaseFail: the dialog is added on the first tick, it
        // reloads the record at 0, and its button closes the screen.
        HuabaoApplication.dismissProgress();
        mAlertDialog.dismiss();
        final CustomDialogFragment emptyDialog = new CustomDialogFragment();
        emptyDialog.setTitle("提示");
        emptyDialog.setCancelable(false);
        final Timer timers = new Timer();
        times = 30;

        timers.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (times <= 0) {
                            emptyDialog.dismiss();
                            timers.cancel();
                            loadCertBase();
                        } else {
                            emptyDialog.setText(times + "s");
                            emptyDialog.setMessage(Constant.WarningMessage.dialogFail);
                            emptyDialog.setSingleListener("", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    emptyDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        if (times == 30) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(emptyDialog, "empty_dialog");
                            ft.commitAllowingStateLoss();
                        }
                        times--;
                    }

                });
            }
        }, 0, 1000);
    }


    /**
     * 某一步骤和对应的逻辑
     *
     * @param step
     */
    private void setCurrentStep(int step) {
        // Steps 0 to 2 match the step bar: 0 is the empty form, 1 is under review and 2 is
        // approved. Step 3 shows the bar at 0 but fills the form from the stored record and makes
        // it read-only.
        stepBar.setCurrentStep(step);
        switch (step) {
            case 0:
                stepText0.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                stepText1.setTextColor(ContextCompat.getColor(this,R.color.btn_gray_pressed));
                stepText2.setTextColor(ContextCompat.getColor(this,R.color.btn_gray_pressed));
                infoInputContainer.setVisibility(View.VISIBLE);
                statusTipsContainer.setVisibility(View.GONE);
                break;
            case 1:
                stepText0.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                stepText1.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                stepText2.setTextColor(ContextCompat.getColor(this,R.color.btn_gray_pressed));
                infoInputContainer.setVisibility(View.GONE);
                statusTipsContainer.setVisibility(View.VISIBLE);
                statusTips.setText(R.string.certification_status_ing);
                break;
            case 2:
                stepText0.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                stepText1.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                stepText2.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                infoInputContainer.setVisibility(View.GONE);
                statusTipsContainer.setVisibility(View.VISIBLE);
                statusTips.setText(R.string.certification_status_success);
                if (cert != null) {
                    personalContainer.setVisibility(View.VISIBLE);
                   String name = cert.getUser_name();
                 String id =    cert.getUser_id();

                    Log.e(TAG, "setCurrentStep: " + step);
                    // The name from index 1 to its end and the ID from index 6 to four before its
                    // end are passed to SysUtil.starFormatString for display.
                    String formatName = SysUtil.starFormatString(name, 1, name.length());
                    String formatId = SysUtil.starFormatString(id, 6, id.length() - 4);

                    personalName.setText(formatName);
                    personalId.setText(formatId);


                }
                break;
            case 3:
                stepBar.setCurrentStep(0);
                stepText0.setTextColor(ContextCompat.getColor(this,R.color.btn_logout_normal));
                stepText1.setTextColor(ContextCompat.getColor(this,R.color.btn_gray_pressed));
                stepText2.setTextColor(ContextCompat.getColor(this,R.color.btn_gray_pressed));
                infoInputContainer.setVisibility(View.VISIBLE);
                statusTipsContainer.setVisibility(View.GONE);
                if (cert != null &&cert.getUser_name()!=null&&cert.getUser_id()!=null) {
                  String name = cert.getUser_name();
                 String id =    cert.getUser_id();
                    Log.e(TAG, "setCurrentStep: " + step);
                  // The stored user name uses the name#tel#imei layout built in mobileLogin, so
                  // the first part is the person's name.
                  String[] split = name.split("#");
                    String personname = split[0];
                    for (int i = 0; i < split.length; i++) {
                        Log.e(TAG, "setCurrentStep: part " + i);

                    }
                    personName.setText(personname);
                    // A null key listener makes the field read-only, so the loaded name and ID
                    // cannot be edited.
                    personName.setKeyListener(null);
                    personNumber.setText(id);
                    personNumber.setKeyListener(null);


                }

                break;
            default:
                break;

        }
    }

    private InputMethodManager inputManager;

    /**
     * 弹出照片选择方式
     * @param current
     */
    private void showPickMethod(int current) {
        // Records the slot for later use in onActivityResult. The sample image and hint are shown
        // only when the slot has no photo yet; otherwise getImageSrc below shows the current
        // photo.
        position = current;
        final SelectPicWindow popupWindow = new SelectPicWindow(this,
                new String[]{"拍照", "从相册"});
        String key = "upload" + (position + 1);
        if (!datas.containsKey(key)) {
            Bitmap src = BitmapFactory.decodeResource(getResources(), originalDatas.get(current));
            popupWindow.setImageShow(src);
            popupWindow.setPicTips(originalTips.get(current));
        }
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int current, long id) {
                Intent intent;

                // The slot is cleared before the camera or gallery opens, so if the user cancels
                // there, the slot stays empty and verifyData will ask for it again.
                resetView();
                switch (current) {
                    case 0://拍照

                        popupWindow.dismiss();
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Slot 0 writes upload1.jpg (watermarked) and upload4.jpg (without a
                        // watermark); old files are deleted so that nothing stale remains if a
                        // step fails.
                        tempFile = new File(imageDirectory.getPath() + File.separator + "upload" + (position + 1) + ".jpg");
                        noWaterFile = new File(imageDirectory.getPath() + File.separator + "upload" + (position + 4) + ".jpg");
                        if (tempFile.exists()) {//如果拍照得来的图片存在 就删除
                            tempFile.delete();
                        }
                        if (noWaterFile.exists()) {//如果无水印图片存在 就删除
                            noWaterFile.delete();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        // Request codes: 10003 is the camera, 10002 the gallery and 10004 the
                        // crop; onActivityResult routes by these values.
                        startActivityForResult(intent, 10003);
                        break;
                    case 1://选取文件

                        popupWindow.dismiss();
                        intent = new Intent(Intent.ACTION_PICK);
                        tempFile = new File(imageDirectory.getPath() + File.separator + "upload" + (position + 1) + ".jpg");
                        noWaterFile = new File(imageDirectory.getPath() + File.separator + "upload" + (position + 4) + ".jpg");
                        if (tempFile.exists()) {//如果图片存在 就删除
                            tempFile.delete();
                        }
                        if (noWaterFile.exists()) {
                            noWaterFile.delete();
                        }
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 10002);
                        break;
                    default:
                        break;
                }
            }
        });
        Bitmap src = getImageSrc(current);
        if (src != null) {
            popupWindow.setImageShow(src);
        }
        // Anchored below the action bar's custom view, which onCreate sets up.
        popupWindow.showAsDropDown(actionBar.getCustomView());
    }


    /**
     * 重置某个位置的UI组件
     */
    private void resetView() {
        // Removes both paths for the current slot from datas and clears its tag, so the slot no
        // longer counts as filled.
        datas.remove("upload" + (position + 1));
        datas.remove("upload" + (position + 4));

        switch (position) {
            case 0:

                cardPositive.setImageResource(R.drawable.photo_plus);
                cardPositive.setTag(null);
                break;
            case 1:

                cardNegative.setImageResource(R.drawable.photo_plus);
                cardNegative.setTag(null);
                break;
            case 2:

                personPhoto.setImageResource(R.drawable.photo_plus);
                personPhoto.setTag(null);
                break;
            default:
                break;
        }
    }

    /**
     * 根据位置获取图片
     *
     * @param position
     * @return
     */
    private Bitmap getImageSrc(int position) {
        // Decodes the watermarked copy for the slot, or returns null when none has been stored.
        Bitmap src = null;
        String key = "upload" + (position + 1);
        if (datas.containsKey(key)) {
            src = BitmapFactory.decodeFile(datas.get(key));
        }

        return src;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored. Gallery and camera results both go to the crop,
        // which writes to tempFile. Once the crop returns, compressBitmap overwrites tempFile with
        // the watermarked copy and writes noWaterFile, the preview is decoded from tempFile, and
        // both paths are stored under the current slot's keys.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10002:
                    Uri pickUri = data.getData();
                    startPhotoZoom(pickUri);
                    break;
                case 10003:
                    Uri captureUri = Uri.fromFile(tempFile);
                    startPhotoZoom(captureUri);
                    break;
                case 10004:
                    compressBitmap(tempFile, noWaterFile, Bitmap.CompressFormat.JPEG);
                    Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());
                    reviewToView(bitmap);
                    datas.put("upload" + (position + 1), tempFile.getPath());
                    datas.put("upload" + (position + 4), noWaterFile.getPath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加水印
     *
     * @param bmp
     * @return
     */
    private Bitmap markTips(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap tipsBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(tipsBitmap);
        Paint mPaint = new Paint();
        canvasTemp.drawBitmap(bmp, 0, 0, mPaint);
        Bitmap waterPrint = BitmapFactory.decodeResource(getResources(), R.drawable.water_print);
        int waterWidth = waterPrint.getWidth();
        int waterHeight = waterPrint.getHeight();
        if (height > 600 && width > 600) {
            int x = 0, y1 = 0, y2 = 0;
            float wscale = (float) width / waterWidth;
            // Division runs before the multiplication, so this is height/waterHeight times 2; the
            // width ratio wins unless the photo is very wide.
            float hscale = (float) height / waterHeight * 2;
            float scale = Math.min(wscale, hscale);
            Bitmap scaleBitmap = resize(waterPrint, scale);
            waterWidth = scaleBitmap.getWidth();
            waterHeight = scaleBitmap.getHeight();
            if (width <= waterWidth) {
                x = 0;
            } else {
                x = (width - waterWidth) / 2;

            }
            y1 = (height - waterHeight * 2) / 3;
            y2 = y1 * 2 + waterHeight;
            canvasTemp.drawBitmap(scaleBitmap, x, y1, mPaint);
            canvasTemp.drawBitmap(scaleBitmap, x, y2, mPaint);
        } else if (height > waterHeight && height < waterHeight * 2) {
            int x = 0;
            if (width <= waterWidth) {
                x = 0;
            } else {
                x = (width - waterWidth) / 2;
            }
            canvasTemp.drawBitmap(waterPrint, x, 0, mPaint);
            canvasTemp.drawBitmap(waterPrint, x, waterHeight - 50, mPaint);
        } else if (height > waterHeight * 2) {
            int x = 0;
            if (width <= waterWidth) {
                x = 0;
            } else {
                x = (width - waterWidth) / 2;
            }
            int y1 = (height - waterHeight * 2) / 3;
            int y2 = y1 * 2 + waterHeight;
            canvasTemp.drawBitmap(waterPrint, x, y1, mPaint);
            canvasTemp.drawBitmap(waterPrint, x, y2, mPaint);
        } else {
            canvasTemp.drawBitmap(waterPrint, 0, 0, mPaint);
        }
        canvasTemp.save(Canvas.ALL_SAVE_FLAG);
        return tipsBitmap;
    }

    /**
     * Returns a new bitmap scaled by the same factor in both directions.
     */
    private Bitmap resize(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /***********************************
     * 图片压缩
     **********************************/
    public void compressBitmap(File file, File noWaterFile, Bitmap.CompressFormat imgType) {
        // The first decode reads only the bounds, so the size is known before any pixels are
        // loaded.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float maxSize = 600f;

        int scale = 1;
        // The sample size is the larger whole-number ratio to 600; for example, 2400x1800 gives
        // ratios 4 and 3, so 4, and a decode of about 600x450.
        if (w > maxSize || h > maxSize) {
            int ws = (int) (w / maxSize);
            int hs = (int) (h / maxSize);
            scale = ws > hs ? ws : hs;
        }

        // Keeps the sample size at least 1.
        if (scale <= 0) {
            scale = 1;
        }
        newOpts.inSampleSize = scale;// 设置缩放比例
        newOpts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), newOpts);
        Bitmap result = markTips(bmp);

        // 字节流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Quality starts at 100 and falls by 10 while the output is over 200 KB, stopping at
            // 10 whatever the size; for example, if 100 and 90 are too large but 80 fits, the file
            // without a watermark is saved at 80.
            int options = 100;
            bmp.compress(imgType, options, baos);
            while (baos.toByteArray().length / 1024 > 200 && options != 10) { // 压缩文件 <200KB

                baos.reset();
                options -= 10;
                bmp.compress(imgType, options, baos);/* 质量压缩方法，把压缩后的数据存放到baos中 */
            }
            FileOutputStream noWaterFos = new FileOutputStream(noWaterFile);
            //图片添加到本地
            noWaterFos.write(baos.toByteArray());
            noWaterFos.flush();
            noWaterFos.close();
            baos.reset();
            // The watermarked copy resumes from the quality left by the first loop, so its quality
            // is never higher than that of the copy without a watermark.
            result.compress(imgType, options, baos);
            while (baos.toByteArray().length / 1024 > 200 && options != 10) { // 压缩文件 <200KB

                baos.reset();
                options -= 10;
                result.compress(imgType, options, baos);/* 质量压缩方法，把压缩后的数据存放到baos中 */
            }


            // Overwrites the cropped original with the watermarked bytes; from here on, tempFile
            // is the watermarked copy.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 图片回显到页面
     *
     * @param src
     */
    private void reviewToView(Bitmap src) {
        // Tagging the slot "active" is what lets verifyData accept it; a null bitmap leaves the
        // slot untagged.
        if (src != null) {
            switch (position) {
                case 0:
                    cardPositive.setImageBitmap(src);
                    cardPositive.setTag("active");
                    break;
                case 1:

                    cardNegative.setImageBitmap(src);
                    cardNegative.setTag("active");
                    break;
                case 2:

                    personPhoto.setImageBitmap(src);
                    personPhoto.setTag("active");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sends the image to a crop activity told to write its result to tempFile instead of returning
     * data, which is why the 10004 branch reads tempFile.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, 10004);
    }

    /**
     * 获取基本资料成功回调
     * 获取到基本资料 的人跳审核界面
     */
    @Override
    public void getCertBaseSucc(JSONResponse<GetCertBaseResponse> response) {
       // Uses only the first record returned: it sets uuid and cert, saves the record locally and
       // picks the screen from its state. With no records, the empty form is shown.
       HuabaoApplication.dismissProgress();
        if (response != null && response.getResult() != null && response.getResult().getResults().length > 0) {
            uuid = response.getResult().getResults()[0].getId();
            cert = response.getResult().getResults()[0];

            //本地化 持久化实名资料
            Observable.just(response).observeOn(Schedulers.computation()).subscribe(
                    new Action1<JSONResponse<GetCertBaseResponse>>() {
                        @Override
                        public void call(JSONResponse<GetCertBaseResponse> response) {
                            IdentityDao dao = new IdentityDao(getApplicationContext());
                            dao.delete();
                            dao.insert(response.getResult().getResults()[0]);
                        }
                    });
            // State 1 shows under review, 2 shows approved, and 0 shows the form filled from the
            // record (step 3); every other state, including 3, shows the empty form.
            if (response.getResult().getResults()[0].getState() == 1) {
                setCurrentStep(1);
            } else if (response.getResult().getResults()[0].getState() == 2) {
                setCurrentStep(2);
            } else if (response.getResult().getResults()[0].getState() == 0) {
                setCurrentStep(3);
            } else {
                setCurrentStep(0);
            }

        } else {
            setCurrentStep(0);
        }

    }

    @Override
    public void getCertBaseFail(JSONResponse<GetCertBaseResponse> response) {
        // On failure, the local copy of the record is deleted on a computation thread; the screen
        // is left in the state its layout defines.
        Log.e(TAG, "getCertBaseFail: "+response.code );
        HuabaoApplication.dismissProgress();

        Observable.just(response).observeOn(Schedulers.computation()).subscribe(
                new Action1<JSONResponse<GetCertBaseResponse>>() {
                    @Override
                    public void call(JSONResponse<GetCertBaseResponse> response) {
                        IdentityDao dao = new IdentityDao(getApplicationContext());
                        dao.delete();
                    }
                });

    }



    /**
     * 验证相关
     */
    @Override
    public void onStartSliding() {


    }

    /**
     * The slider is the only trigger for requesting a code from the dialog.
     */
    @Override
    public void onCompleteSliding() {
        getSmsVerify();

    }

    /**
     * Brings back the slider and phone entry; setting time to 0 makes the running countdown's next
     * tick cancel its timer. HTTP 429 (too many requests) gets its own message.
     */
    @Override
    public void sendSmsFail(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();
        enablePhoneInput(true);
        verifyLayout.setVisibility(View.GONE);
        mSlider.setVisibility(View.VISIBLE);
        time = 0;
        if (response != null) {
            if (response.code == 429) {
                Toast.makeText(this, "获取验证码频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(IdentityActivity.this, "获取验证码失败 code: " + response.code, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(IdentityActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取Oath验证码
     */
    @Override
    public void getOathSucc() {
        // Only hides the progress; the code is not requested again, so the user slides again.
        HuabaoApplication.dismissProgress();
    }

    @Override
    public void getOathFail() {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();

    }

    /**
     * A server detail message wins; otherwise a generic error is shown, or a network message when
     * there was no response.
     */
    @Override
    public void confirmSmsFail(JSONResponse<SmsVerifyResponse> response) {
        if (response != null) {
            if (response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
                Toast.makeText(this,
                        response.getResult().detail, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(IdentityActivity.this,
                        "请求错误", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(IdentityActivity.this,
                    "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Like the voice-confirm success in dispatchLogin, this goes on to submit the data.
     */
    @Override
    public void confirmSmsSucc(JSONResponse<SmsVerifyResponse> response) {
        mobileLogin(icciddata, name, number);

    }

    /**
     * The code was sent, and the countdown started in getSmsVerify is already running.
     */
    @Override
    public void sendVoiceCodeSucc(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();

    }

    /**
     * A server detail message wins; a null response shows the network message; any other failure
     * shows a generic message.
     */
    @Override
    public void sendVoiceCodeFail(JSONResponse<SmsVerifyResponse> response) {
        HuabaoApplication.dismissProgress();
        if (response != null && response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        } else if (response == null) {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送语音验证码失败", Toast.LENGTH_SHORT).show();
        }

    }
}
