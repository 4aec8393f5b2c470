/*
 * Shows the list of recharge packages for the device whose IMEI is stored in preferences, and
 * opens PayActivity when one is tapped. onCreate reads that IMEI, builds the grid and the known
 * phone list from PhoneDao, then starts ChargeListTask and GetRateTypeTask, whose results come
 * back through the listener methods below. The charge callback sorts the returned items, keeps
 * only packet type 2 and refreshes the shared adapter. The rate callback only updates the type
 * field from the stored phones. initView must run before the tasks start, because the callbacks
 * read mPhones, imeiText and adapter.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.ChargeAdapter;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.bean.DescrpBean;
import com.pelmeMex.domain.datacontract.ChargeItemResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.RateTypeResponse;
import com.pelmeMex.task.ChargeListTask;
import com.pelmeMex.task.GetRateTypeTask;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChargeActivity extends BaseActivity implements View.OnClickListener,ChargeAdapter.OnItemClickListener,
        ChargeListTask.OnGetChargeListListener,GetRateTypeTask.GetRatesTypeListener{
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barRight;
    TextView barTitle;
    RelativeLayout imeiContainer;

    RecyclerView recyclerView;

    ChargeAdapter adapter;

    TextView imeiText;

    String imei;

    /**
     * IMEIs of all phones stored by PhoneDao, in the same order as mPhones.
     */
    String []  imeis;

    private List<PhoneItemResponse> mPhones;

    List<RateTypeResponse> rates = new ArrayList<>();

    /**
     * Rate type of the current device, 1 until a matching stored phone supplies another value.
     */
    int type = 1;

    List<ChargeItemResponse> charges = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barLeft.setOnClickListener(this);

            barTitle.setText("MIFI充值");
        }

        // The same preference key feeds the list request here and the IMEI label set in initView.
        imei = PreferenceUtil.getString(ChargeActivity.this,"imei");

        initView();
        initdata();
        GetRateTypeTask ratetask = new GetRateTypeTask(this,this);
        ratetask.execute((Void) null);

        HuabaoApplication.showProgress(ChargeActivity.this,"正在加载...");

    }

    private void initdata() {
        ChargeListTask task = new ChargeListTask(ChargeActivity.this,imei,"all/",this);
        task.execute((Void) null);
    }

    private void initView() {
        imeiContainer = (RelativeLayout) findViewById(R.id.imei_container);
        imeiText = (TextView) findViewById(R.id.imei_text);
        imeiContainer.setOnClickListener(this);

        //RecycleView & 布局管理器
        recyclerView = (RecyclerView)findViewById(R.id.charge_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(ChargeActivity.this,3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);


        PreferenceUtil.getInstance();
        imeiText.setText(PreferenceUtil.getString(ChargeActivity.this,"imei"));

        PhoneDao dao = new PhoneDao(ChargeActivity.this);
        mPhones = dao.getPhones();

        // Sized from the DAO result, so an empty phone table gives a zero-length array and the
        // type lookup below is skipped.
        imeis = new String[mPhones.size()];
        for (int i = 0; i < mPhones.size(); i++){
            imeis[i] = mPhones.get(i).getImei();
        }

        // The type is taken from the stored phone whose IMEI equals the logged-in account's IMEI;
        // if several match, the last one wins.
        if (imeis.length > 0
                && !SysUtil.isEmptyString(HuabaoApplication.accountLogin.getImei())) {

            for (int i = 0; i < mPhones.size(); i++){
                if (HuabaoApplication.accountLogin.getImei().equals(mPhones.get(i).getImei())) {
                    type = mPhones.get(i).getRatetype();
                }
            }
        }

        // The adapter shares the charges list, so later clear and addAll calls change what it
        // shows once it is notified.
        adapter = new ChargeAdapter(this,charges);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getChargeListSucc(JSONResponse<ChargeItemResponse[]> response) {

        HuabaoApplication.dismissProgress();
        charges.clear();
        ChargeItemResponse[] charges_tmp = response.getResult();
        // Sorts by the items' natural ordering before filtering, so the kept recharge items stay
        // in that order.
        Arrays.sort(charges_tmp);
                charges.addAll(Arrays.asList(charges_tmp));
        //只显示充值列表
        for (int i = charges.size() - 1; i>=0 ; i--){
            if(charges.get(i).getPackettype() != 2){
                charges.remove(i);
            }
        }

        // Passes the filtered list again and then notifies the grid, so positions in onItemClick
        // index this same filtered list.
        adapter.initData(charges);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getChargeListFail(JSONResponse<ChargeItemResponse[]> response) {

        HuabaoApplication.dismissProgress();

        // A non-null response only shows a short toast, while a null one shows a blocking dialog
        // whose button also closes this screen.
        if (response != null) {

            Toast.makeText(ChargeActivity.this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();

        } else {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            // Not cancelable, so the user can leave only through the button, which finishes the
            // activity.
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    ChargeActivity.this.finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"empty_dialog");
        }
    }

    @Override
    public void onItemClick(int position) {
        ChargeItemResponse charge = charges.get(position);
        // The item's descrp field holds JSON that is parsed into DescrpBean to read its price.
        DescrpBean descrpBean = new Gson().fromJson(charge.getDescrp(),DescrpBean.class);
        Intent intent = new Intent(ChargeActivity.this, PayActivity.class);
        intent.putExtra("flag", 0);
        // The price is scaled by 100 before it is passed on, so a price of 12 is sent as 1200.
        intent.putExtra("price", descrpBean.price * 100);
        intent.putExtra("imei", imeiText.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bar_left:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void getRatesSucc(JSONResponse<RateTypeResponse[]> response) {

        // Empty or missing results leave both rates and type unchanged.
        if (response.getResult() != null && response.getResult().length > 0) {

            rates.clear();
            rates.addAll(Arrays.asList(response.getResult()));

            for (int i = 0; i < mPhones.size(); i++){
                // Only the stored phone whose IMEI matches the label shown on screen is
                // considered.
                if (imeiText.getText().equals(mPhones.get(i).getImei())) {

                    for (int k = 0; k < rates.size(); k++) {

                        // The type is set only when the phone's rate type appears among the
                        // server's rates, and then it takes that same value.
                        if (mPhones.get(i).getRatetype() == rates.get(k).getType()) {

                            type = rates.get(k).getType();

                        }
                    }
                }
            }
        }

    }

    @Override
    public void getRatesFail(JSONResponse<RateTypeResponse[]> response) {
        // Only a toast is shown, so the charge list stays usable when the rate request fails.
        Toast.makeText(this,"网络不给力，请检查你的网络状态",Toast.LENGTH_SHORT).show();
    }
}
