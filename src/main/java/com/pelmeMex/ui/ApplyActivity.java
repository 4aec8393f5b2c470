/*
 * Shows a two-column grid of products that can be applied for, loaded once when the screen is
 * created. onCreate sets up a custom action bar: its left button closes the screen and its right
 * button opens the application records screen. initView then starts PhoneProductsTask with this
 * activity as its listener and shows a progress indicator. The task answers through
 * getProductsSucc or getProductsFail. On success, the result is filtered into the shared products
 * list, and initData shows either the grid or the empty tip. Tapping a grid item opens the detail
 * screen with that product attached.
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.PhoneProductsAdapter;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.task.PhoneProductsTask;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品申购列表
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener, PhoneProductsTask.GetPhoneProductsListener {

    /**
     * The bar views are set only when getSupportActionBar returns non-null; otherwise they stay
     * null and no bar clicks reach onClick.
     */
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;
    TextView emptyTips;
    RecyclerView applyView;

    /**
     * Filled only by getProductsSucc and read by both the adapter and the item click handler, so
     * item positions match list indexes. It is initialized here so that clear() always has a list
     * to work on.
     */
    List<PhoneProductResponse> products = new ArrayList<>();
    PhoneProductsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        Toolbar toolbar= (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft= (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle= (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight= (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);
            barLeft.setOnClickListener(this);
            barRight.setVisibility(View.VISIBLE);
            barRight.setText("申请记录");
            barRight.setOnClickListener(this);
            barTitle.setText("申购MIFI");
        }
        initView();
    }

    private void initView() {
        emptyTips= (TextView) findViewById(R.id.apply_empty_tips);
        applyView= (RecyclerView) findViewById(R.id.apply_view);
        // Two items per row.
        applyView.setLayoutManager(new GridLayoutManager(this,2));
        applyView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that changes to the items do not change its own size, which lets it
        // skip relayout of the parent.
        applyView.setHasFixedSize(true);
        PhoneProductsTask task=new PhoneProductsTask(this,this);
        // The cast selects the varargs execute overload, passing an array that holds one null
        // element.
        task.execute((Void) null);
        // Shown after the task starts; both callbacks dismiss it, so the indicator is matched on
        // success and on failure.
        HuabaoApplication.showProgress(this,"正在加载...");
    }

    private void initData() {
        // With no products, the tip is shown and the grid hidden; no adapter is built, so an
        // adapter from an earlier load stays attached but unseen.
        if (products==null||products.size()==0){
            emptyTips.setVisibility(View.VISIBLE);
            applyView.setVisibility(View.GONE);
        }else{
            emptyTips.setVisibility(View.GONE);
            applyView.setVisibility(View.VISIBLE);
            // A new adapter is built on each successful load, wrapping the same products list.
            adapter=new PhoneProductsAdapter(this,products);
            adapter.setOnItemClickListener(new PhoneProductsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position comes from the adapter built on products, so it indexes this
                    // same list.
                    PhoneProductResponse item=products.get(position);
                    Intent intent=new Intent(ApplyActivity.this,ProductDetailActivity.class);
                    // putExtra with an object requires PhoneProductResponse to be Serializable or
                    // Parcelable; the detail screen reads it back under the key "product".
                    intent.putExtra("product",item);
                    startActivity(intent);
                }
            });
            applyView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two bar buttons are handled; any other view id falls through the switch and is
        // ignored.
        switch (v.getId()){
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                startActivity(new Intent(this,ApplyRecordActivity.class));
                break;
        }
    }

    /**
     * 产品List获取成功的回调
     * @param response
     */
    @Override
    public void getProductsSucc(JSONResponse<PhoneProductResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // Cleared first so that a repeated load replaces the list instead of appending to it.
        products.clear();
        for (PhoneProductResponse item:response.getResult()){
            // Keeps only items that are not marked recommended and whose status is 0. For example,
            // from (recommended false, status 0), (true, 0) and (false, 1), only the first is
            // kept.
            if (item.isrecommand()||item.getStatus()!=0){
                continue;
            }else{
                products.add(item);
            }
        }
        initData();
    }

    /**
     * 产品List获取失败的回调
     * @param response
     */
    @Override
    public void getProductsFail(JSONResponse<PhoneProductResponse[]> response) {
        HuabaoApplication.dismissProgress();
        // A non-null response means the server answered with a failure, so the empty state and a
        // toast are shown. A null response is treated as a network problem.
        if (response!=null){
            emptyTips.setVisibility(View.VISIBLE);
            applyView.setVisibility(View.GONE);
            Toast.makeText(this,"获取产品列表失败",Toast.LENGTH_SHORT).show();
        }else{
            final CustomDialogFragment emptyDialog=new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态",Gravity.CENTER);
            // Not cancelable, so the user has to press the single button, which also closes this
            // screen.
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"apply_empty_dialog");
        }
    }
}
