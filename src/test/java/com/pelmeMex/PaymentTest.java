package com.pelmeMex;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmeMex.alipay.AliPayActivity;
import com.pelmeMex.ui.ChargeActivity;
import com.pelmeMex.ui.PayActivity;
import com.pelmeMex.ui.PayResultActivity;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends StandInTest {

    /**
     * The device every payment here is for; the charge tests also store it as the imei preference.
     */
    private static final String IMEI = "860000000000011";

    /** PayActivity as ChargeActivity starts it: flag 0, the price in cents and the IMEI. */
    private PayActivity payScreen(int price) {
        Intent intent = new Intent(HuabaoApplication.applicationContext, PayActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("price", price);
        intent.putExtra("imei", IMEI);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        TextView balance = pay.findViewById(R.id.cashpay_money);
        // Returns only once the balance text has arrived, so tests can assert on it straight away.
        waitFor(() -> balance.getText().toString().startsWith("当前可用余额"));
        return pay;
    }

    private JsonObject agent(String id) {
        // A linear search by agent_id that returns null when no agent has that id.
        for (JsonElement e : server.db.getAsJsonArray("agents")) {
            if (id.equals(e.getAsJsonObject().get("agent_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void packagesOfTheDeviceOpenPayment() {
        signIn("13800000001", "10001");
        PreferenceUtil.putString(HuabaoApplication.applicationContext, "imei", IMEI);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        RecyclerView list = charge.findViewById(R.id.charge_recycler);
        // Three packages are listed for the device: monthly, quarterly and yearly.
        waitFor(() -> list.getChildCount() == 3);

        assertEquals("MiFi包月", ((TextView) list.getChildAt(0).findViewById(R.id.charge_text)).getText().toString());
        assertEquals("原价：99元", ((TextView) list.getChildAt(0).findViewById(R.id.old_text)).getText().toString());
        assertEquals("MiFi包季", ((TextView) list.getChildAt(1).findViewById(R.id.charge_text)).getText().toString());
        assertEquals("MiFi包年", ((TextView) list.getChildAt(2).findViewById(R.id.charge_text)).getText().toString());

        // Tapping the quarterly plan opens payment of 80.00 for this IMEI.
        list.getChildAt(1).performClick();
        PayActivity pay = next(charge, PayActivity.class);
        assertEquals("￥80.00", text(pay, R.id.pay_cost));
        assertEquals(IMEI, text(pay, R.id.pay_to));
    }

    @Test
    public void monthlyPlanFurtherDownShowsItsOriginalPrice() {
        signIn("13800000001", "10001");
        PreferenceUtil.putString(HuabaoApplication.applicationContext, "imei", IMEI);
        JsonArray packages = server.db.getAsJsonArray("packages");
        // Thirty filler plans push the six-month plan far down; with the seed's three plans that
        // makes 34 items.
        for (int i = 1; i <= 30; i++) {
            packages.add(JsonParser.parseString("{packetcode: " + (300 + i) + ", name: 'MiFi流量包" + i
                    + "', packettype: 2, price: " + (40000 + i) + ", status: 0, descrp: '{\"time\":1,\"price\":400}'}"));
        }
        packages.add(JsonParser.parseString("{packetcode: 400, name: 'MiFi6个月', packettype: 2, price: 50000, status: 0,"
                + " descrp: '{\"time\":6,\"price\":150}'}"));
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        RecyclerView list = charge.findViewById(R.id.charge_recycler);
        // Waits for all 34 items and for at least one laid-out row, so scrolling has something to
        // move.
        waitFor(() -> list.getAdapter().getItemCount() == 34 && list.getChildCount() > 0);

        // scrolled to the end, rows of plans without one lend their cells to the monthly plan
        while (list.canScrollVertically(1)) {
            // Scrolls in small steps until the end, so rows are reused many times before the last
            // one is checked.
            list.scrollBy(0, 40);
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("MiFi6个月", text(last, R.id.charge_text));
        assertEquals(View.VISIBLE, last.findViewById(R.id.old_text).getVisibility());
        // 594 is six times the 99 that the monthly plan shows as its original price.
        assertEquals("原价：594元", text(last, R.id.old_text));
    }

    @Test
    public void cashPaymentTakesTheAgentsBalance() {
        signIn("13800000001", "10001");
        PayActivity pay = payScreen(3000);
        // Agent 10001 shows 500.0, stored as 50000 cents. Paying 3000 leaves 50000 - 3000 = 47000.
        assertEquals("当前可用余额:500.0元", text(pay, R.id.cashpay_money));

        pay.findViewById(R.id.cashpay_container).performClick();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        PayResultActivity result = next(pay, PayResultActivity.class);

        assertEquals("支付成功", text(result, R.id.result_text));
        assertEquals("￥30.00", text(result, R.id.result_count));
        assertEquals("账户余额", text(result, R.id.result_payway));
        assertEquals(47000, agent("10001").get("cash").getAsInt());
        // Index 2, because the seed holds two recharges and the new one is third.
        JsonObject recharge = server.db.getAsJsonArray("recharges").get(2).getAsJsonObject();
        assertEquals(IMEI, recharge.get("imei").getAsString());
        assertEquals(3000, recharge.get("recharge_price").getAsInt());
        // The agent notice arrives separately, so it is polled; its money is the 3000 cents shown
        // as 30.00.
        waitFor(() -> server.db.getAsJsonArray("agent_notices").size() == 1);
        assertEquals("30.00", server.db.getAsJsonArray("agent_notices").get(0).getAsJsonObject().get("money").getAsString());
    }

    @Test
    public void balanceTooLow() {
        signIn("13800000002", "10002");
        // Agent 10002 holds 1000, below the 3000 asked. Payment is refused, no screen starts and
        // the balance stays the same.
        PayActivity pay = payScreen(3000);

        pay.findViewById(R.id.cashpay_container).performClick();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        waitForToast("余额不足,请先充值余额");

        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1000, agent("10002").get("cash").getAsInt());
    }

    @Test
    public void alipayEndsUnpaidAndWeChatIsMissing() {
        signIn("13800000001", "10001");
        PayActivity pay = payScreen(3000);

        pay.findViewById(R.id.alipay_container).performClick();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        AliPayActivity ali = next(pay, AliPayActivity.class);
        // The Alipay screen finishes by itself with the payment cancelled. The order it created
        // stays unpaid, and its payInfo holds that order's number.
        waitFor(ali::isFinishing);
        waitForToast("支付宝支付已取消");
        JsonObject order = server.db.getAsJsonArray("pay_orders").get(0).getAsJsonObject();
        assertFalse(order.get("paied").getAsBoolean());
        assertTrue(ali.payInfo.contains(order.get("orderno").getAsString()));

        pay.findViewById(R.id.wechatpay_container).performClick();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("no_wechat_dialog") != null);
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("no_wechat_dialog");
        assertEquals("未安装微信或微信版本过低",
                ((TextView) dialog.getView().findViewById(R.id.custom_dialog_message)).getText().toString());
        // Choosing WeChat adds no pay order, so only the Alipay order remains.
        assertEquals(1, server.db.getAsJsonArray("pay_orders").size());
    }
}
