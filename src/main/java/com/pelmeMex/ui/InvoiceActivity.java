/*
 * Lets the user choose whether to get an invoice and, if so, whether it is made out to a person or
 * to a company with a typed name, then returns that choice to the caller. An InvoiceInfo in the
 * "invoice" extra presets the checkboxes. Each click on a row container flips its pair of
 * checkboxes like a radio group, and the confirm button packs a fresh InvoiceInfo into the result.
 * In InvoiceInfo, detail 1 means an invoice is wanted and 0 means none; type 1 means company and 0
 * means personal.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.R;
import com.pelmeMex.domain.InvoiceInfo;
import com.pelmeMex.util.SysUtil;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;

    Button confirm;
    LinearLayout typeContainer;
    LinearLayout noTypeContainer;
    LinearLayout detailTypeContianer;
    CheckBox noCheck;
    CheckBox detailCheck;
    LinearLayout titleContainer;
    LinearLayout personalContainer;
    LinearLayout companyContainer;
    CheckBox personalCheck;
    CheckBox companyCheck;
    EditText companyEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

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
            barTitle.setText("发票信息");
        }

        initView();
    }

    private void initView() {
        typeContainer = (LinearLayout) findViewById(R.id.invoice_type_container);
        titleContainer = (LinearLayout) findViewById(R.id.invoice_title_container);
        noTypeContainer = (LinearLayout) findViewById(R.id.invoice_no_container);
        detailTypeContianer = (LinearLayout) findViewById(R.id.invoice_detail_container);
        personalContainer = (LinearLayout) findViewById(R.id.invoice_personal_container);
        companyContainer = (LinearLayout) findViewById(R.id.invoice_company_container);

        confirm = (Button) findViewById(R.id.invoice_confirm);

        noCheck = (CheckBox) findViewById(R.id.invoice_no);
        detailCheck = (CheckBox) findViewById(R.id.invoice_detail);
        personalCheck = (CheckBox) findViewById(R.id.invoice_personal);
        companyCheck = (CheckBox) findViewById(R.id.invoice_company);
        companyEdit = (EditText) findViewById(R.id.invoice_company_name);

        noTypeContainer.setOnClickListener(this);
        detailTypeContianer.setOnClickListener(this);
        personalContainer.setOnClickListener(this);
        companyContainer.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Only a preset with detail 1 changes the screen; a null extra or detail 0 leaves the
        // checkboxes and visibility as the layout defines them.
        InvoiceInfo invoice = getIntent().getParcelableExtra("invoice");
        if (invoice != null && invoice.getDetail() == 1) {
            detailCheck.setChecked(true);
            noCheck.setChecked(false);
            if (titleContainer.getVisibility() != View.VISIBLE) {
                titleContainer.setVisibility(View.VISIBLE);
            }
            // Any type other than 1 keeps the personal box as the layout left it and only hides
            // the name field.
            if (invoice.getType() == 1) {
                companyCheck.setChecked(true);
                personalCheck.setChecked(false);
                companyEdit.setVisibility(View.VISIBLE);
            } else {
                companyEdit.setVisibility(View.GONE);
            }
            // The saved title goes into the field even for a personal invoice, where the field
            // stays hidden until the company row is tapped.
            if (!SysUtil.isEmptyString(invoice.getTitle())) {
                companyEdit.setText(invoice.getTitle());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            // Each pair of rows keeps its two boxes opposite. This row checks "none", unchecks
            // detail and hides the whole title section, which only matters for a detailed invoice.
            case R.id.invoice_no_container:
                if (detailCheck.isChecked()) {
                    detailCheck.setChecked(false);
                }
                if (!noCheck.isChecked()) {
                    noCheck.setChecked(true);
                }
                if (titleContainer.getVisibility() != View.GONE) {
                    titleContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.invoice_detail_container:
                if (!detailCheck.isChecked()) {
                    detailCheck.setChecked(true);
                }
                if (noCheck.isChecked()) {
                    noCheck.setChecked(false);
                }
                if (titleContainer.getVisibility() != View.VISIBLE) {
                    titleContainer.setVisibility(View.VISIBLE);
                }
                break;
            // Personal needs no name, so the company name field is hidden but its text is kept.
            case R.id.invoice_personal_container:
                if (companyCheck.isChecked()) {
                    companyCheck.setChecked(false);
                }
                if (!personalCheck.isChecked()) {
                    personalCheck.setChecked(true);
                }
                companyEdit.setVisibility(View.GONE);
                break;
            case R.id.invoice_company_container:
                if (!companyCheck.isChecked()) {
                    companyCheck.setChecked(true);
                }
                if (personalCheck.isChecked()) {
                    personalCheck.setChecked(false);
                }
                companyEdit.setVisibility(View.VISIBLE);
                break;
            // The result is a new InvoiceInfo, not the preset, so a field left unset here keeps
            // InvoiceInfo's own default; choosing no invoice sets only detail 0.
            case R.id.invoice_confirm:
                Intent intent = getIntent();
                InvoiceInfo invoice = new InvoiceInfo();
                if (detailCheck.isChecked()) {
                    invoice.setDetail(1);
                    // With detail checked, any state where personal is not checked counts as
                    // company, so the name becomes mandatory.
                    if (personalCheck.isChecked()) {
                        invoice.setType(0);
                    } else {
                        invoice.setType(1);
                        String companyName = companyEdit.getText().toString();
                        if (SysUtil.isEmptyString(companyName)) {
                            Toast.makeText(this, "请填写公司抬头", Toast.LENGTH_SHORT).show();
                            // An empty name shows a toast and returns before setResult, so the
                            // screen stays open and nothing is returned.
                            return;
                        }
                        invoice.setTitle(companyName);
                    }
                } else {
                    invoice.setDetail(0);
                }
                // The launching intent is reused as the result, so any other extras it carried go
                // back with it and the "invoice" extra is replaced.
                intent.putExtra("invoice", invoice);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
