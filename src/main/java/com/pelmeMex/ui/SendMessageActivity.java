/*
 * Composes an SMS that is sent through a chosen device IMEI at a given time. onCreate reads
 * phoneList from the launching intent and preselects the logged-in account's IMEI, but only when
 * that device has sms enabled; the bar_right button opens a popup listing every sms-capable IMEI
 * so the user can choose another. The send button checks the IMEI, a mobile number and the
 * content, builds a four-character HHmm send time and starts PhoneSmsTask, whose success or
 * failure callback dismisses the progress indicator and reports the outcome. The recipient can
 * also come from ContactsActivity through request code 4. The time picker reads the hour and
 * minute label arrays built in onCreate.
 */
package com.pelmeMex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.PhoneSmsRequest;
import com.pelmeMex.task.PhoneSmsTask;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.TimePickerWindow;
import com.pelmeMex.widget.TopSelectPopupWindow;
import com.pelmeMex.widget.contactpicker.ContactsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendMessageActivity extends BaseActivity implements
        View.OnClickListener, PhoneSmsTask.SendSmsListener {

    Toolbar toolbar;
    ImageButton barLeft;
    TextView barRight, barTitle, timeView;
    EditText receiver, msgContent;
    ImageView addReceiver;
    RelativeLayout checkTimeContainer;
    CheckBox checkBox;
    Button sendBtn;
    Intent resultIntent;
    /**
     * number is written when a contact is picked, but the send handler reads the receiver field's
     * text instead. currentImei stays null until a matching device is found or picked, and sending
     * is refused while it is empty.
     */
    String number, currentImei;
    List<PhoneItemResponse> phoneList;
    /**
     * This is assigned in onCreate, before any click or touch handler can use it.
     */
    private InputMethodManager manager = null;
    /**
     * These hold "0时".."23时" and "0分".."59分". The picker returns indices into them, and the
     * confirm handler strips the suffixes again.
     */
    String[] hourLabels, minuteLabels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(
                    R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(
                    R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(
                    R.id.bar_right);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("选择IMEI");
            barRight.setOnClickListener(this);
            barLeft.setOnClickListener(this);
            barTitle.setText("空中短信下发");
        }

        resultIntent = getIntent();
        phoneList = resultIntent.getParcelableArrayListExtra("phoneList");
        for (PhoneItemResponse item : phoneList) {

            // The account's IMEI is accepted only if its entry in phoneList also has sms enabled.
            // Otherwise currentImei stays unset and the user must choose one with the bar button.
            if (HuabaoApplication.accountLogin.getImei()
                    .equals(item.getImei())
                    && item.getFunctions().sms) {

                currentImei = HuabaoApplication.accountLogin.getImei();
                break;
            }
        }
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        // 生成数据源
        hourLabels = new String[24];
        // For example, index 9 becomes "9时".
        for (int i = 0; i < 24; i++) {
            hourLabels[i] = i + "时";
        }
        minuteLabels = new String[60];
        for (int j = 0; j < 60; j++) {
            minuteLabels[j] = j + "分";
        }

        // 如果网络连接不可用，则添加一个dialog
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
            emptyDialog.show(SendMessageActivity.this.getSupportFragmentManager(), "empty_dialog");
        }
    }

    private void initView() {
        receiver = (EditText) findViewById(R.id.message_recipient);
        addReceiver = (ImageView) findViewById(R.id.add_recipient);
        checkTimeContainer = (RelativeLayout) findViewById(R.id.message_time_container);
        checkBox = (CheckBox) findViewById(R.id.message_timer_check);
        timeView = (TextView) findViewById(R.id.message_time);
        msgContent = (EditText) findViewById(R.id.message_content);
        sendBtn = (Button) findViewById(R.id.send_message);
        checkTimeContainer.setOnClickListener(this);
        addReceiver.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        timeView.setOnClickListener(this);
        // 设置初始的短信发送时间
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The default shown time is five minutes ahead: at 14:58 it shows 15:03, and at 23:57 it
        // wraps to 00:02.
        calendar.add(Calendar.MINUTE, 5); // 5分钟以后
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // The "HH:mm" form matters because the send handler removes the colon to get the
        // four-digit time.
        timeView.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                this.finish();
                break;
            case R.id.bar_right:
                showSelectDialog();
                break;
            case R.id.send_message:
                // This local variable hides the number field, so a picked contact reaches sending
                // only through the text that was put into receiver.
                String number;
                // Each failed check shows a toast and breaks out of the switch, so no task starts
                // until every check passes.
                if (SysUtil.isEmptyString(currentImei)) {
                    Toast.makeText(this, "请选择IMEI", Toast.LENGTH_SHORT).show();
                    break;
                }
                number = receiver.getText().toString();
                if (SysUtil.isEmptyString(number)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // This accepts exactly 11 digits that begin with 13, 14, 15, 17 or 18. For
                    // example, "13812345678" passes, while "16612345678", a 10-digit number, or
                    // one with a "+86" prefix fails.
                    Pattern p = Pattern
                            .compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
                    Matcher m = p.matcher(number);
                    if (!m.matches()) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                String msgContentStr = msgContent.getText().toString();
                if (SysUtil.isEmptyString(msgContentStr)) {
                    Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                    break;
                }
                String msgSendTime;
                // When no time is chosen, the send time is now plus five minutes, formatted with
                // the pattern "HHmm". When a time is chosen, the shown text is used, so "09:05"
                // becomes "0905".
                if (!checkBox.isChecked()) {
                    Calendar date = Calendar.getInstance();
                    date.add(Calendar.MINUTE, 5);
                    msgSendTime = SysUtil.getFormatDate(date.getTime(), "HHmm");
                } else {
                    msgSendTime = timeView.getText().toString().replace(":", "");
                }
                PhoneSmsRequest request = new PhoneSmsRequest(1, number, msgSendTime, msgContentStr);
                PhoneSmsTask phoneSmsTask = new PhoneSmsTask(this, currentImei, request, this);
                phoneSmsTask.execute((Void) null);
                // The progress indicator stays up until sendSmsSucc or sendSmsFail dismisses it.
                HuabaoApplication.showProgress(this, "正在加载...");
                break;
            case R.id.add_recipient:
                Intent intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("type", ContactsActivity.TYPE_PICK);
                // Request code 4 is the value onActivityResult matches to fill in the recipient.
                startActivityForResult(intent, 4);
                break;
            case R.id.message_time_container:
                // Tapping the container toggles the checkbox and the time view together. The
                // checkbox alone decides whether the send handler uses the shown time.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    timeView.setVisibility(View.GONE);
                } else {
                    checkBox.setChecked(true);
                    timeView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.message_time:
                // 点击时间时，隐藏软键盘
                manager.hideSoftInputFromWindow(v
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                final TimePickerWindow pickerWindow = new TimePickerWindow(
                        this, hourLabels, minuteLabels);
                pickerWindow
                        .setConfirmListener(new TimePickerWindow.OnConfirmListener() {
                            @Override
                            public void onConfirm(int hourPosition, int minutePosition) {
                                pickerWindow.dismiss();
                                // The suffixes are removed and single digits padded. For example,
                                // hour index 7 and minute index 5 give "7" and "5", then "07" and
                                // "05", and so "07:05", which matches the format set in initView.
                                String hour = hourLabels[hourPosition].replace("时", "");
                                String minutes = minuteLabels[minutePosition].replace("分",
                                        "");
                                if (hour.length() == 1) {
                                    hour = "0" + hour;
                                }
                                if (minutes.length() == 1) {
                                    minutes = "0" + minutes;
                                }
                                timeView.setText(hour + ":" + minutes);
                            }
                        });
                pickerWindow.showAsDropDown(toolbar);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is read only when the picker reports success.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:// 修改选中的电话号码
                    // The recipient is expected in a string extra named "number", and it
                    // overwrites whatever was typed.
                    Bundle bundle = data.getExtras();
                    number = bundle.getString("number");
                    receiver.setText(number);
                    break;
            }
        }
    }

    @Override
    public void sendSmsSucc(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        // The screen closes only on success. A failure keeps the typed message so it can be sent
        // again.
        finish();
    }

    @Override
    public void sendSmsFail(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        // A detail message from the server is shown when there is one; otherwise the generic
        // failure text is used.
        if (response != null && response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示选择框
     */
    private void showSelectDialog() {
        // 使用rx
        Observable.create(new Observable.OnSubscribe<String[]>() {
            // This builds the list of IMEIs for sms-capable devices, in phoneList order, on the io
            // scheduler. A null list or a list with no capable device gives an empty array. The
            // popup itself is built on the main thread below.
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                String[] strings;
                List<PhoneItemResponse> tempPhoneList = new ArrayList<>();
                if (phoneList != null) {
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (phoneList.get(i).getFunctions().sms) {
                            tempPhoneList.add(phoneList.get(i));
                        }
                    }

                    if (tempPhoneList.size() == 0) {
                        strings = new String[0];
                    } else {
                        strings = new String[tempPhoneList.size()];
                        for (int i = 0; i < tempPhoneList.size(); i++) {
                            strings[i] = tempPhoneList.get(i).getImei();
                        }
                    }
                } else {
                    strings = new String[0];
                }
                subscriber.onNext(strings);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String[]>() {
            @Override
            public void call(final String[] strings) {
                final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(SendMessageActivity.this, strings);
                topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the IMEI that is already selected does nothing and leaves the
                        // popup open. Choosing a different one closes the popup and becomes the
                        // IMEI used for sending.
                        if (SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[position])) {
                            topSelectPopupWindow.dismiss();
                            currentImei = strings[position];
                        }
                    }
                });
                topSelectPopupWindow.showAsDropDown(toolbar);
                // The current IMEI's row is marked if it is in the list. If there is no current
                // IMEI, or it is not sms-capable, no row is marked.
                for (int i = 0; i < strings.length; i++) {
                    if (!SysUtil.isEmptyString(currentImei) && strings[i].equals(currentImei)) {
                        topSelectPopupWindow.setSelectPosition(i);
                        break;
                    }
                }
            }
        });
    }

    // 让软键盘退出
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed, so tapping empty space on a
        // down press closes the keyboard of whichever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
