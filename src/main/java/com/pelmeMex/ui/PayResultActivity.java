/*
 * Shows the outcome of a payment that arrives as a PayResult under the intent extra "result".
 * onCreate sets up the custom action bar and reads the extra, then initView fills every view from
 * it. The paid flag decides which status label is visible and which result text is shown. For
 * balance payments, initView also sends a GET report through OkHttpUtil. Both the back button and
 * the confirm button just finish the activity.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.domain.PayResult;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ImageButton barLeft, barRight;
    TextView barTitle, paySuccess, payFail, payCount, payName, payOrderNo, payWay, payResultText, payTime;
    Button payResultConfirm;
    /**
     * Read in onCreate before initView runs; initView dereferences it without a null check, so the
     * "result" extra must always be supplied.
     */
    PayResult payResult;
    String Imei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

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
            barTitle.setText("支付结果");
        }

        // Must happen before initView, which reads every displayed value from this object.
        payResult = getIntent().getParcelableExtra("result");

        initView();
    }

    private void initView() {

        paySuccess = (TextView) findViewById(R.id.pay_success);
        payFail = (TextView) findViewById(R.id.pay_fail);
        payCount = (TextView) findViewById(R.id.result_count);
        payName = (TextView) findViewById(R.id.pay_name);
        payOrderNo = (TextView) findViewById(R.id.result_order_no);
        payWay = (TextView) findViewById(R.id.result_payway);
        payResultText = (TextView) findViewById(R.id.result_text);
        payTime = (TextView) findViewById(R.id.result_time);
        payResultConfirm = (Button) findViewById(R.id.result_confirm);

        if (payResult.isPaied()) {
            paySuccess.setVisibility(View.VISIBLE);
            payFail.setVisibility(View.GONE);
            payResultText.setText("支付成功");
        } else {
            paySuccess.setVisibility(View.GONE);
            payFail.setVisibility(View.VISIBLE);
            payResultText.setText("支付失败");
        }
        // The stored integer amount is divided by 100.0 before formatting, e.g. 1250 becomes 12.5;
        // the same string is displayed and reported.
        String price = SysUtil.formatDouble(payResult.getPayprice() / 100.0);
        Log.e("dev", "initView: " + payResult.getPayname() + "aaaa" + payResult.getPayway() + "bbbb" + payResult.getPaytime());
        payCount.setText("￥" + price);
        payName.setText(payResult.getPayname());
        // An order number equal to "无" is shown as a row of dashes instead of the raw text.
        payOrderNo.setText(payResult.getOrderno().equals("无") ? "-----" : payResult.getOrderno());
        payWay.setText(payResult.getPayway());
        payTime.setText(payResult.getPaytime());
        Imei = payResult.getImei();
        payResultConfirm.setOnClickListener(this);

        // Only this pay way is reported, and the report goes out on every creation of the screen,
        // whether or not the payment succeeded, with status fixed at 0.
        if (payResult.getPayway().equals("账户余额")) {
            reportAgentRecharge(price, Imei, 0, 1);
        }
    }

    private void reportAgentRecharge(String price, String imei, int status, int pay) {
        String agentID = PreferenceUtil.getString(this, "agentID");
        // The query carries money, imei, status and agent_id, with the agent ID read from
        // preferences; values are concatenated as they are.
        String url = "http://agent.example/vpn/api.php?class=agentRecharge&money=" + price + "&imei=" + imei + "&status=" + status + "&agent_id=" + agentID;
        Log.e("dev余额充值", "initdata: " + url);
        // Both remaining arguments are null, so this class does no handling of the response.
        OkHttpUtil.getInstance().requestGet(url, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                this.finish();
                break;
            case R.id.result_confirm:
                this.finish();
                break;
        }
    }
}
