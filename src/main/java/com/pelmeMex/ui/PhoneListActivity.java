/*
 * Lists the account's bound devices and lets the user manage each one. Each resume starts a chain
 * of background tasks: a balance fetch, then the pending report list, then the rate types. Each
 * step is started from the previous step's success callback, and initData only rebuilds the list
 * after the rates arrive. A balance success replaces datas, rewrites the local phone table and
 * reconciles the current imei held in HuabaoApplication.accountLogin with the stored user info.
 * Tapping a row opens a four-option popup: make the device current, unbind it after a voice-code
 * check, report a fault, or report a loss; the last two are refused while reportList already holds
 * a request for that imei.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.PhoneListAdapter;
import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.BalanceResponse;
import com.pelmeMex.domain.datacontract.PhoneBindResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.RateTypeResponse;
import com.pelmeMex.domain.datacontract.ReportServiceResponse;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.task.AccountBalanceTask;
import com.pelmeMex.task.GetRateTypeTask;
import com.pelmeMex.task.PhoneUnbindTask;
import com.pelmeMex.task.ReportServiceListTask;
import com.pelmeMex.task.VoiceCodeTask;
import com.pelmeMex.task.VoiceConfirmTask;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.SelectPopupWindow;
import com.pelmeMex.widget.TopSelectPopupWindow;
import com.pelmeMex.widget.VerifyDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PhoneListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, GetRateTypeTask.GetRatesTypeListener
        ,AccountBalanceTask.GetBalanceListener,ReportServiceListTask.GetReportServiceListener{

    Toolbar toolbar;
    ActionBar actionBar;
    ImageButton barLeft;
    private TextView mBarRight;
    TextView barTitle;
    TextView topTips;

    TopSelectPopupWindow topSelectPopupWindow;
    private ListView listview;
    private PhoneListAdapter adapter;
    /**
     * Devices from the latest balance response; row positions in the list view index straight into
     * this list, and it is handed to each new adapter built in initData.
     */
    private List<PhoneItemResponse> datas = new ArrayList<>();
    /**
     * Pending fault or loss requests from the report service list, matched by imei before options
     * 2 and 3 open their screens.
     */
    private List<ReportServiceResponse> reportList=new ArrayList<>();
    TextView emptyTips;
    /**
     * Holds the most recently started unbind task.
     */
    PhoneUnbindTask unbindTask;
    /**
     * Rate types from the last non-empty rate response; an empty or null result leaves the
     * previous entries in place.
     */
    List<RateTypeResponse> rates=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);
       toolbar= (Toolbar)findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();

        // The custom bar and its back button are only wired when a support action bar exists;
        // otherwise barLeft stays null and no back handler is set.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft=(ImageButton)actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle=(TextView)actionBar.getCustomView().findViewById(R.id.bar_title);
            mBarRight=(TextView)actionBar.getCustomView().findViewById(R.id.bar_right);

            barLeft.setOnClickListener(this);
            barTitle.setText("Mifi管理");
        }

        // Must follow setContentView, because initView looks up views inside activity_phone_list.
        initView();

    }

    private void initView() {
        listview=(ListView)findViewById(R.id.phone_listview);
        topTips=(TextView)findViewById(R.id.top_tips);
        emptyTips=(TextView)findViewById(R.id.empty_tips);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // The load runs on every resume rather than once in onCreate, so the list is refreshed
        // after returning from the report screens.
        super.onResume();
        final AccountBalanceTask balanceTask=new AccountBalanceTask(this,this);
        balanceTask.execute((Void)null);
        // Shown after the task starts; the chain clears it in a failure callback or in
        // getRatesSucc.
        HuabaoApplication.showProgress(this,"正在加载...");
    }

    private void initData() {
        // A new adapter is built on every call instead of notifying the old one, so it is built
        // from the current datas and reportList contents.
        adapter=new PhoneListAdapter(this,R.layout.list_phone_item,datas,reportList);
        listview.setAdapter(adapter);


        // With no phones, only the empty tip is visible and both the top tip and the list are
        // hidden.
        if(datas==null||datas.size()==0){
            topTips.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else{
            topTips.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_left:
                finish();
                break;
        }
    }

    /**
     * Writes one user info field on the io scheduler with an empty subscribe, so the caller
     * continues at once and nothing observes completion or errors.
     */
    private void updateImei(final String name,final String value) {
        Observable.create(new Observable.OnSubscribe<Void> (){

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                AccountDao dao = new AccountDao(PhoneListActivity.this);
                dao.updateUserinfo(name,value);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The imei and position are captured at tap time and used later by the popup choices and
        // the unbind callbacks.
        final String imei=datas.get(position).getImei();
        final SelectPopupWindow  selectWindow=new SelectPopupWindow(this,new String[]{"设为当前管理","解除绑定","报障","挂失"});
        selectWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos){
                    // Make current: the choice is stored in the database and in memory, then
                    // initData redraws the list.
                    case 0:
                        selectWindow.dismiss();
                        AccountDao dao = new AccountDao(PhoneListActivity.this);
                        dao.updateUserinfo("imei",imei);
                        HuabaoApplication.accountLogin.setImei(imei);
                        initData();
                        break;
                    case 1:
                        selectWindow.dismiss();
                        // Unbinding first asks for confirmation, because it leads into a voice
                        // verification of the account's mobile number.
                        final CustomDialogFragment confirmUnbindDialog=new CustomDialogFragment();
                        confirmUnbindDialog.setTitle("提示");
                        confirmUnbindDialog.setMessage("在解绑前，需语音验证您的身份，确定要解绑吗？",Gravity.CENTER);
                        confirmUnbindDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmUnbindDialog.dismiss();

                            }
                        });
                        confirmUnbindDialog.setConfirmListener("确定解绑", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmUnbindDialog.dismiss();
                                startUnBind(imei,position);
                            }
                        });
                        confirmUnbindDialog.show(getSupportFragmentManager(),"confirm_unbind_Dialog");
                        break;
                    case 2:
                        //报障
                        selectWindow.dismiss();
                        // The first request matching this imei blocks the fault report. Type 1
                        // shows the loss message and any other type shows the fault message. The
                        // return leaves the popup handler without opening a screen.
                        for(ReportServiceResponse item:reportList){
                            if(item.getImei().equals(imei)){
                                String tips;
                                if(item.getType()==1){
                                    tips="该话宝已挂失申请了";
                                }else{
                                    tips="该话宝已报障申请了";
                                }
                                Toast.makeText(PhoneListActivity.this,tips,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Reached only when no pending request exists for this imei.
                        Intent disableIntent=new Intent(PhoneListActivity.this,ReportDisableActivity.class);
                        disableIntent.putExtra("imei",imei);
                        startActivity(disableIntent);

                        break;
                    case 3:
                        //挂失
                        selectWindow.dismiss();
                        // Uses the same check as the fault report, so an existing request of
                        // either type also blocks a loss report.
                        for(ReportServiceResponse item:reportList){
                            if(item.getImei().equals(imei)){
                                String tips;
                                if(item.getType()==1){
                                    tips="该话宝已挂失申请了";
                                }else{
                                    tips="该话宝已报障申请了";
                                }
                                Toast.makeText(PhoneListActivity.this,tips,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }


                        Intent reportIntent=new Intent(PhoneListActivity.this,ReportLossActivity.class);
                         reportIntent.putExtra("imei",imei);
                        startActivity(reportIntent);
                        break;
                }
            }
        });
        selectWindow.showAtLocation((View) findViewById(R.id.phone_list_container), Gravity.NO_GRAVITY, 0,0);
    }

    /**
     * Runs three server steps in order: send a voice code, show a dialog for entering it, confirm
     * the code, then call unBind. The progress dialog is shown while each task runs and cleared in
     * its callbacks.
     */
    void startUnBind(final String imei,final int position) {

        final VoiceCodeTask voiceCodeTask=new VoiceCodeTask(this, new VoiceCodeTask.OnVoiceCodeListener() {
            @Override
            public void sendVoiceCodeSucc(JSONResponse<SmsVerifyResponse> response) {
                HuabaoApplication.dismissProgress();
                final VerifyDialogFragment voiceConfirmDialog=new VerifyDialogFragment();
                voiceConfirmDialog.setTitle("请输入语音验证码");
                voiceConfirmDialog.setSubTitle("电话号码");
                // The code goes to the mobile number in userContext, which the dialog shows as its
                // message.
                voiceConfirmDialog.setMessage(HuabaoApplication.userContext.getMobile());
                voiceConfirmDialog.setOnCompleteListener(new VerifyDialogFragment.OnCompleteListener() {

                    @Override
                    public void onComplete(String code) {
                        VoiceConfirmTask voiceConfirmTask=new VoiceConfirmTask(PhoneListActivity.this,code,new VoiceConfirmTask.OnConfirmVoiceListener() {

                            @Override
                            public void confirmVoiceFail(JSONResponse<SmsVerifyResponse> response) {
                                HuabaoApplication.dismissProgress();
                                // On a failed confirm the dialog stays open with its input
                                // cleared, so the user can enter the code again.
                                voiceConfirmDialog.clearContent();
                                // Prefers the server's detail text; a null response is treated as
                                // a network problem, and any other failure gets a generic message.
                                if(response!=null&&response.getResult()!=null&&!SysUtil.isEmptyString(response.getResult().detail)){
                                    Toast.makeText(PhoneListActivity.this, response.getResult().detail, Toast.LENGTH_SHORT).show();
                                }else if(response==null){
                                    Toast.makeText(PhoneListActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(PhoneListActivity.this, "验证语音验证码失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void confirmVoiceSucc(JSONResponse<SmsVerifyResponse> response) {
                                HuabaoApplication.dismissProgress();
                                // The dialog closes before unBind starts, so the unbind progress
                                // is not shown behind it.
                                voiceConfirmDialog.dismiss();
                                unBind(imei,position);
                            }
                        });
                        voiceConfirmTask.execute((Void)null);
                        HuabaoApplication.showProgress(PhoneListActivity.this,"正在加载...");
                    }
                });
                voiceConfirmDialog.show(getSupportFragmentManager(),"voice_confirm_dialog");
            }

            @Override
            public void sendVoiceCodeFail(JSONResponse<SmsVerifyResponse> response) {
                HuabaoApplication.dismissProgress();
                if(response!=null&&response.getResult()!=null&&!SysUtil.isEmptyString(response.getResult().detail)){
                    Toast.makeText(PhoneListActivity.this, response.getResult().detail, Toast.LENGTH_SHORT).show();
                }else if(response==null){
                    Toast.makeText(PhoneListActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(PhoneListActivity.this, "发送语音验证码失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        voiceCodeTask.execute((Void)null);
        HuabaoApplication.showProgress(this,"正在加载...");
    }

    /**
     * On success, unBind updates local state to match the server. It deletes the stored phone row,
     * clears the current imei if it was the one unbound, and removes the row at the tapped
     * position. It also marks SettingFragment as stale and redraws the list without fetching
     * again.
     */
    void unBind(final String imei,final int position){
        unbindTask=new PhoneUnbindTask(this,imei,new PhoneUnbindTask.PhoneUnbindListener() {

            @Override
            public void phoneUnbindSucc(JSONResponse<PhoneBindResponse> response) {
                HuabaoApplication.dismissProgress();
                Toast.makeText(PhoneListActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                PhoneDao dao=new PhoneDao(getApplicationContext());
                dao.deletePhoneItem(imei);
                String currentImei=HuabaoApplication.accountLogin.getImei();
                // The current imei is only cleared when it matches the unbound device; unbinding
                // another device leaves it unchanged.
                if(!SysUtil.isEmptyString(currentImei)&&currentImei.equals(imei)){
                    AccountDao accountDao=new AccountDao(PhoneListActivity.this);
                    accountDao.updateUserinfo("imei", null);
                    HuabaoApplication.accountLogin.setImei(null);
                }
                datas.remove(position);
                SettingFragment.isLatest=false;
                // When exactly one device remains, it becomes current. For example, with [A, B]
                // and A unbound at position 0, datas becomes [B] and B's imei is stored and set in
                // memory.
                if(datas.size()==1){
                    AccountDao accountDao=new AccountDao(PhoneListActivity.this);
                    accountDao.updateUserinfo("imei",datas.get(0).getImei());
                    HuabaoApplication.accountLogin.setImei(datas.get(0).getImei());
                }
                initData();
            }

            @Override
            public void phoneUnbindFail(JSONResponse<PhoneBindResponse> response) {
                HuabaoApplication.dismissProgress();
                // Unlike the voice-code callbacks, a null response here gets the generic unbind
                // failure text, not the network message.
                if(response!=null&&response.getResult()!=null&&!SysUtil.isEmptyString(response.getResult().detail)){
                    Toast.makeText(PhoneListActivity.this, response.getResult().detail, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(PhoneListActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        unbindTask.execute((Void)null);

        HuabaoApplication.showProgress(this,"正在加载...");
    }


    /**
     * The first step of the load chain has no progress dismissal, because the next task continues
     * behind the same dialog. The report task is started even when the response or its result is
     * null, and in that case datas is left unchanged.
     */
    @Override
    public void getBalanceSucc(JSONResponse<BalanceResponse> response) {
        if (response!= null && response.getResult() != null) {
            datas.clear();
            // datas is replaced wholesale, so any position captured before this refresh now refers
            // to the new contents.
            datas.addAll(Arrays.asList(response.getResult().getPhones()));
            // No devices: the current imei is cleared in memory and stored as an empty string.
            if (datas.size() == 0){
                HuabaoApplication.accountLogin.setImei(null);
                updateImei("imei", "");
            }
            boolean currentImeiFound = false;

            PhoneDao dao = new PhoneDao(this);
            // The local phone table is cleared and refilled so it mirrors the response exactly.
            dao.deletePhones();
            for (PhoneItemResponse item : datas) {
                dao.savePhoneInfo(item);
                // The comparison is called on the item's imei, so a null current imei simply never
                // matches.
                if (item.getImei().equals(HuabaoApplication.accountLogin.getImei())) {
                    currentImeiFound = true;
                }
            }

            // A single device is always made current, whether or not it matched before.
            if (datas.size() == 1) {
                currentImeiFound = true;
                HuabaoApplication.accountLogin.setImei(datas.get(0).getImei());
                updateImei("imei", datas.get(0).getImei());
            }

            // A current imei that is absent from the new list is dropped. For example, current X
            // with phones [Y, Z] gives currentImeiFound false, so X becomes null and "" is stored.
            // With [Y] alone, the step above already set Y.
            if (!currentImeiFound&&!SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())) {
                HuabaoApplication.accountLogin.setImei(null);
                updateImei("imei", "");
            }
        }

        ReportServiceListTask serviceListTask=new ReportServiceListTask(this,this);
        serviceListTask.execute((Void)null);
    }

    @Override
    public void getBalanceFail(JSONResponse<BalanceResponse> response) {
        HuabaoApplication.dismissProgress();
        // Codes 404 and 406 only show a toast and leave the activity open.
        if (response != null && response.code == 404) {
            Toast.makeText(PhoneListActivity.this, "用户未注册", Toast.LENGTH_SHORT).show();
        } else if (response != null && response.code == 406) {
            Toast.makeText(PhoneListActivity.this, "账户数据错误 -code:" + response.code, Toast.LENGTH_SHORT).show();
        } else {
            // Any other failure, including a null response, shows a dialog that cannot be
            // cancelled, and its only button closes the activity.
            final CustomDialogFragment emptyDialog=new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态",Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"empty_dialog");
        }

    }

    @Override
    public void getReportListSucc(JSONResponse<ReportServiceResponse[]> response) {
        reportList.clear();
        // The pending requests are replaced before the rate task runs, so the popup checks use
        // this refreshed list once initData has run.
        reportList.addAll(Arrays.asList(response.getResult()));
        GetRateTypeTask getRateTypeTask=new GetRateTypeTask(this,this);
        getRateTypeTask.execute((Void)null);
    }

    @Override
    public void getReportListFail(JSONResponse<ReportServiceResponse[]> response) {
        // The chain stops here, so initData is not called; on a first load the list has no
        // adapter.
        HuabaoApplication.dismissProgress();
        Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getRatesSucc(JSONResponse<RateTypeResponse[]> response) {
        // The final step of the chain clears the progress dialog opened in onResume.
        HuabaoApplication.dismissProgress();
        if(response.getResult()!=null&&response.getResult().length>0){
            rates.clear();
            rates.addAll(Arrays.asList(response.getResult()));
        }

        // Runs whether or not rates were returned, and is the only point where a fresh load
        // reaches the list view.
        initData();
    }

    @Override
    public void getRatesFail(JSONResponse<RateTypeResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // The list is not rebuilt, so it keeps whatever adapter it had before this load.
        Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
    }
}
