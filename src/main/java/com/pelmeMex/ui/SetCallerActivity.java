/*
 * Screen for choosing and unbinding the caller number of a device picked by IMEI. initView loads
 * the device IMEIs from PhoneDao and preselects the logged-in account's IMEI. Every onResume, and
 * every IMEI switch, starts a PhoneTask whose success callback stores phoneInfo and runs initData,
 * which reconciles the caller rows in CallerDao with the server's current caller and rebuilds the
 * list. Setting a caller, from the toolbar button or an inactive row, passes checks on activation,
 * the identity certificate and the remaining free count before opening ConfirmCallerActivity;
 * tapping the active row unbinds it through CallerUnbindTask and then fetches again.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.CallerHistoryAdapter;
import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.CallerUnbindTask;
import com.pelmeMex.task.PhoneTask;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SetCallerActivity extends BaseActivity implements View.OnClickListener,
        CallerHistoryAdapter.OnItemClickListener, CallerUnbindTask.CallerUnbindListener, PhoneTask.GetPhoneInfoListener {
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;
    RelativeLayout imeiContainer;
    TextView imeiText;
    TextView freeLimitText;
    RecyclerView mRecyclerView;
    CallerHistoryAdapter adapter;
    TextView emptyTips;
    /**
     * Number of the row last tapped in onItemClick; callerUnbindSucc and the confirm-change dialog
     * both read it later.
     */
    String currentCaller;
    /**
     * IMEIs from PhoneDao in stored order; a position in the IMEI popup indexes straight into this
     * array.
     */
    String[] imeis;
    /**
     * IMEI every task and DAO call works on; stays null when initView finds no IMEIs or the
     * account has none.
     */
    String currentImei;
    /**
     * Latest device info from PhoneTask; null until the first success, and a failed fetch leaves
     * the previous value in place.
     */
    PhoneItemResponse phoneInfo;
    /**
     * Same list instance the adapter wraps; initData clears and refills it on each load.
     */
    List<CallerItem> callers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barTitle.setText("设置主叫");
            barRight.setVisibility(View.VISIBLE);
            barRight.setOnClickListener(this);
        }
        initView();
    }

    /**
     * Binds the views and the IMEI picker data; it makes no network call, because onResume, which
     * follows onCreate, starts the first fetch.
     */
    private void initView() {
        imeiContainer = (RelativeLayout) findViewById(R.id.imei_container);
        imeiText = (TextView) findViewById(R.id.imei_text);
        freeLimitText = (TextView) findViewById(R.id.call_free_limit_tips);
        imeiContainer.setOnClickListener(this);
        emptyTips = (TextView) findViewById(R.id.caller_empty_tips);
        mRecyclerView = (RecyclerView) findViewById(R.id.call_belong_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        PhoneDao dao = new PhoneDao(this);
        List<PhoneItemResponse> phones = dao.getPhones();
        imeis = new String[phones.size()];
        for (int i = 0; i < phones.size(); i++) {
            imeis[i] = phones.get(i).getImei();
        }
        // Shows the account's IMEI only when at least one device is stored; it is not matched
        // against the imeis array.
        if (imeis.length > 0 && !SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())) {
            imeiText.setText(HuabaoApplication.accountLogin.getImei());
            currentImei = HuabaoApplication.accountLogin.getImei();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and the free count reload after returning from the
        // confirm, charge or identity screens; the result arrives through getPhoneInfoSucc or
        // getPhoneInfoFail.
        PhoneTask phoneTask = new PhoneTask(this, currentImei, this);
        phoneTask.execute((Void) null);
        HuabaoApplication.showProgress(this, "正在加载...");
    }

    /**
     * Needs phoneInfo set, so it is only called from getPhoneInfoSucc; it merges stored rows with
     * the server caller, writes the changes back through CallerDao and redraws the list and the
     * tips.
     */
    private void initData() {
        CallerDao dao = new CallerDao(this);
        List<CallerItem> dbList = dao.getCallers(currentImei);
        List<CallerItem> tempList = new ArrayList<>();
        // Reset every stored caller to inactive; the server's current caller is re-activated below
        for (CallerItem item : dbList) {
            if (item.isActive()) {
                item.setActive(false);
                dao.updateCallerUpdateTime(item);
            }
            tempList.add(item);
        }
        // insertOrUpdate finds the server's caller among the rows just reset to inactive and
        // reactivates it, or saves a new row when none matches.
        if (!SysUtil.isEmptyString(phoneInfo.getCaller())) {
            insertOrUpdate(phoneInfo, tempList);
        }
        callers.clear();
        // Drop empty and duplicate entries of the current caller
        boolean isExists = false;
        for (CallerItem item : tempList) {
            if (SysUtil.isEmptyString(item.getCaller())) {
                dao.deleteCallerItem(item);
                continue;
            }
            // Only the first row equal to the server caller stays and is marked active; later
            // equal rows are deleted. Example: stored A, B, A and an empty row with server caller
            // A give callers A (active), B, and the second A and the empty row are deleted.
            if (item.getCaller().equals(phoneInfo.getCaller())) {
                if (isExists) {
                    dao.deleteCallerItem(item);
                    continue;
                }
                item.setActive(true);
                isExists = true;
            }
            callers.add(item);
        }
        // With no stored rows, insertOrUpdate saved the caller but tempList stays empty, so an
        // in-memory row is built from phoneInfo to show it.
        if (tempList.size() == 0 && phoneInfo != null && !SysUtil.isEmptyString(phoneInfo.getCaller())) {
            CallerItem item = new CallerItem();
            item.setActive(true);
            item.setCaller(phoneInfo.getCaller());
            item.setCall(phoneInfo.getFunctions().call);
            item.setSms(phoneInfo.getFunctions().sms);
            item.setImei(phoneInfo.getImei());
            callers.add(item);
        }
        // Shows either the list or the empty tips, never both.
        if (callers == null || callers.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
        }

        // Closes the progress opened by onResume, the IMEI switch or the unbind flow, whose dialog
        // stays up until this refetch ends.
        HuabaoApplication.dismissProgress();
        adapter = new CallerHistoryAdapter(this, callers);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        int effective = phoneInfo.getEffective();
        String tips = "还可以免费设置" + effective + "次";
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        // Highlight the remaining count in red
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The prefix before the count is seven characters, so the span starts at index 7 and ends
        // before the final character. Example: effective 3 gives a nine-character tip and the span
        // 7 to 8 colours just "3"; effective 12 colours 7 to 9.
        builder.setSpan(span, 7, tips.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        freeLimitText.setText(builder);

    }

    @Override
    public void onClick(View v) {
        // Toolbar left closes the screen; toolbar right starts setting a new caller; the IMEI row
        // opens the device picker.
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                // Checks run in order: an IMEI is chosen, device info is loaded, the device is
                // activated, then the certificate is queried asynchronously.
                if (SysUtil.isEmptyString(currentImei)) {
                    Toast.makeText(this, "未选中IMEI", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Without the device info (its request failed) there is nothing to check yet.
                if (phoneInfo == null) {
                    Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!phoneInfo.isActivated()) {
                    final CustomDialogFragment unActivatedDialog = new CustomDialogFragment();
                    unActivatedDialog.setTitle("提示");
                    unActivatedDialog.setMessage("话宝手机还未完成注册。请在话宝手机开机初始化后再进行设置。", Gravity.CENTER);
                    unActivatedDialog.setSingleListener("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unActivatedDialog.dismiss();
                        }
                    });
                    unActivatedDialog.show(getSupportFragmentManager(), "un_activated_dialog");
                } else {
                    IdentityDao dao = new IdentityDao(getApplicationContext());
                    // The certificate query result is observed on the main thread, because the
                    // callback builds and shows dialogs.
                    dao.query().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CertResponse>() {
                        @Override
                        public void call(CertResponse certResponse) {
                            final CustomDialogFragment needChargeDialog = new CustomDialogFragment();
                            needChargeDialog.setTitle("提示");
                            needChargeDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    needChargeDialog.dismiss();
                                }
                            });
                            // Only state 2 can go further: with no free settings left (effective
                            // below 1) it offers the charge screen for this IMEI, otherwise it
                            // opens ConfirmCallerActivity with just the IMEI so a new number can
                            // be entered.
                            if (certResponse != null && certResponse.getState() == 2) {
                                if (phoneInfo.getEffective() < 1) {
                                    needChargeDialog.setMessage("设置次数已使用完毕，购买后方可设置", Gravity.CENTER);
                                    needChargeDialog.setConfirmListener("在线购买", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            needChargeDialog.dismiss();
                                            Intent chargeIntent = new Intent(SetCallerActivity.this, CallerChargeActivity.class);
                                            chargeIntent.putExtra("imei", currentImei);
                                            startActivity(chargeIntent);
                                        }
                                    });
                                    needChargeDialog.show(getSupportFragmentManager(), "set_caller_dialog");
                                } else {
                                    Intent addIntent = new Intent(SetCallerActivity.this, ConfirmCallerActivity.class);
                                    addIntent.putExtra("imei", currentImei);
                                    startActivity(addIntent);
                                }
                            } else {
                                // State 1 gets a message that the real-name check is under review;
                                // a null result or any other state gets a prompt that opens
                                // IdentityActivity.
                                if (certResponse != null && certResponse.getState() == 1) {
                                    needChargeDialog.setMessage("实名认证正在审核中，请稍后", Gravity.CENTER);
                                    needChargeDialog.setSingleListener("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            needChargeDialog.dismiss();
                                        }
                                    });
                                } else {
                                    needChargeDialog.setMessage("根据相关部门要求，用户通过网络办理业务需实名认证", Gravity.CENTER);
                                    needChargeDialog.setConfirmListener("现去实名认证", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            needChargeDialog.dismiss();
                                            Intent identityIntent = new Intent(SetCallerActivity.this, IdentityActivity.class);
                                            startActivity(identityIntent);
                                        }
                                    });
                                }
                                needChargeDialog.show(getSupportFragmentManager(), "set_caller_dialog");
                            }
                        }
                    });
                }
                break;
            case R.id.call_belong_item:
                startActivity(new Intent(this, QuickCallActivity.class));
                break;
            case R.id.imei_container:
                // Popup positions match the imeis array; picking a different IMEI updates the
                // label and currentImei and refetches, while picking the shown one only closes the
                // popup.
                final ListPopupWindow popupWindow = new ListPopupWindow(this, imeis);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!imeiText.getText().toString().equals(imeis[position])) {
                            imeiText.setText(imeis[position]);
                            currentImei = imeis[position];
                            PhoneTask phoneTask = new PhoneTask(SetCallerActivity.this, currentImei, SetCallerActivity.this);
                            phoneTask.execute((Void) null);
                            HuabaoApplication.showProgress(SetCallerActivity.this, "正在加载...");
                        }
                        popupWindow.dismiss();
                    }
                });
                // Highlights the entry equal to the shown IMEI; if none matches, no position is
                // set.
                for (int i = 0; i < imeis.length; i++) {
                    if (imeis[i].equals(imeiText.getText().toString())) {
                        popupWindow.setSelectPosition(i);
                    }

                }
                popupWindow.showAsDropDown(imeiContainer);
                break;
        }
    }

    @Override
    public void onItemClick(final int position, final String caller, boolean isActive) {
        currentCaller = caller;
        if (isActive) {
            final CustomDialogFragment unbindDialog = new CustomDialogFragment();
            unbindDialog.setTitle("提示");
            unbindDialog.setMessage("确定解绑主叫号码" + caller + "吗？", Gravity.CENTER);
            unbindDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                }
            });
            unbindDialog.setConfirmListener("确定解绑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                    // The unbind request carries only currentImei; the number is kept in
                    // currentCaller for callerUnbindSucc.
                    CallerUnbindTask task = new CallerUnbindTask(SetCallerActivity.this, currentImei, SetCallerActivity.this);
                    task.execute((Void) null);
                    HuabaoApplication.showProgress(SetCallerActivity.this, "正在加载...");
                }
            });
            unbindDialog.show(getSupportFragmentManager(), "unbind_caller_dialog");
        } else {
            if (!phoneInfo.isActivated()) {
                final CustomDialogFragment unActivatedDialog = new CustomDialogFragment();
                unActivatedDialog.setTitle("提示");
                unActivatedDialog.setMessage("话宝手机还未完成注册。请在话宝手机开机初始化后再进行设置。", Gravity.CENTER);
                unActivatedDialog.setSingleListener("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unActivatedDialog.dismiss();
                    }
                });
                unActivatedDialog.show(getSupportFragmentManager(), "un_activated_dialog");
            } else {
                IdentityDao dao = new IdentityDao(getApplicationContext());
                dao.query().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CertResponse>() {
                    @Override
                    public void call(CertResponse certResponse) {
                        final CustomDialogFragment needChargeDialog = new CustomDialogFragment();
                        needChargeDialog.setTitle("提示");
                        needChargeDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                needChargeDialog.dismiss();
                            }
                        });
                        if (certResponse != null && certResponse.getState() == 2) {
                            if (phoneInfo.getEffective() < 1) {
                                needChargeDialog.setMessage("设置次数已使用完毕，购买后方可设置", Gravity.CENTER);
                                needChargeDialog.setConfirmListener("在线购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        needChargeDialog.dismiss();
                                        Intent chargeIntent = new Intent(SetCallerActivity.this, CallerChargeActivity.class);
                                        chargeIntent.putExtra("imei", currentImei);
                                        startActivity(chargeIntent);
                                    }
                                });
                                needChargeDialog.show(getSupportFragmentManager(), "set_caller_dialog");
                            } else {
                                // Unlike the toolbar path, this asks for confirmation first and
                                // passes the chosen number as "tel" to ConfirmCallerActivity.
                                final CustomDialogFragment setCallerDialog = new CustomDialogFragment();
                                setCallerDialog.setTitle("提示");
                                setCallerDialog.setMessage("确定更换主叫号码为：" + currentCaller + "吗？", Gravity.CENTER);
                                setCallerDialog.setCancelListener("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setCallerDialog.dismiss();
                                    }
                                });
                                setCallerDialog.setConfirmListener("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setCallerDialog.dismiss();
                                        Intent confirmIntent = new Intent(SetCallerActivity.this, ConfirmCallerActivity.class);
                                        confirmIntent.putExtra("imei", currentImei);
                                        confirmIntent.putExtra("tel", caller);
                                        startActivity(confirmIntent);
                                    }
                                });
                                setCallerDialog.show(getSupportFragmentManager(), "set_caller_dialog");
                            }
                        } else {
                            if (certResponse != null && certResponse.getState() == 1) {
                                needChargeDialog.setMessage("实名认证正在审核中，请稍后", Gravity.CENTER);
                                needChargeDialog.setSingleListener("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        needChargeDialog.dismiss();
                                    }
                                });
                            } else {
                                needChargeDialog.setMessage("根据相关部门要求，用户通过网络办理业务需实名认证", Gravity.CENTER);
                                needChargeDialog.setConfirmListener("现去实名认证", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        needChargeDialog.dismiss();
                                        Intent identityIntent = new Intent(SetCallerActivity.this, IdentityActivity.class);
                                        startActivity(identityIntent);
                                    }
                                });
                            }
                            needChargeDialog.show(getSupportFragmentManager(), "set_caller_dialog");
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets phoneInfo active before any save, so a saved row is stored as active. Returns after the
     * first inactive match it reactivates; otherwise it saves phoneInfo as a new row. initData
     * calls it right after resetting every row to inactive, so any matching row is found inactive.
     */
    private void insertOrUpdate(PhoneItemResponse phoneInfo, List<CallerItem> list) {
        phoneInfo.setActive(true);
        CallerDao dao = new CallerDao(this);
        for (CallerItem item : list) {
            if (!SysUtil.isEmptyString(item.getCaller()) && item.getCaller().equals(phoneInfo.getCaller())) {
                if (!item.isActive()) {
                    item.setActive(true);
                    dao.updateCallerUpdateTime(item);
                    return;
                }
            }
        }
        dao.saveCallerInfo(phoneInfo);
    }

    @Override
    public void callerUnbindSucc() {
        Toast.makeText(this, "解除成功", Toast.LENGTH_SHORT).show();
        CallerDao dao = new CallerDao(this);
        CallerItem item = new CallerItem();
        item.setCaller(currentCaller);
        item.setImei(currentImei);
        item.setActive(false);
        dao.updateCallerUpdateTime(item);
        PhoneTask phoneTask = new PhoneTask(this, currentImei, this);
        phoneTask.execute((Void) null);
    }

    @Override
    public void callerUnbindFail(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        if (response != null && response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, "解除失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getPhoneInfoSucc(JSONResponse<PhoneItemResponse> response) {
        phoneInfo = response.getResult();
        initData();
    }

    @Override
    public void getPhoneInfoFail(JSONResponse<PhoneItemResponse> response) {
        HuabaoApplication.dismissProgress();
        if (response != null && response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
    }


}
