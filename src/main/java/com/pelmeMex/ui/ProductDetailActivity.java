/*
 * Shows one product passed in through the launching Intent: an image pager, name, description,
 * price, specification, and a row that opens a bottom-sheet color picker. onCreate reads the
 * product, then initView binds the views and calls initData to fill them. The color picker and the
 * apply button share colorPosition: confirming in the dialog stores the adapter's selection there,
 * and the apply button forwards it together with the product to ConsigneeActivity. The apply
 * button is disabled when a recommended product's start time is still in the future.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.R;
import com.pelmeMex.adapter.AsyncImagePagerAdapter;
import com.pelmeMex.adapter.GridButtonAdapter;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.ScrollPagerView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *  商品详情页面
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;
    ActionBar actionBar;
    BottomSheetDialog colorDialog;
    ScrollPagerView imageSwitcher;
    AsyncImagePagerAdapter imageAdapter;
    /**
     * Image URLs for the pager, built from the product's thumbs prefix in initData.
     */
    List<String> resList = new ArrayList<>();

    ImageView closeIcon;
    ImageView phoneImg;
    RecyclerView colorList;
    Button confirmBtn;
    GridButtonAdapter adapter;

    TextView prodName;
    TextView prodDesc;
    TextView prodPrice;
    TextView prodPrice2;
    TextView prodDetail;
    Button prodApply;

    RelativeLayout paramsContainer;
    TextView paramsText;

    /**
     * Index into product.getColor() of the confirmed color. It starts at 0, so the first color
     * counts as chosen until the dialog is confirmed.
     */
    int colorPosition;
    /**
     * Read from the "product" Parcelable extra in onCreate. It stays null when the extra is
     * absent, and initData and onClick check for that.
     */
    PhoneProductResponse product;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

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
            barTitle.setText("商品详情");
        }

        // This must be read before initView, because initView calls initData, which fills the
        // views from this product.
        product = getIntent().getParcelableExtra("product");

        initView();
    }

    private void initView() {
        imageSwitcher = (ScrollPagerView) findViewById(R.id.image_switcher);
        prodName = (TextView) findViewById(R.id.prod_name);
        prodDesc = (TextView) findViewById(R.id.prod_desc);
        prodPrice = (TextView) findViewById(R.id.prod_price);
        prodPrice2 = (TextView) findViewById(R.id.prod_price2);
        prodDetail = (TextView) findViewById(R.id.prod_detail);
        prodApply = (Button) findViewById(R.id.prod_apply);

        paramsContainer = (RelativeLayout) findViewById(R.id.phone_params_container);
        paramsText = (TextView) findViewById(R.id.params_text);

        prodApply.setOnClickListener(this);
        paramsContainer.setOnClickListener(this);

        initData();
    }

    private void initData() {

        if (product == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first keeps the pager at exactly three entries even if initData runs again.
        resList.clear();
        // Each product has three pictures named 1.jpg to 3.jpg under its thumbs prefix, so a
        // prefix P gives P1.jpg, P2.jpg and P3.jpg.
        resList.add(product.getThumbs() + "1.jpg");
        resList.add(product.getThumbs() + "2.jpg");
        resList.add(product.getThumbs() + "3.jpg");

        // The params row starts with the first color's description, which matches colorPosition's
        // initial value of 0.
        if (product.getColor().length > 0) {
            paramsText.setText(product.getColor()[0].description);
        } else {
            paramsText.setText("颜色不可选");
        }

        imageAdapter = new AsyncImagePagerAdapter(this, resList);
        imageSwitcher.setAutoScroll(false, 1000, 3000);
        imageSwitcher.setAdapter(imageAdapter);

        prodName.setText(product.getName());
        prodDesc.setText(product.getDescrp());
        // Price is stored in hundredths of the currency unit, so 129900 becomes 1299.0 before
        // SysUtil.formatDouble formats it. Both price views show the same value.
        prodPrice.setText("￥" + SysUtil.formatDouble(product.getPrice() / 100.0));
        prodPrice2.setText("￥" + SysUtil.formatDouble(product.getPrice() / 100.0));
        // The specification holds a literal backslash followed by n, which is turned into a real
        // newline. For example, "A\nB" shows as two lines.
        prodDetail.setText(product.getSpecification().replace("\\n", "\n")); // 显示的时候需要替换换行
        // The start string is converted to a long and divided by 1000 so it can be compared with
        // SysUtil.getUinxtime(). If the start is still ahead, the button shows the start date and
        // cannot be tapped.
        if (product.isrecommand() && SysUtil.getLongTimeByString(product.getStart()) / 1000 > SysUtil.getUinxtime()) {
            prodApply.setText("开始日期: " + product.getStart());
            prodApply.setEnabled(false);
        }
    }

    /**
     * The dialog and its views are built fresh on each call, so the color that is preselected
     * always reflects the last confirmed colorPosition.
     */
    private void showSelectParamsDialog() {
        colorDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_phone_params, null);
        colorList = (RecyclerView) contentView.findViewById(R.id.color_list);
        closeIcon = (ImageView) contentView.findViewById(R.id.close_icon);
        phoneImg = (ImageView) contentView.findViewById(R.id.color_mapping_product);
        confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);

        colorList.setLayoutManager(new GridLayoutManager(this, 3));
        colorList.setItemAnimator(new DefaultItemAnimator());
        colorList.setHasFixedSize(true);
        // Both NetworkPolicy flags stop Picasso from reading or writing its disk cache, so each
        // preview image is fetched again.
        Picasso.with(this).load(product.getColor()[0].thumbs).networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE).into(phoneImg);
        adapter = new GridButtonAdapter(this, product.getColor());

        adapter.setOnItemClickListener(new GridButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a color only moves the adapter's highlight and the preview image.
                // colorPosition changes only when the confirm button is pressed.
                adapter.setSelectPosition(position);
                Picasso.with(ProductDetailActivity.this).load(product.getColor()[position].thumbs).networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE).into(phoneImg);
            }
        });
        colorList.setAdapter(adapter);

        // Restores the previously confirmed color as the highlighted one, overriding the
        // first-color image loaded above.
        if (product.getColor().length > 0) {
            adapter.setSelectPosition(colorPosition);
            Picasso.with(this).load(product.getColor()[colorPosition].thumbs).networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE).into(phoneImg);
        }

        closeIcon.setOnClickListener(paramsClick);
        confirmBtn.setOnClickListener(paramsClick);

        colorDialog.setContentView(contentView);
        // design_bottom_sheet is the BottomSheetDialog's own container. Making it transparent lets
        // the inflated layout's background show through.
        colorDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        colorDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.phone_params_container:
                // The color dialog opens only when there is a product with at least one color.
                if (product != null && product.getColor() != null && product.getColor().length > 0) {
                    showSelectParamsDialog();
                }
                break;
            case R.id.prod_apply:
                // Without a product (initData showed the error toast) there is nothing to apply for.
                if (product == null) {
                    break;
                }
                Intent consigneeIntent = new Intent(this, ConsigneeActivity.class);
                consigneeIntent.putExtra("flag", 2);
                // "color" is only added when the product has colors, so the receiver cannot assume
                // the extra is present.
                if (product.getColor().length > 0) {
                    consigneeIntent.putExtra("color", colorPosition);
                }
                consigneeIntent.putExtra("product", product);
                startActivity(consigneeIntent);
                break;
        }
    }

    /**
     * Handles both dialog buttons. Closing keeps the old colorPosition, which discards an
     * unconfirmed pick, while confirming stores the pick and updates the params row text.
     */
    View.OnClickListener paramsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_icon:
                    colorDialog.dismiss();
                    break;
                case R.id.confirm_btn:
                    colorPosition = adapter.getSelectPosition();
                    paramsText.setText(product.getColor()[colorPosition].description);
                    colorDialog.dismiss();
                    break;
            }
        }
    };

}
