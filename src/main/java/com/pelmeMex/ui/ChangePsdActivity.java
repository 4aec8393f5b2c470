/*
 * Lets the user see and change the password of a MIFI device chosen by IMEI. onCreate starts from
 * the account's bound IMEI and fetches that device's SSID over HTTP. The toolbar's right button
 * lists stored IMEIs from PhoneDao in a popup, and picking a different one switches the device and
 * fetches its SSID again. The change button opens a dialog that checks the two entries and posts
 * the new password. currentImei is the state shared by the SSID request and the password request,
 * so the device changed is always the one shown last.
 */
package com.pelmeMex.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.bean.QuickBean;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.TopSelectPopupWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChangePsdActivity extends BaseActivity implements View.OnClickListener {
    private TextView mImei;
    private TextView mSsid;
    private Button mChangePsd;
    Toolbar toolbar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;

    /**
     * Starts as the account's bound IMEI and is replaced by the popup selection. The code checks
     * it with SysUtil.isEmptyString because an account may have no bound IMEI.
     */
    String currentImei;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepsd);
        // Read from the static account object, which must already be set when this screen is
        // created.
        currentImei = HuabaoApplication.accountLogin.getImei();
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        mImei = (TextView) findViewById(R.id.imei);
        mSsid = (TextView) findViewById(R.id.ssid);
        mChangePsd = (Button) findViewById(R.id.changepsd);
        mChangePsd.setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("选择IMEI");
            barRight.setOnClickListener(this);
            barLeft.setOnClickListener(this);
            barTitle.setText("修改MIFI密码");

        }
        initData();
    }

    private void initData() {
        // The label is taken from the account directly; at this point it matches currentImei.
        mImei.setText(HuabaoApplication.accountLogin.getImei());
        getSsid(currentImei);
    }

    /**
     * The parameter shadows the field, so the request uses the IMEI passed in: the field's value
     * at startup, or the newly picked one.
     */
    private void getSsid(String currentImei) {
        String url = " http://203.0.113.10:8888/api/mifi/" + currentImei;
        // The callback may arrive off the main thread, so the text is set through runOnUiThread.
        // The failure callback does nothing, so the SSID label keeps its previous text.
        OkHttpUtil.getInstance().requestGet(url, QuickBean.class, new OKCallBack<QuickBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final QuickBean quickBean) throws IOException {
                ChangePsdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean means no device data came back, and the label shows a
                        // not-yet-activated notice instead of an SSID.
                        if (quickBean == null) {
                            mSsid.setText("该设备暂未激活");
                        } else {
                            mSsid.setText(quickBean.getSsid());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                showSelectDialog();
                break;
            case R.id.changepsd:
                showPsdDialog();
                break;
        }
    }

    private void showPsdDialog() {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_psd, null);
        // The dialog uses the cancel and ensure buttons from the inflated layout rather than
        // builder buttons. Only cancel dismisses it; ensure leaves the dialog open whatever the
        // outcome.
        customizeDialog.setCancelable(true);
        customizeDialog.setView(dialogView);
        final AlertDialog dialog = customizeDialog.create();
        final EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
        final EditText edit_textagain = (EditText) dialogView.findViewById(R.id.edit_textagain);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first that fails shows a toast and returns: an
                // empty entry, both entries shorter than 8, a mismatch, both longer than 16, then
                // any character that is not a letter or digit. The inputs are trimmed first. For
                // example, "abc12345" entered twice passes every check, while "abc-1234" entered
                // twice fails only the pattern.
                String regex = "^[0-9A-Za-z]+$";
                String password = edit_text.getText().toString().trim();
                String passwordAgain = edit_textagain.getText().toString().trim();

                if (password.isEmpty() || passwordAgain.isEmpty()) {
                    Toast.makeText(ChangePsdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 8 && passwordAgain.length() < 8) {
                    Toast.makeText(ChangePsdActivity.this, "密码长度不能小于8位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    Toast.makeText(ChangePsdActivity.this, "两次密码必须相同", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() > 16 && passwordAgain.length() > 16) {
                    Toast.makeText(ChangePsdActivity.this, "密码长度不能大于16位", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only letters and digits are allowed
                if (!password.matches(regex)) {
                    Toast.makeText(ChangePsdActivity.this, "密码只能是数字或者字母组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The IMEI is sent both in the path and in the form map. A null response string
                // counts as failure, and any non-null one as success.
                String url = "https://203.0.113.10:8888/api/mifi/" + currentImei + "/password/";
                Map<String, String> map = new HashMap<>();
                map.put("imei", currentImei);
                map.put("password", password);
                OkHttpUtil.getInstance().requestPost(url, map, null, new OKCallBack<String>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ChangePsdActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangePsdActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final String responseString) throws IOException {
                        ChangePsdActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (responseString == null) {
                                    Toast.makeText(ChangePsdActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ChangePsdActivity.this, "密码修改成功,请重新连接MIFI设备", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }
    private void showSelectDialog() {

        // The IMEIs are read from PhoneDao on an IO thread and delivered on the main thread, where
        // the popup is built. If no phones are stored, an empty array is emitted.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                PhoneDao dao = new PhoneDao(ChangePsdActivity.this);
                List<PhoneItemResponse> phones = dao.getPhones();
                String[] objects = new String[0];
                if(phones != null && phones.size() > 0) {
                    objects = new String[phones.size()];
                    for(int i = 0; i < phones.size(); i++) {
                        objects[i] = phones.get(i).getImei();
                    }
                }
                subscriber.onNext(objects);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(final String[] strings) {
                        final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(ChangePsdActivity.this, strings);
                        topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pposition, long id) {
                                // Picking the IMEI that is already current leaves the popup open
                                // and changes nothing. Any other choice closes the popup, updates
                                // the label and fetches the SSID for the new IMEI.
                                if(SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[pposition])) {
                                    topSelectPopupWindow.dismiss();
                                    currentImei = strings[pposition];
                                    mImei.setText(currentImei);
                                    getSsid(currentImei);
                                }
                            }
                        });
                        topSelectPopupWindow.showAsDropDown(toolbar);

                        // After the popup is shown, the current IMEI is marked as selected, and
                        // the first match wins. Nothing is marked if currentImei is empty or not
                        // in the list.
                        for(int i = 0; i < strings.length; i++){
                            if(!SysUtil.isEmptyString(currentImei) && strings[i].equals(currentImei)) {
                                topSelectPopupWindow.setSelectPosition(i);
                                break;
                            }
                        }
                    }
                });
    }
}
