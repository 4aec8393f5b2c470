package com.pelmeMex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmeMex.alipay.AliPayActivity;
import com.pelmeMex.ui.ApplyActivity;
import com.pelmeMex.ui.ConsigneeActivity;
import com.pelmeMex.ui.FailOrderActivity;
import com.pelmeMex.ui.InvoiceActivity;
import com.pelmeMex.ui.PayActivity;
import com.pelmeMex.ui.ProductDetailActivity;
import com.pelmeMex.ui.SalesActivity;
import com.pelmeMex.widget.addresspicker.AddressPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends StandInTest {

    /** Runs the screen that from started for a result, lets act finish it and hands the result back. */
    private static <T extends Activity> void forResult(Activity from, Class<T> cls, Consumer<T> act) {
        // Peeking leaves the request queued while waiting, so the get on the next line still finds
        // it.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), request.getComponent().getClassName());
        // The target is built from the very intent that was requested, so it sees the same extras
        // the app put in it.
        T screen = Robolectric.buildActivity(cls, request).setup().get();
        act.accept(screen);
        // The result code and data are whatever act left on the screen through setResult; from's
        // onActivityResult then runs as if the screen had closed.
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void productIsOrderedWithConsigneeAndInvoice() {
        signIn("13800000001", "10001");
        SalesActivity sales = fromHome(R.id.sales, SalesActivity.class);
        RecyclerView recommended = sales.findViewById(R.id.apply_view);
        // The list loads on worker threads; waitFor keeps running the main looper until the single
        // recommended row has been bound.
        waitFor(() -> recommended.getChildCount() == 1);
        assertEquals("华宝MiFi促销版", ((TextView) recommended.getChildAt(0).findViewById(R.id.phone_item_name)).getText().toString());

        ApplyActivity apply = fromHome(R.id.apply, ApplyActivity.class);
        RecyclerView others = apply.findViewById(R.id.apply_view);
        waitFor(() -> others.getChildCount() == 2);
        others.getChildAt(0).performClick();
        ProductDetailActivity detail = next(apply, ProductDetailActivity.class);
        assertEquals("华宝MiFi标准版", text(detail, R.id.prod_name));
        assertEquals("随身WiFi，4G全网通", text(detail, R.id.prod_desc));
        // Shown in yuan; the stored order at the end holds the same price as 19900, i.e. 199.00 ×
        // 100.
        assertEquals("￥199.00", text(detail, R.id.prod_price));
        assertEquals("尺寸: 100x60x15mm\n电池: 3000mAh\n网络: 4G全网通", text(detail, R.id.prod_detail));
        ViewPager pager = findPager(detail.findViewById(R.id.image_switcher));
        // Picasso hands finished images over in batches 200 ms apart on the looper clock.
        waitFor(() -> {
            // idle alone never moves the looper clock, so each poll advances it 100 ms and two
            // polls span one 200 ms batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
        });

        detail.findViewById(R.id.phone_params_container).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView colours = sheet.findViewById(R.id.color_list);
        waitFor(() -> colours.getChildCount() == 2);
        // The second colour row is the one the confirm below writes as 黑色.
        colours.getChildAt(1).findViewById(R.id.color_item).performClick();
        sheet.findViewById(R.id.confirm_btn).performClick();
        assertEquals("黑色", text(detail, R.id.params_text));

        detail.findViewById(R.id.prod_apply).performClick();
        ConsigneeActivity consignee = next(detail, ConsigneeActivity.class);
        ((EditText) consignee.findViewById(R.id.consignee_name)).setText("赵六");
        ((EditText) consignee.findViewById(R.id.consignee_tel)).setText("13900000009");
        consignee.findViewById(R.id.consignee_district_container).performClick();
        // Confirming at once returns the picker's initial choice, which the next line expects to
        // be 北京市东城区.
        forResult(consignee, AddressPickerActivity.class, picker -> picker.findViewById(R.id.address_confirm).performClick());
        assertEquals("北京市东城区", text(consignee, R.id.consignee_district));
        ((EditText) consignee.findViewById(R.id.consignee_address)).setText("东华门大街1号");
        consignee.findViewById(R.id.consignee_invoice_container).performClick();
        // Within the invoice screen, the detail row and the company type are chosen and the
        // company name is typed before confirming. The result comes back as title and detail
        // joined by a hyphen.
        forResult(consignee, InvoiceActivity.class, invoice -> {
            invoice.findViewById(R.id.invoice_detail_container).performClick();
            invoice.findViewById(R.id.invoice_company_container).performClick();
            ((EditText) invoice.findViewById(R.id.invoice_company_name)).setText("某某科技有限公司");
            invoice.findViewById(R.id.invoice_confirm).performClick();
        });
        assertEquals("某某科技有限公司-电子产品", text(consignee, R.id.consignee_invoice));

        consignee.findViewById(R.id.consignee_next).performClick();
        PayActivity pay = next(consignee, PayActivity.class);
        assertEquals("￥199.00", text(pay, R.id.pay_cost));
        // The expected text must match exactly, including the space before the closing
        // parenthesis.
        assertEquals("华宝MiFi标准版（黑色 )", text(pay, R.id.pay_to));
        assertEquals("赵六", text(pay, R.id.consignee_name));
        assertEquals("13900000009", text(pay, R.id.consignee_tel));
        // The address is the district followed directly by the street.
        assertEquals("北京市东城区东华门大街1号", text(pay, R.id.consignee_address));

        pay.findViewById(R.id.alipay_container).performClick();
        // the pickers' starts are still queued; the payment screen starts the next one later
        shadowOf(pay).clearNextStartedActivities();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        AliPayActivity ali = next(pay, AliPayActivity.class);
        // The payment screen finishes by itself and the app then toasts the cancellation.
        waitFor(ali::isFinishing);
        waitForToast("支付宝支付已取消");
        JsonObject order = server.db.getAsJsonArray("pay_orders").get(0).getAsJsonObject();
        assertEquals("P001", order.get("prod").getAsString());
        assertEquals(19900, order.get("price").getAsInt());
        // The memo joins label:value pairs with commas in this order: consignee name, phone,
        // address, invoice type, title, detail, colour.
        assertEquals("收货人:赵六,联系电话:13900000009,收货地址:北京市东城区东华门大街1号,发票类型:公司,"
                + "发票抬头:某某科技有限公司,发票明细:电子产品,颜色:黑色", order.get("memo").getAsString());
        assertFalse(order.get("paied").getAsBoolean());
        // the unpaid order is listed with the failed ones
        RecyclerView failed = Robolectric.buildActivity(FailOrderActivity.class).setup().get().findViewById(R.id.record_list);
        // The failed-order list loads asynchronously; its one row must carry the stored order's
        // number.
        waitFor(() -> failed.getChildCount() == 1);
        assertEquals(order.get("orderno").getAsString(), text(failed.getChildAt(0), R.id.order_no));
    }

    /**
     * Depth-first search that returns the first ViewPager met in pre-order, or null when the tree
     * has none, in which case the caller's wait fails.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void detailWithoutAProductShowsTheErrorAndItsRowsDoNothing() {
        // Built with no intent extras, so the screen has no product to show.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        waitForToast("数据错误");
        detail.findViewById(R.id.phone_params_container).performClick();
        // No parameter sheet opens without a product.
        assertNull(ShadowDialog.getLatestDialog());
        detail.findViewById(R.id.prod_apply).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void consigneeWithABadPhoneIsRefused() {
        signIn("13800000001", "10001");
        ApplyActivity apply = fromHome(R.id.apply, ApplyActivity.class);
        RecyclerView products = apply.findViewById(R.id.apply_view);
        waitFor(() -> products.getChildCount() == 2);
        // This time the second product is taken.
        products.getChildAt(1).performClick();
        ProductDetailActivity detail = next(apply, ProductDetailActivity.class);
        detail.findViewById(R.id.prod_apply).performClick();
        ConsigneeActivity consignee = next(detail, ConsigneeActivity.class);
        ((EditText) consignee.findViewById(R.id.consignee_name)).setText("赵六");
        ((EditText) consignee.findViewById(R.id.consignee_tel)).setText("12345");
        ((EditText) consignee.findViewById(R.id.consignee_address)).setText("东华门大街1号");

        // A five-digit phone fails the check, so the form toasts and starts nothing.
        consignee.findViewById(R.id.consignee_next).performClick();
        waitForToast("请输入正确的联系电话");
        assertNull(shadowOf(consignee).getNextStartedActivity());
    }
}
