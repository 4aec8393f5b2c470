/*
 * Collects the consignee's name, phone, region and street address, plus optional invoice details,
 * then hands everything to the payment screen. The product and color arrive in the launching
 * intent. The region and the invoice come back from two child screens through onActivityResult,
 * keyed by request codes 10006 and 10007. The invoice field is shared state: it is set when the
 * invoice screen returns, passed back to that screen when it is reopened, and forwarded to
 * payment. Tapping next runs checkInfo, and only on success starts PayActivity and finishes this
 * screen.
 */
package com.pelmeMex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.R;
import com.pelmeMex.domain.ConsigneeInfo;
import com.pelmeMex.domain.InvoiceInfo;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.addresspicker.AddressPickerActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ConsigneeActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ImageButton barLeft;
    ImageButton barRight;
    TextView barTitle;
    EditText nameView;
    EditText telView;
    TextView invoiceText;
    TextView districtView;
    EditText addressView;
    Button nextBtn;
    RelativeLayout invoiceContainer;
    RelativeLayout districtContainer;

    private PhoneProductResponse product;//选中的商品
    /**
     * Color taken from the launching intent, -1 when that extra is missing; it is forwarded to
     * PayActivity unchanged.
     */
    int color;
    /**
     * Last invoice returned by the invoice screen. It stays null until then, and while null
     * neither the invoice screen nor PayActivity receives an invoice extra.
     */
    private InvoiceInfo invoice;

    /**
     * Used by the back button to hide the soft keyboard before the screen finishes.
     */
    private InputMethodManager manager;
    /**
     * Kept so the next button can read the flag extra when the form is submitted, long after
     * onCreate.
     */
    private Intent originalIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignee);

        //设定actionbar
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

            barTitle.setText("收货信息");
        }

        originalIntent = this.getIntent();
        product = originalIntent.getParcelableExtra("product");
        color = originalIntent.getIntExtra("color", -1);

        initView();

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        invoiceContainer = (RelativeLayout) findViewById(R.id.consignee_invoice_container);
        districtContainer = (RelativeLayout) findViewById(R.id.consignee_district_container);
        nameView = (EditText) findViewById(R.id.consignee_name);
        telView = (EditText) findViewById(R.id.consignee_tel);
        invoiceText = (TextView) findViewById(R.id.consignee_invoice);
        districtView = (TextView) findViewById(R.id.consignee_district);
        addressView = (EditText) findViewById(R.id.consignee_address);
        nextBtn = (Button) findViewById(R.id.consignee_next);

        // All three containers share this activity's onClick, which dispatches on view id.
        invoiceContainer.setOnClickListener(this);
        districtContainer.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen leaves the current region text and invoice unchanged.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 10006) {//选择省市区
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String district = data.getStringExtra("district");

            String address;
            // When province and city are the same string they are written only once. For example,
            // province A, city A and district D give AD, while P, C and D give PCD.
            if (province.equals(city)) {
                address = province + district;
            } else {
                address = province + city + district;
            }
            districtView.setText(address);

        } else if (requestCode == 10007) {//填写发票信息
            invoice = data.getParcelableExtra("invoice");

            // A missing invoice and a detail of 0 both show the no-invoice label. Otherwise type 0
            // gets the personal prefix, and any other type uses the invoice title before the
            // detail text.
            if (invoice != null) {
                if (invoice.getDetail() != 0) {
                    if (invoice.getType() == 0) {
                        invoiceText.setText("个人-" + invoice.getDetailString());
                    } else {
                        invoiceText.setText(invoice.getTitle() + "-" + invoice.getDetailString());
                    }
                } else invoiceText.setText("不开发票");

            } else invoiceText.setText("不开发票");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bar_left://标题栏返回按钮
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;

            case R.id.consignee_invoice_container://开发票
                // startWith emits once right away, so the click that reached onClick opens the
                // invoice screen at once. throttleFirst then lets through at most one click per
                // second from this stream. The current invoice is passed along so the screen can
                // show it.
                RxView.clicks(v).startWith((Void) null).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent invoiceIntent = new Intent(ConsigneeActivity.this, InvoiceActivity.class);
                        if (invoice != null) invoiceIntent.putExtra("invoice", invoice);
                        startActivityForResult(invoiceIntent, 10007);
                    }
                });
                break;

            case R.id.consignee_district_container://选择地址
                // Same pattern with a two-second window. The picker's result comes back in
                // onActivityResult under 10006.
                RxView.clicks(v).startWith((Void) null).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(ConsigneeActivity.this, AddressPickerActivity.class);
                        startActivityForResult(intent, 10006);
                    }
                });
                break;

            case R.id.consignee_next://确认收货信息，进入付款页面
                ConsigneeInfo consigneeInfo = checkInfo();

                if (consigneeInfo != null) {
                    // Submitting needs the intent saved in onCreate, since the flag is read from
                    // it here.
                    if (originalIntent == null) throw new NullPointerException("intent is null");

                    // Defaults to 2 when the launcher set no flag, and is passed to PayActivity as
                    // it is.
                    int flag = originalIntent.getIntExtra("flag", 2);

                    //启动付款页
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("product", product);
                    intent.putExtra("color", color);
                    intent.putExtra("consigneeInfo", consigneeInfo);
                    // The invoice extra is added only if one came back from the invoice screen.
                    if (invoice != null) intent.putExtra("invoice", invoice);

                    startActivity(intent);

                    // Because this screen finishes, going back from payment skips it.
                    finish();//结束收货信息页
                }
                break;

            default:
                break;
        }

    }


    /**
     * Validates the form in a fixed order: name, phone present, phone format, region, detail
     * address. Only the first failure is toasted, and null is returned. The region text is filled
     * only by the picker result, so this check fails until a region is chosen. Every value is
     * trimmed before it is checked and stored.
     */
    private ConsigneeInfo checkInfo() {
        ConsigneeInfo info = null;

        String name = nameView.getText().toString().trim();
        String tel = telView.getText().toString().trim();
        String address = districtView.getText().toString().trim();
        String detail_address = addressView.getText().toString().trim();

        if (SysUtil.isEmptyString(name)) {
            Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
        } else if (SysUtil.isEmptyString(tel)) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else if (!SysUtil.isPhoneValid(tel)) {
            Toast.makeText(this, "请输入正确的联系电话", Toast.LENGTH_SHORT).show();
        } else if (SysUtil.isEmptyString(address)) {
            Toast.makeText(this, "请选择、省、市、区", Toast.LENGTH_SHORT).show();
        } else if (SysUtil.isEmptyString(detail_address)) {
            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else {
            info = new ConsigneeInfo(name, tel, address, detail_address);
        }

        return info;
    }
}
