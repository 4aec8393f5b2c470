/*
 * Drives one checkout screen for three purchase kinds, chosen by the flag extra: two device top-up
 * modes and a product order with a consignee. onCreate reads the extras, fills the views and
 * requests the agent balance. On confirm, onClick either creates an order through AddOrderTask and
 * hands it to the ALI or WEIXIN payment flow, or rechecks the balance and runs CashpayTask. The
 * order number saved by addOrderSucc lets onResume poll GetOrderStatusTask up to five times, two
 * seconds apart, once paySuccessful is true. A paid status and a cash success both open
 * PayResultActivity and close this screen.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.alipay.AliPayActivity;
import com.pelmeMex.domain.ConsigneeInfo;
import com.pelmeMex.domain.InvoiceInfo;
import com.pelmeMex.domain.PayInfo;
import com.pelmeMex.domain.PayResult;
import com.pelmeMex.domain.WXPayInfo;
import com.pelmeMex.domain.bean.AgentMoneyBean;
import com.pelmeMex.domain.datacontract.AddOrderRequest;
import com.pelmeMex.domain.datacontract.CashpayRequest;
import com.pelmeMex.domain.datacontract.CashpayResponse;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.task.AddOrderTask;
import com.pelmeMex.task.CashpayTask;
import com.pelmeMex.task.GetOrderStatusTask;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.OKCallBack;
import com.pelmeMex.util.OkHttpUtil;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.ThirdShareUtils;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.wxapi.WXPayDispatch;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Action1;

/**
 * 充值界面,购物界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
        AddOrderTask.AddOrderListener, GetOrderStatusTask.GetOrderStatusListener,CashpayTask.CashpayListener {
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;

    TextView payCostTitle;
    TextView payCost;
    TextView payToTitle;
    TextView payTo;
    RelativeLayout consigneeContainer;
    TextView consigneeName;
    TextView consigneeTel;
    TextView consigneeAddress;
    RelativeLayout wechatPay;
    RelativeLayout aliPay;
    RelativeLayout cashPay;
    CheckBox wechatCheck;
    CheckBox aliCheck;
    CheckBox cashCheck;
    Button confirmBtn;
    private TextView mCashpayMoney;

    private WXPayInfo wxPayInfo;
    /**
     * Set to "ALI", "WEIXIN" or "CASH" in onClick just before the matching task runs. addOrderSucc
     * and showResult branch on it, so it must be set before any order callback arrives.
     */
    private String payway; //充值方式
    /**
     * Flag 2 requires both product and consigneeInfo. Modes 0 and 1 never read consigneeInfo, and
     * they read product only when color is 0 or more.
     */
    private int flag;  // 0、1：充值；2：订购商品
    /**
     * Amount in hundredths of the currency unit, since every display divides it by 100.0. For flag
     * 2 it comes from the product rather than from the price extra.
     */
    private int price;  // 商品价格
    private String imei; // 充值的设备编号
    /**
     * Index into product.getColor(), where the default -1 from onCreate means no color. For flag 2
     * with a non-empty color array it must be a valid index, because initData indexes with it
     * directly.
     */
    private int color; // 商品颜色
    private ConsigneeInfo consigneeInfo; // 收货人信息
    private PayInfo payInfo;  //支付宝订单信息
    private PhoneProductResponse product; // 商品信息
    /**
     * Filled from the AddOrderTask result in addOrderSucc and kept across recreation by
     * onSaveInstanceState. A non-empty value is what lets onResume start status polling. The cash
     * path never sets it.
     */
    private String orderno; // 充值时的订单号
    private GetOrderStatusTask getOrderStatusTask;
    /**
     * Counts status responses since onResume last reset it. getOrderStatusSucc stops polling once
     * it passes 4.
     */
    private int queryTime = 0; // 查询次数
    /**
     * Static, so the value is shared across instances. onResume polls only while it is true, and
     * this class only ever assigns false: on create, and when a WEIXIN order or a cash payment is
     * started.
     */
    public static boolean paySuccessful; //是否充值成功

    private InvoiceInfo invoiceInfo;


    /**
     * Payment amount in whole units, computed as price / 100 with integer division. It is assigned
     * only when a balance response in initData succeeds, and the cash path compares it against the
     * balance.
     */
    private int mPayMpney = 0 ;
    /**
     * Balance returned by the initData request, used only for display. The cash path fetches a
     * fresh balance instead of reading this.
     */
    private double mAgentMoney;

    /**
     * Reads the extras before initView and initData, because the labels initData sets depend on
     * flag, price, imei, product and consigneeInfo. With no network it still builds the screen but
     * shows a non-cancelable dialog whose only button closes the activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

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

            barTitle.setText("支付详情");
        }

        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        product = intent.getParcelableExtra("product");
        color = intent.getIntExtra("color", -1);
        // Modes 0 and 1 take the price extra, defaulting to 0. Any other flag reads product, so a
        // null product extra fails here.
        if (flag == 0 || flag == 1) {
            price = intent.getIntExtra("price", 0);
        } else {
            price = product.getPrice();
        }
        imei = intent.getStringExtra("imei");
        consigneeInfo = intent.getParcelableExtra("consigneeInfo");
        invoiceInfo = intent.getParcelableExtra("invoice");
        // Reset so that a true value left by an earlier instance does not trigger polling on this
        // screen's first onResume.
        paySuccessful = false;

        initView();
        initData();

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
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        }
    }

    /**
     * Runs on the first show and again when the user returns from the payment screen or app. With
     * an order number and paySuccessful true, it restarts the query count and polls the order
     * status, showing progress until a status callback or onPause dismisses it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 支付完成后回到此页面时查询订单状态,订单回写可能会有延迟
        if (!SysUtil.isEmptyString(orderno) && paySuccessful) {
            SettingFragment.isLatest = false; // 在个人中心页面查看消费记录时刷新

            // Each return starts a fresh budget of five queries, since getOrderStatusSucc stops
            // once queryTime exceeds 4.
            queryTime = 0;
            refreshBilling();
            HuabaoApplication.showProgress(this, "正在加载...");
        }
    }

    /**
     * Creates a new task for every query because an AsyncTask instance can execute only once. The
     * field keeps the latest one so onDestroy can cancel it.
     */
    private void refreshBilling() {
        getOrderStatusTask = new GetOrderStatusTask(this, orderno, this);
        getOrderStatusTask.execute((Void) null);
    }

    /**
     * Binds the views and routes the three pay-way rows and the confirm button to onClick; the
     * back button is wired in onCreate.
     */
    private void initView() {
        payCostTitle = (TextView) findViewById(R.id.pay_cost_title);
        payCost = (TextView) findViewById(R.id.pay_cost);
        payToTitle = (TextView) findViewById(R.id.pay_to_title);
        payTo = (TextView) findViewById(R.id.pay_to);
        consigneeContainer = (RelativeLayout) findViewById(R.id.consignee_container);
        consigneeName = (TextView) findViewById(R.id.consignee_name);
        consigneeTel = (TextView) findViewById(R.id.consignee_tel);
        consigneeAddress = (TextView) findViewById(R.id.consignee_address);
        wechatPay = (RelativeLayout) findViewById(R.id.wechatpay_container);
        aliPay = (RelativeLayout) findViewById(R.id.alipay_container);
        cashPay = (RelativeLayout) findViewById(R.id.cashpay_container);
        wechatCheck = (CheckBox) findViewById(R.id.wechat_checkbox);
        aliCheck = (CheckBox) findViewById(R.id.alipay_checkbox);
        cashCheck = (CheckBox) findViewById(R.id.cashpay_checkbox);
        confirmBtn = (Button) findViewById(R.id.confirm_pay_btn);
        mCashpayMoney = (TextView) findViewById(R.id.cashpay_money);
        wechatPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        cashPay.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Fills the labels for the current flag and hides the cash option when no imei was given. It
     * then queries the agent balance service so the cash row can show the available amount.
     */
    private void initData() {
        if (flag == 0) {
            payCostTitle.setText("充值金额: ");
            // price is divided by 100.0 before formatting, so for example 1990 becomes 19.9 before
            // it reaches SysUtil.formatDouble.
            payCost.setText("￥" + SysUtil.formatDouble(price / 100.0));
            payToTitle.setText("MiFi设备充值: ");
            payTo.setText(imei);
            consigneeContainer.setVisibility(View.GONE);
        } else if (flag == 1) {
            payCostTitle.setText("支付金额: ");
            payCost.setText("￥" + SysUtil.formatDouble(price / 100.0));
            payToTitle.setText("充值MiFi设备: ");
            payTo.setText(imei);
            consigneeContainer.setVisibility(View.GONE);
        } else {
            payCostTitle.setText("商品价格: ");
            payCost.setText("￥" + SysUtil.formatDouble(product.getPrice() / 100.0));
            payToTitle.setText("商品名称: ");
            // Appends the chosen color's description in brackets only when the product has colors,
            // using the color index as given.
            payTo.setText(product.getName() + (product.getColor().length > 0 ? "（" + product.getColor()[color].description + " )" : ""));
            consigneeContainer.setVisibility(View.VISIBLE);
            consigneeName.setText(consigneeInfo.getName());
            consigneeTel.setText(consigneeInfo.getTel());
            consigneeAddress.setText(consigneeInfo.getAddress() + consigneeInfo.getDetail_address());
        }
        // Cash payment sends imei in CashpayRequest, so the option is offered only when a device
        // number was passed in.
        if (SysUtil.isEmptyString(imei)) {
            cashPay.setVisibility(View.GONE);
        } else {
            cashPay.setVisibility(View.VISIBLE);

        }

        String agent = PreferenceUtil.getString(this, "agentID");
        // The query carries the agent ID stored in preferences plus mPayMpney, which still holds
        // its initial 0 on this first request.
        String balanceUrl = "http://agent-api.example/vpn/query.php?class=balance&agent_id=" + agent + "&money=" + mPayMpney;
        Log.e("PayActivity", "initData: "+balanceUrl );
        OkHttpUtil.getInstance().requestGet(balanceUrl, AgentMoneyBean.class, new OKCallBack<AgentMoneyBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posts the toast to the UI thread, because the request callback is not assumed to
                // run there.
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayActivity.this, "获取余额失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final AgentMoneyBean agentMoneyBean) throws IOException {
                super.onResponse(call, agentMoneyBean);
                // On the UI thread, a successful response stores mPayMpney and mAgentMoney and
                // shows the balance under the cash row.
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result code 100 counts as success; any other code is appended to the
                        // failure toast.
                        if (agentMoneyBean.getResultCode() == 100) {
                            // Integer division truncates: a price of 1990 gives 19, so the later
                            // cash check compares 19 with the balance.
                            mPayMpney = price/100;
                            mAgentMoney = agentMoneyBean.getData();

                            Log.e("PayActivity", "run: "+mPayMpney+"aaaaaaaaaaaaa"+mAgentMoney );
                            mCashpayMoney.setText("当前可用余额:"+mAgentMoney + "元");
                        }else {
                            Toast.makeText(PayActivity.this, "获取余额失败,请稍后再试" + agentMoneyBean.getResultCode(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * Stores orderno only when it is set, so a recreated activity can still poll the order it
     * created.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!SysUtil.isEmptyString(orderno)) {
            outState.putString("orderno", orderno);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onStart and before onResume, so the restored orderno is in place when onResume
     * decides whether to poll.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("orderno")) {
            orderno = savedInstanceState.getString("orderno");
        }
    }

    /**
     * Handles the back button, the three pay-way rows and the confirm button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            // Each pay-way row checks its own box and clears the other two, so after a row click
            // exactly one box is checked.
            case R.id.wechatpay_container:
                if (!wechatCheck.isChecked()) {
                    wechatCheck.setChecked(true);
                }
                if (aliCheck.isChecked()) {
                    aliCheck.setChecked(false);
                }
                if (cashCheck.isChecked()) {
                    cashCheck.setChecked(false);
                }


                break;

            case R.id.alipay_container:
                if (wechatCheck.isChecked()) {
                    wechatCheck.setChecked(false);
                }
                if (!aliCheck.isChecked()) {
                    aliCheck.setChecked(true);
                }
                if (cashCheck.isChecked()) {
                    cashCheck.setChecked(false);
                }

                break;
            case R.id.cashpay_container:
                if (aliCheck.isChecked()) {
                    aliCheck.setChecked(false);
                }
                if (wechatCheck.isChecked()) {
                    wechatCheck.setChecked(false);
                }
                if (!cashCheck.isChecked() ) {
                    cashCheck.setChecked(true);
                }
                break;
            case R.id.confirm_pay_btn:
                // Only flag 2 is validated here, and it is rejected when both or neither of the
                // ALI and WEIXIN boxes are checked. A checked cash box with flag 2 is therefore
                // rejected. With flag 0 or 1 and no box checked, the click falls through every
                // branch below and does nothing.
                if (flag == 2 && ((aliCheck.isChecked() && wechatCheck.isChecked()) || (!aliCheck.isChecked() && !wechatCheck.isChecked()))) {
                    Toast.makeText(this, "选择正确的支付方式", Toast.LENGTH_SHORT).show();
                    break;
                }

                String prod = "";
                String address = "";
                int pri = 0;
                // For the top-up modes, prod is the flag as text; for orders it is the product's
                // packet code. Orders also send the consignee string and clear the imei field, so
                // later results for flag 2 carry an empty imei.
                if (flag == 0) {
                    prod = "0";
                    pri = price;
                } else if (flag == 1) {
                    prod = "1";
                    pri = price;
                } else {
                    prod = product.getPacketcode();
                    address = consigneeInfo.getString();
                    pri = product.getPrice();
                    imei = "";
                }

                String invoice = "";
                if (invoiceInfo != null) {
                    invoice = invoiceInfo.getString();
                }

                // Builds the remark: the address first, then a comma and the invoice when both
                // exist, otherwise the invoice alone. For example, address "A", invoice "I" and
                // color "red" give "A,I,颜色:red".
                StringBuilder sb = new StringBuilder();
                if (SysUtil.isEmptyString(address)) {
                    sb.append(invoice);
                } else {
                    sb.append(address);
                    if (!SysUtil.isEmptyString(invoice)) {
                        sb.append(",");
                        sb.append(invoice);
                    }
                }

                // Reads product whenever color is 0 or more, so modes 0 and 1 must either keep
                // color at -1 or also pass a product.
                if (color >= 0 && product.getColor().length > 0) {
                    sb.append(",");
                    sb.append("颜色:" + product.getColor()[color].description);
                }

                // The constructor receives payway's previous value. Each order branch then sets
                // the real value with setPayway before running the task.
                final AddOrderRequest request = new AddOrderRequest(prod, imei, pri, payway, sb.toString());
                if (aliCheck.isChecked()) {
                    payway = "ALI";
                    request.setPayway(payway);
                    AddOrderTask<PayInfo> addOrderTask = new AddOrderTask<>(this, request, this);
                    addOrderTask.execute((Void) null);
                } else if (wechatCheck.isChecked()) {
                    payway = "WEIXIN";
                    request.setPayway(payway);
                    // The WEIXIN client is checked before an order is created, so no order is made
                    // when that check fails.
                    if (!ThirdShareUtils.checkWXSupport()) {
                        final CustomDialogFragment noWechatDialog = new CustomDialogFragment();
                        noWechatDialog.setTitle("提示");
                        noWechatDialog.setMessage("未安装微信或微信版本过低");
                        noWechatDialog.setSingleListener("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noWechatDialog.dismiss();
                            }
                        });
                        noWechatDialog.show(getSupportFragmentManager(), "no_wechat_dialog");
                        break;
                    }
                    AddOrderTask<WXPayInfo> addOrderTask = new AddOrderTask<>(this, request, this);
                    addOrderTask.execute((Void) null);
                    // Cleared when this order starts, so onResume polls only after the flag is set
                    // true again.
                    paySuccessful = false;
                } else if (cashCheck.isChecked()) {
                    // Cash payment rechecks the balance at confirm time instead of relying on the
                    // value initData loaded. Progress stays up until the balance check stops the
                    // flow or a cash callback dismisses it.
                    final  String agent = PreferenceUtil.getString(this, "agentID");
                    HuabaoApplication.showProgress(this, "正在加载...");
                    String balanceUrl = "http://agent-api.example/vpn/query.php?class=balance&agent_id=" + agent + "&money=" + mPayMpney;
                    Log.e("PayActivity", "initData: "+balanceUrl );
                    OkHttpUtil.getInstance().requestGet(balanceUrl, AgentMoneyBean.class, new OKCallBack<AgentMoneyBean>() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            HuabaoApplication.dismissProgress();
                        }

                        @Override
                        public void onResponse(Call call, final AgentMoneyBean agentMoneyBean) throws IOException {
                            super.onResponse(call, agentMoneyBean);
                            PayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (agentMoneyBean.getResultCode() == 100) {
                                        double agentMoney = agentMoneyBean.getData();
                                        Log.e("PayActivity", "run: "+mPayMpney+"aaaaaaaaaaaaa"+agentMoney );
                                        mCashpayMoney.setText("当前可用余额:"+agentMoney + "元");
                                        // Example: with mPayMpney set to 19 by initData, a balance
                                        // of 18.5 stops here with a toast, while 19.0 or more goes
                                        // on to CashpayTask.
                                        if (mPayMpney>agentMoney) {
                                            HuabaoApplication.dismissProgress();
                                            Toast.makeText(PayActivity.this, "余额不足,请先充值余额", Toast.LENGTH_SHORT).show();
                                        }else {
                                            payway = "CASH";
                                            // The request carries the flag as text, the device
                                            // number and the price in hundredths, not mPayMpney.
                                            CashpayRequest request = new CashpayRequest(String.valueOf(flag),imei,price);
                                            CashpayTask cashpayTask = new CashpayTask(PayActivity.this, request, PayActivity.this);
                                            cashpayTask.execute((Void) null);
                                            paySuccessful = false;
                                        }

                                    }else {
                                        HuabaoApplication.dismissProgress();
                                        Toast.makeText(PayActivity.this, "" + agentMoneyBean.getResultCode()+"   "+agentMoneyBean.getData(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        }
                    });

                }

                break;
        }
    }

    /**
     * Dispatches on the payway set in onClick: ALI passes the gateway data to AliPayActivity, and
     * WEIXIN hands WXPayInfo to WXPayDispatch. In both cases orderno is saved first, so onResume
     * can poll it when the user comes back.
     */
    @Override
    public void addOrderSucc(JSONResponse response) {

        HuabaoApplication.dismissProgress();
        if (payway.equals("ALI")) {
            payInfo = (PayInfo) response.getResult();
            orderno = payInfo.getOrderno();
            Intent aliIntent = new Intent(this, AliPayActivity.class);
            aliIntent.putExtra("payInfo", payInfo.getGateway_data());
            startActivity(aliIntent);
        } else if (payway.equals("WEIXIN")) {
            wxPayInfo = (WXPayInfo) response.getResult();
            orderno = wxPayInfo.getOrderno();
            // The client is checked again here. If the check fails, the order number is kept but
            // no payment starts.
            if (ThirdShareUtils.checkWXSupport()) {
                WXPayDispatch wxPay = new WXPayDispatch(this, wxPayInfo);
                wxPay.payInit();
            } else {
                final CustomDialogFragment noWechatDialog = new CustomDialogFragment();
                noWechatDialog.setTitle("提示");
                noWechatDialog.setMessage("未安装微信或微信版本过低");
                noWechatDialog.setSingleListener("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWechatDialog.dismiss();
                    }
                });
                noWechatDialog.show(getSupportFragmentManager(), "no_wechat_dialog");
            }
        }
    }

    /**
     * A null response is treated as a network problem and gets a blocking dialog that closes the
     * screen. A non-null one gets only a toast.
     */
    @Override
    public void addOrderFail(JSONResponse response) {
        HuabaoApplication.dismissProgress();
        if (response != null) {
            Toast.makeText(this, "获取订单失败", Toast.LENGTH_SHORT).show();
        } else {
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
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        }
    }

    /**
     * Counts the response and shows the result when the order is paid; otherwise it retries after
     * two seconds until queryTime exceeds 4. Traced from onResume: unpaid responses 1 to 4 each
     * schedule another query, and the fifth unpaid one shows the dialog, so at most five queries
     * run.
     */
    @Override
    public void getOrderStatusSucc(JSONResponse<PayResult> response) {
        HuabaoApplication.dismissProgress();
        queryTime++;
        if (response.getResult().isPaied()) {
            showResult(response);
        } else {
            if (queryTime > 4) {
                HuabaoApplication.dismissProgress();
                final CustomDialogFragment orderFailDialog = new CustomDialogFragment();
                orderFailDialog.setTitle("未支付成功");
                orderFailDialog.setMessage("如确认已支付请勿重复支付，付款可能存在延迟，请稍后到“我的订单-失败订单记录”页面中手动刷新记录", Gravity.CENTER);
                orderFailDialog.setCancelListener("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderFailDialog.dismiss();
                    }
                });
                orderFailDialog.show(getSupportFragmentManager(), "order_fail_dialog");
            } else {
                // Observable.timer emits once after the delay, and doOnNext issues the next query
                // from that emission.
                Observable.timer(2, TimeUnit.SECONDS)
                        .doOnNext(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                refreshBilling();
                            }
                        })
                        .subscribe();
            }
        }
    }

    /**
     * Builds a PayResult from the status response plus this screen's own state and opens
     * PayResultActivity. finish() then removes this screen so back does not return to it.
     */
    private void showResult(JSONResponse<PayResult> response) {
        String prodName;
        if (flag == 0) {
            prodName = "账户充值";
        } else if (flag == 1) {
            prodName = "购买主叫设置";
        } else {
            prodName = product.getName();
        }

        Intent resultIntent = new Intent(this, PayResultActivity.class);

        PayResult payResult = new PayResult();
        payResult.setPaied(response.getResult().isPaied());
        payResult.setOrderno(orderno);
        payResult.setPayprice(price);
        payResult.setPayname(prodName);
        // Any payway other than "ALI" gets the WEIXIN label here.
        payResult.setPayway(payway.equals("ALI") ? "支付宝" : "微信");
        payResult.setPaytime(SysUtil.getNowDatetime());
        payResult.setImei(imei);

        resultIntent.putExtra("result", payResult);

        startActivity(resultIntent);
        finish();
    }

    /**
     * Shows the server's detail text when a result carries one, otherwise a generic toast; a null
     * response is treated as a network problem. No further query is scheduled from here, so
     * polling stops.
     */
    @Override
    public void getOrderStatusFail(JSONResponse<PayResult> response) {
        HuabaoApplication.dismissProgress();
        if (response != null) {
            if (response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
                Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "刷新订单接口失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses any progress shown by onResume or the cash path so it does not remain over another
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HuabaoApplication.dismissProgress();
    }

    /**
     * Cancels the latest status query, unless it was already cancelled, before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        if (getOrderStatusTask != null && !getOrderStatusTask.isCancelled()) {
            getOrderStatusTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Cash payments skip status polling: success opens PayResultActivity directly, marked paid,
     * with the literal 无 as the order number and the account-balance label as the pay way.
     */
    @Override
    public void cashpaySucc(JSONResponse<CashpayResponse> response) {
        HuabaoApplication.dismissProgress();
        // 在个人中心页面查看消费记录时刷新
        SettingFragment.isLatest = false;
        String prodName;
        if (flag == 0) {
            prodName = "MiFi设备充值";
        } else if (flag == 1) {
            prodName = "购买主叫设置";
        } else {
            prodName = product.getName();
        }

        Intent resultIntent = new Intent(this, PayResultActivity.class);

        PayResult payResult = new PayResult();
        payResult.setPaied(true);
        // No order number exists on this path, so a fixed placeholder text is shown instead.
        payResult.setOrderno("无");
        payResult.setPayprice(price);
        payResult.setPayname(prodName);
        payResult.setPayway("账户余额");
        payResult.setPaytime(SysUtil.getNowDatetime());
        payResult.setImei(imei);

        resultIntent.putExtra("result", payResult);

        startActivity(resultIntent);
        finish();
    }

    /**
     * Same split as addOrderFail: a server detail or a generic toast when a response exists, and a
     * blocking dialog that closes the screen when it is null.
     */
    @Override
    public void cashpayFail(JSONResponse<CashpayResponse> response) {
        HuabaoApplication.dismissProgress();
        if (response != null) {
            if (response.getResult() != null && !SysUtil.isEmptyString(response.getResult().detail)) {
                Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }

        } else {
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
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        }
    }
}
