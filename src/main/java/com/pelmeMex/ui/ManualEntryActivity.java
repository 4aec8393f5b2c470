/*
 * Lets the user type a device IMEI and bind it to the account. The typed text is stripped of
 * spaces and line feeds, then checked against the phones stored locally. If it is new, a remote
 * service looks up its SIM number, and the IMEI and SIM are saved in preferences. A
 * GetCertBaseTask is then started, with this activity as its listener, so that task's success or
 * failure callback ends the flow. Success replaces the stored identity and closes the screen;
 * failure clears it and offers IdentityActivity. Database work runs on RxJava background
 * schedulers, while toasts and dialogs run on the main thread.
 */
package com.pelmeMex.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.R;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.bean.IccidBean;
import com.pelmeMex.domain.datacontract.GetCertBaseResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.GetCertBaseTask;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomNewFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 手动输入IMEI
 */

public class ManualEntryActivity extends BaseActivity implements View.OnClickListener, GetCertBaseTask.GetCertBaseListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including those in initView.
        setContentView(R.layout.activity_entry_code);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Without a support action bar, barLeft stays null and only the submit button gets a click
        // handler.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("手动输入IMEI");
        }
        initView();
    }


    /**
     * Filled in onCreate and initView; barRight is looked up but never given a listener.
     */
    ActionBar actionBar;
    ImageButton barLeft, barRight;
    TextView barTitle;
    EditText imeiEdit;
    Button imeiBtn;

    private void initView() {
        imeiEdit = (EditText) findViewById(R.id.imei_code_edit);
        imeiBtn = (Button) findViewById(R.id.get_imei_btn);
        imeiBtn.setOnClickListener(this);
    }

    /**
     * Handles both the action bar back button and the submit button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.get_imei_btn:
                // trim removes outer whitespace, and then every inner space and line feed is
                // dropped, so " 8612 3456\n" becomes "86123456".
                String imei = imeiEdit.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", "");
                bind(imei);
                break;
        }
    }

    /**
     * 绑定imei码
     */
    void bind(final String imei) {
        // Input made only of spaces reduces to an empty string here, shows the toast, and queries
        // nothing.
        if (SysUtil.isEmptyString(imei)) {
            Toast.makeText(this, "IMEI不能为空", Toast.LENGTH_SHORT).show();
        } else {
            //检测是否掉绑定过
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // Runs on the io scheduler, so the database read stays off the main thread.
                    PhoneDao phoneDao = new PhoneDao(ManualEntryActivity.this);
                    List<PhoneItemResponse> phones = phoneDao.getPhones();
                    boolean notBound = true;
                    // Exact, case-sensitive match; the loop stops at the first stored phone with
                    // the same IMEI.
                    for (PhoneItemResponse item : phones) {
                        if (item.getImei().equals(imei)) {
                            notBound = false;
                            break;
                        }
                    }
                    // Emits one value: true means no stored phone has this IMEI and binding may go
                    // on.
                    subscriber.onNext(notBound);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean notBound) {
                            if (notBound) {
                                //可进行绑定
                                Log.e("dev", "call: 输入的IMEI号码" + imei);
                                // The agent ID saved in preferences is sent with the IMEI so the
                                // service can look up the SIM.
                                String agentID = PreferenceUtil.getString(getApplicationContext(), "agentID");
                                String iccidUrl = "http://api.agent-service.example/vpn/changhong.php?class=sim_sel&imei=" + imei + "&agent_id=" + agentID;
                                // The reply is parsed into an IccidBean, and both callbacks hop to
                                // runOnUiThread before touching toasts or views.
                                OkHttpUtil.getInstance().requestGet(iccidUrl, IccidBean.class, new OKCallBack<IccidBean>() {

                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        ManualEntryActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ManualEntryActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, final IccidBean iccidBean) throws IOException {
                                        super.onResponse(call, iccidBean);
                                        //拿到Sim卡 请求网络接口
                                        ManualEntryActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only result code 100 counts as success; any other
                                                // code shows the contact-support toast and saves
                                                // nothing.
                                                if (iccidBean.getResultCode() == 100) {
                                                    // The IMEI is stored only after the server confirms
                                                    // it, so an unknown device leaves preferences
                                                    // unchanged.
                                                    PreferenceUtil.putString(ManualEntryActivity.this, "imei", imei);
                                                    Log.e("dev", "onResponse:用户ICCID号码 " + iccidBean.getData());
                                                    PreferenceUtil.putString(getApplicationContext(), "iccid", iccidBean.getData().getSim());
                                                    // The SIM from the reply is both saved as "iccid"
                                                    // and passed to the task; getCertBaseSucc or
                                                    // getCertBaseFail receives its result.
                                                    GetCertBaseTask baseTask = new GetCertBaseTask(getApplicationContext(), iccidBean.getData().getSim(), "26", ManualEntryActivity.this);
                                                    baseTask.execute((Void) null);
                                                } else {
                                                    Toast.makeText(ManualEntryActivity.this, "获取设备信息失败,请联系客服", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                    }
                                });
                            } else {
                                //该imei号码已被绑定
                                final CustomNewFragment dialog = new CustomNewFragment();
                                // The IMEI is already among the stored phones, so a one-button
                                // notice is shown instead of binding.
                                dialog.setTitle("提示");
                                dialog.setSingleListener("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setMessage("该MiFi已被您绑定", Gravity.CENTER);
                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // The fragment is added with no container, so it appears only as a
                                // dialog; commitAllowingStateLoss lets the commit go through even
                                // if state was saved while the query ran.
                                ft.add(dialog, "SignDialog");
                                ft.commitAllowingStateLoss();
                            }
                        }
                    });
        }
    }


    /**
     * Acts only when the response holds at least one result; otherwise nothing happens and the
     * screen stays open.
     */
    @Override
    public void getCertBaseSucc(JSONResponse<GetCertBaseResponse> response) {
        //认证成功直接入库
        if (response != null && response.getResult() != null && response.getResult().getResults().length > 0) {
            // The write runs on the computation scheduler, while the toast and finish run at once,
            // so the activity may close before the write ends.
            Observable.just(response).observeOn(Schedulers.computation()).subscribe(new Action1<JSONResponse<GetCertBaseResponse>>() {
                @Override
                public void call(JSONResponse<GetCertBaseResponse> response) {
                    IdentityDao dao = new IdentityDao(getApplicationContext());
                    // Deleting first and then inserting results[0] replaces the stored identity
                    // with the first result; any further results are ignored.
                    dao.delete();
                    dao.insert(response.getResult().getResults()[0]);
                }
            });
            Toast.makeText(ManualEntryActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Clears the stored identity in the background, then shows a dialog whose two buttons both end
     * this activity.
     */
    @Override
    public void getCertBaseFail(JSONResponse<GetCertBaseResponse> response) {
        //直接清空数据库
        Observable.just(response).observeOn(Schedulers.computation()).subscribe(new Action1<JSONResponse<GetCertBaseResponse>>() {
            @Override
            public void call(JSONResponse<GetCertBaseResponse> response) {
                IdentityDao dao = new IdentityDao(getApplicationContext());
                dao.delete();
            }
        });

        final CustomNewFragment dialog = new CustomNewFragment();
        dialog.setMessage("该设备未进行实名认证", Gravity.CENTER);
        // Cancel only closes the dialog and this screen.
        dialog.setCancelListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ManualEntryActivity.this.finish();
            }
        });
        // Confirm opens IdentityActivity and then finishes this screen, so going back skips the
        // entry form.
        dialog.setConfirmListener("开始实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(ManualEntryActivity.this, IdentityActivity.class));
                ManualEntryActivity.this.finish();
            }
        });
        final FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "bind_dialog");
        ft.commitAllowingStateLoss();
    }
}
