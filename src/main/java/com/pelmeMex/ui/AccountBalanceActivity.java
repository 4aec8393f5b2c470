/*
 * Shows the logged-in account's mobile number, balance and the expiry date of its first phone.
 * onCreate installs the custom title bar and calls initView, which binds the text views, starts
 * AccountBalanceTask with this activity as listener and shows a progress indicator. The task
 * reports back through getBalanceSucc or getBalanceFail, and both dismiss the progress. On
 * success, the result is kept in data and written to the views by initData.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.BalanceResponse;
import com.pelmeMex.task.AccountBalanceTask;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;

/**
 * 账户余额查询
 */
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener, AccountBalanceTask.GetBalanceListener {

    TextView accountName;

    TextView accountBalance;

    TextView accountExpired;

    ImageButton barLeft;

    TextView barTitle;

    ImageButton barRight;

    ActionBar actionBar;

    /**
     * Holds the most recent balance result. It stays null, or keeps the earlier value, when a
     * success response carries no result, and initData then leaves the views unchanged.
     */
    BalanceResponse data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // If there is no support action bar, barLeft, barTitle and barRight stay null, so the back
        // button never reaches onClick.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);

            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);

            barLeft.setOnClickListener(this);
            barTitle.setText("我的账户");
        }

        initView();

    }

    private void initView() {

        accountName = (TextView) findViewById(R.id.account_name);
        accountBalance = (TextView) findViewById(R.id.account_balance);
        accountExpired = (TextView) findViewById(R.id.account_expired);

        // The activity serves as both context and result listener, so the task's callbacks land in
        // getBalanceSucc and getBalanceFail below.
        AccountBalanceTask balanceTask = new AccountBalanceTask(this, this);
        balanceTask.execute((Void) null);
        HuabaoApplication.showProgress(this, "正在加载...");

    }

    private void initData() {
        if (data != null) {
            accountName.setText(HuabaoApplication.accountLogin.getMobile());
            // The balance is divided by 100 before SysUtil.formatDouble renders it.
            accountBalance.setText(SysUtil.formatDouble(data.getBalance() / 100));
            // Only the first phone's expiry is shown. With a null or empty phones array, the
            // expiry view keeps its layout text.
            if (data.getPhones() != null && data.getPhones().length > 0) {
                accountExpired.setText(SysUtil.getFormatDate(data.getPhones()[0].getDate_expire(), "yyyy-MM-dd") + " 到期");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                onSupportNavigateUp();
                break;
        }
    }

    @Override
    public void getBalanceSucc(JSONResponse<BalanceResponse> response) {
        HuabaoApplication.dismissProgress();
        // initData runs even when the response or its result is null, and it returns early if data
        // was never set.
        if (response != null && response.getResult() != null) {
            data = response.getResult();
        }
        initData();
    }

    @Override
    public void getBalanceFail(JSONResponse<BalanceResponse> response) {
        // Only codes 404 and 406 get a message. Any other non-null failure shows nothing, but the
        // progress is still dismissed below.
        if (response != null) {
            if (response.code == 404) {
                Toast.makeText(this, "用户未注册", Toast.LENGTH_SHORT).show();
            } else if (response.code == 406) {
                Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "获取子账户信息错误", Toast.LENGTH_SHORT).show();
        }
        HuabaoApplication.dismissProgress();
    }
}
