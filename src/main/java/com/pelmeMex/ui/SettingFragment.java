/*
 * Settings tab of the "My" page: it shows the login state, account balance, phone expiry and
 * identity-check status, and sends taps to the login, logout, identity, WeChat, help and contact
 * screens. Views are looked up in onActivityCreated from the view inflated in onCreateView, and
 * refreshData, run from each onResume, depends on both. When the user is logged in, refreshData
 * either starts AccountBalanceTask, while the static isLatest is false, or repaints through
 * initData, and it also starts GetCertBaseTask for the identity status. getBalanceSucc caches the
 * result in data, rewrites the local phone table, reconciles the login IMEI with the returned
 * phones, and then calls initData.
 */
package com.pelmeMex.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.BalanceResponse;
import com.pelmeMex.domain.datacontract.GetCertBaseResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.AccountBalanceTask;
import com.pelmeMex.task.GetCertBaseTask;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.ThirdShareUtils;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的-设置列表
 */
public class SettingFragment extends Fragment implements View.OnClickListener,AccountBalanceTask.GetBalanceListener{
    TextView telInfo, userBalance, userExpired, imeiText,personStatus;
    LinearLayout identityAuth, feedBack, focusWechat, contactUs;
    ImageView identityIcon;
    Button exitBtn;
    CustomDialogFragment goSettingDialog;
    /**
     * Set once the phone-setup prompt has been shown and never cleared in this class, so each
     * fragment instance shows the prompt at most once.
     */
    private boolean isShowSettingDialog;
    RelativeLayout accountContainer;
    View view;
    /**
     * Static, so it is shared by every instance of this fragment. getBalanceSucc sets it to true,
     * and refreshData then skips the network fetch and uses initData.
     */
    public static boolean isLatest = false;
    GetCertBaseTask baseTask;

    /**
     * Last balance result. It stays null until getBalanceSucc receives a non-null result, and
     * initData skips the balance text while it is null.
     */
    BalanceResponse data;


    AccountBalanceTask accountTask;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not applied against
        // the container.
        view = inflater.inflate(R.layout.fragment_setting,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        telInfo = (TextView) view.findViewById(R.id.user_tel);

        accountContainer = (RelativeLayout)view.findViewById(R.id.account_container);

        userBalance = (TextView) view.findViewById(R.id.user_balance);
        userExpired = (TextView) view.findViewById(R.id.user_expired);

        identityAuth = (LinearLayout) view.findViewById(R.id.identity_authentication);
        identityIcon = (ImageView) view.findViewById(R.id.identity_icon);
        feedBack = (LinearLayout) view.findViewById(R.id.help_feedback);
        focusWechat = (LinearLayout) view.findViewById(R.id.focus_wechat);
        contactUs = (LinearLayout) view.findViewById(R.id.contact_us);

        imeiText = (TextView) view.findViewById(R.id.user_imei);

        personStatus = (TextView)view.findViewById(R.id.person_status);

        exitBtn = (Button) view.findViewById(R.id.btn_exit);

        identityAuth.setOnClickListener(this);

        feedBack.setOnClickListener(this);

        focusWechat.setOnClickListener(this);

        contactUs.setOnClickListener(this);

        exitBtn.setOnClickListener(this);

        telInfo.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
    public void refreshData() {
        if (HuabaoApplication.accountLogin.getIslogin() == true) {
            telInfo.setText(HuabaoApplication.accountLogin.getMobile());

            accountContainer.setVisibility(View.VISIBLE);
            exitBtn.setVisibility(View.VISIBLE);
            if(!isLatest){
                accountTask = new AccountBalanceTask(getActivity(),this);
                accountTask.execute((Void)null);
            }else{
                initData();
            }

            //获取用户身份状态
            baseTask = new GetCertBaseTask(getActivity(), HuabaoApplication.userContext.getMobile(), "26", new GetCertBaseTask.GetCertBaseListener() {
                @Override
                public void getCertBaseSucc(final JSONResponse<GetCertBaseResponse> response) {
                    // The guard checks the response, its result and at least one entry before
                    // anything reads results[0]. An empty array falls through to the "not
                    // certified" text.
                    if(response != null && response.getResult() != null&& response.getResult().getResults().length > 0)
                    {
                        // The identity table is rewritten on a computation thread: delete first,
                        // then insert the first entry. The status text below is set right away
                        // without waiting for that write.
                        Observable.just(response)
                                .observeOn(Schedulers.computation())
                                .subscribe(new Action1<JSONResponse<GetCertBaseResponse>>() {
                                    @Override
                                    public void call(JSONResponse<GetCertBaseResponse> response) {
                                        IdentityDao idDao = new IdentityDao(getActivity());
                                        idDao.delete();
                                        idDao.insert(response.getResult().getResults()[0]);
                                    }
                                });
                    // State mapping: 1 means under review, 2 means approved, 3 means rejected, and
                    // any other value shows as not certified.
                    if(response.getResult().getResults()[0].getState()==1){
                            personStatus.setText("审核中");
                    }else if(response.getResult().getResults()[0].getState()==2){
                            personStatus.setText("审核通过");
                    }
                    else if(response.getResult().getResults()[0].getState()==3){
                            personStatus.setText("被驳回");
                    }
                    else
                            personStatus.setText("未认证");
                    }else
                        personStatus.setText("未认证");

                }

                @Override
                public void getCertBaseFail(final JSONResponse<GetCertBaseResponse> response) {
                    // On failure the status shows as not certified, and the stored identity record
                    // is deleted on a computation thread so the local copy no longer holds an old
                    // state.
                    personStatus.setText("未认证");
                    Observable.just(response)
                            .observeOn(Schedulers.computation())
                            .subscribe(new Action1<JSONResponse<GetCertBaseResponse>>() {
                                @Override
                                public void call(JSONResponse<GetCertBaseResponse> response) {
                                    IdentityDao idDao = new IdentityDao(getActivity());
                                    idDao.delete();

                                }
                            });
                }
            });
            baseTask.execute((Void)null);
        } else {
            telInfo.setText("登录/注册");

            accountContainer.setVisibility(View.GONE);
            // INVISIBLE keeps the exit button's space in the layout, while the account block is
            // removed entirely with GONE.
            exitBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initData(){
        // The IMEI line appears only when the login record has a non-empty IMEI, and it is hidden
        // otherwise.
        if(!SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())){
            imeiText.setVisibility(View.VISIBLE);
            imeiText.setText("当前IMEI: " + HuabaoApplication.accountLogin.getImei());
        }else {
            imeiText.setVisibility(View.GONE);
        }

        if(data != null){
            // The stored balance is divided by 100 before SysUtil.formatDouble formats it, so a
            // value of 1500 is passed on as 15.
            userBalance.setText("余额" + SysUtil.formatDouble(data.getBalance() / 100) + "元");
        }

        //查询数据库中的最新数据
        PhoneDao pdao = new PhoneDao(getActivity());
        // These are the phones saved by the last getBalanceSucc. On the isLatest path no fetch
        // happens, so they may be from an earlier load.
        List<PhoneItemResponse> infos = pdao.getPhones();

        if(SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei()) == false){
            if(infos != null && infos.size() > 0){
                for(PhoneItemResponse item : infos){
                    // When no stored phone matches the login IMEI, the expiry text keeps whatever
                    // it showed before. If several match, the last one wins.
                    if(item.getImei().equals(HuabaoApplication.accountLogin.getImei())){
                        userExpired.setText(SysUtil.getFormatDate(item.getDate_expire(),"yyyy-MM-dd") + " 到期");
                    }
                }
            }
        }else{
            // With no selected IMEI, expiry shows a placeholder. If more than one phone is stored
            // and this instance has not prompted yet, a dialog offers to open PhoneListActivity.
            userExpired.setText("- 到期");
            if(infos != null && infos.size() > 1 && isShowSettingDialog == false){
                // The dialog is built once and reused on later calls.
                if(goSettingDialog == null){
                    goSettingDialog = new CustomDialogFragment();
                    goSettingDialog.setTitle("提示");
                    goSettingDialog.setMessage("还未管理启用话宝手机，前去设置吧！",Gravity.CENTER);
                    goSettingDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goSettingDialog.dismiss();
                        }
                    });
                    goSettingDialog.setConfirmListener("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goSettingDialog.dismiss();
                            startActivity(new Intent(getActivity(),PhoneListActivity.class));
                        }
                    });
                }
                // Showing a dialog fragment that is already added or on its way out would conflict
                // with the FragmentManager, so show runs only when it is fully detached.
                if (!goSettingDialog.isAdded() && !goSettingDialog.isVisible() && !goSettingDialog.isRemoving()) {
                    goSettingDialog.show(getFragmentManager(), "setting_phone_dialog");
                    isShowSettingDialog = true;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //绑定的手机号码
            case R.id.user_tel:
                // The number row acts only when logged out. It opens login and finishes the host
                // activity.
                if (HuabaoApplication.accountLogin.getIslogin() == false) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;


            //退出当前账号
            case R.id.btn_exit:
                final CustomDialogFragment exitDialog = new CustomDialogFragment();
                exitDialog.setTitle("提示");
                exitDialog.setMessage("确定退出当前账户吗？",Gravity.CENTER);
                exitDialog.setConfirmListener("确定退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitDialog.dismiss();
                        // Global login state is cleared before the login screen starts, and finish
                        // keeps the user from navigating back to this logged-in screen.
                        HuabaoApplication.logoutUser();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                });
                exitDialog.setCancelListener("再玩会儿", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show(getFragmentManager(),"exit_dialog");
                break;
            //身份验证
            case R.id.identity_authentication:
                if (HuabaoApplication.accountLogin.getIslogin() == false) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                    return;
                }
                startActivity(new Intent(getActivity(),IdentityActivity.class));
                break;
            //关注微信公众号
            case R.id.focus_wechat:
                // Without WeChat installed, only an informational dialog is shown.
                boolean iswx = ThirdShareUtils.checkWXInstall();
                if (!iswx) {
                    final CustomDialogFragment disableWechat = new CustomDialogFragment();
                    disableWechat.setTitle("提示");
                    disableWechat.setMessage("未检测到微信应用",Gravity.CENTER);
                    disableWechat.setSingleListener("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disableWechat.dismiss();
                        }
                    });
                    disableWechat.show(getFragmentManager(),"disable_wechat");
                } else {
                    // The account name is put on the clipboard first, and the dialog's confirm
                    // button then opens WeChat.
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("pub_no", "示例公众号");
                    clipboard.setPrimaryClip(clip);
                    final CustomDialogFragment focusWechatDialog = new CustomDialogFragment();
                    focusWechatDialog.setTitle("提示");
                    focusWechatDialog.setMessage(R.string.focus_on_wechat_tops,Gravity.CENTER);
                    focusWechatDialog.setCancelListener("暂不用了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            focusWechatDialog.dismiss();
                        }
                    });
                    focusWechatDialog.setConfirmListener("立即前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            focusWechatDialog.dismiss();
                            ThirdShareUtils.openWXApp();
                        }
                    });
                    focusWechatDialog.show(getFragmentManager(),"focus_wechat_dialog");
                }
                break;
            //帮助与反馈
            case R.id.help_feedback:
                startActivity(new Intent(getActivity(), HelpAndFeedbackActivity.class));
                break;
            //联系我们
            case R.id.contact_us:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only the balance task is cancelled here. cancel(true) also allows its running thread to
        // be interrupted.
        if(accountTask != null && !accountTask.isCancelled()){
            accountTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void getBalanceSucc(JSONResponse<BalanceResponse> response) {
        // isLatest is set even when the response or its result is null. In that case data, the
        // phone table and the views are left unchanged.
        isLatest = true;
        if(response != null && response.getResult() != null){
            data = response.getResult();
            //没有绑定的手机时清空imei
            if(data.getPhones() == null || data.getPhones().length == 0){
                HuabaoApplication.accountLogin.setImei(null);
                updateImei("imei","");
            }

            //将获取的手机数据存储到数据库
            boolean currentImeiFound = false;
            PhoneDao dao = new PhoneDao(getActivity());
            // All stored phones are deleted and each returned phone is saved, so the table mirrors
            // the response. The loop also notes whether the login IMEI is among them.
            dao.deletePhones();
            if(data.getPhones() != null){
                for(PhoneItemResponse item : data.getPhones()){
                    dao.savePhoneInfo(item);
                    if(item.getImei().equals(HuabaoApplication.accountLogin.getImei())){
                        currentImeiFound = true;
                    }
                }
            }
            //只有一台手机时，直接设置其IMEI为登录的IMEI
            if(data.getPhones() != null && data.getPhones().length == 1){
                currentImeiFound = true;
                HuabaoApplication.accountLogin.setImei(data.getPhones()[0].getImei());
                updateImei("imei", data.getPhones()[0].getImei());
            }
            // With several phones and a login IMEI not among them, the IMEI is cleared. For
            // example, phones [A, C] with IMEI B clears it, and initData then sees two phones and
            // may show the setup prompt.
            if(currentImeiFound == false && SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei()) == false){
                HuabaoApplication.accountLogin.setImei(null);
                updateImei("imei","");
            }

            initData();
        }
    }

    @Override
    public void getBalanceFail(JSONResponse<BalanceResponse> response) {
        // Only codes 404 (user not registered) and 406 (account data error) show a toast. A null
        // response or any other code fails silently.
        if(response != null){
            if(response.code == 404){
                Toast.makeText(getActivity(),"用户未注册",Toast.LENGTH_SHORT).show();
            }else if(response.code == 406){
                Toast.makeText(getActivity(),"账户数据错误" + " -code:" + response.code,Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateImei(final String name, final String value){
        // The account update runs on an io-scheduler thread after subscribe. Callers do not wait
        // for it, so the in-memory IMEI changes before the stored one.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                AccountDao dao = new AccountDao(getActivity());
                dao.updateUserinfo(name, value);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
