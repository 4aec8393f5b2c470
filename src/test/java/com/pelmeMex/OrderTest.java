package com.pelmeMex;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.ui.ApplyRecordActivity;
import com.pelmeMex.ui.FailOrderActivity;
import com.pelmeMex.ui.LogisticsActivity;
import com.pelmeMex.ui.MyOrderActivity;
import com.pelmeMex.ui.RechargeRecordActivity;
import com.pelmeMex.util.SysUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends StandInTest {

    /**
     * Casts without checking, so v must be a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String dialogMessage(FragmentActivity a, String tag) {
        // findFragmentByTag returns null until the dialog is shown, so callers wait for the tag
        // before calling this.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return text(d.getView(), R.id.custom_dialog_message);
    }

    /** An order of the agent's in the stand-in's store. */
    private JsonObject payOrder(String orderno, String product) {
        // The returned object is the stored one, so a test can change it later, as the paid test
        // flips paied, and the next request sees the change.
        JsonObject o = new JsonObject();
        o.addProperty("orderno", orderno);
        o.addProperty("phone", "13800000001");
        o.addProperty("product", product);
        o.addProperty("price", 3000);
        o.addProperty("payway", "ALI");
        o.addProperty("paied", false);
        o.addProperty("date_update", "2026-12-10 10:00:00");
        server.db.getAsJsonArray("pay_orders").add(o);
        return o;
    }

    @Test
    public void paidOrderLeavesTheFailedListAndLinksToRecords() {
        signIn("13800000001", "10001");
        JsonObject recharge = payOrder("CZ202612100001", "MiFi设备充值");
        payOrder("HUA202612100002", "华宝MiFi标准版");
        MyOrderActivity orders = fromHome(R.id.myorder, MyOrderActivity.class);
        orders.findViewById(R.id.fail_record).performClick();
        FailOrderActivity fail = next(orders, FailOrderActivity.class);
        RecyclerView list = fail.findViewById(R.id.record_list);
        // Both unpaid orders are listed, with the recharge order first.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("CZ202612100001", text(list.getChildAt(0), R.id.order_no));
        // a row spans the list, as its layout says
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());

        // The order is marked paid only after the list has loaded, so only the refresh of that row
        // can see it.
        recharge.addProperty("paied", true);
        list.getChildAt(0).findViewById(R.id.refresh_order).performClick();
        waitFor(() -> fail.getSupportFragmentManager().findFragmentByTag("refresh_succ_dialog") != null);
        assertEquals("刷新成功，该订单支付成功，请返回充值记录确认", dialogMessage(fail, "refresh_succ_dialog"));
        // The paid order leaves the list, and the other order becomes the only row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("HUA202612100002", text(list.getChildAt(0), R.id.order_no));

        DialogFragment dialog = (DialogFragment) fail.getSupportFragmentManager().findFragmentByTag("refresh_succ_dialog");
        // Confirming the success dialog opens the recharge records.
        dialog.getView().findViewById(R.id.custom_dialog_confirm).performClick();
        next(fail, RechargeRecordActivity.class);
    }

    @Test
    public void unpaidOrderRecheckedStaysListed() {
        signIn("13800000001", "10001");
        payOrder("CZ202612100001", "MiFi设备充值");
        // Opened directly rather than from home. The order stays unpaid, so the refresh reports it
        // unpaid and the adapter keeps its single item.
        FailOrderActivity fail = Robolectric.buildActivity(FailOrderActivity.class).setup().get();
        RecyclerView list = fail.findViewById(R.id.record_list);
        waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.refresh_order).performClick();
        waitFor(() -> fail.getSupportFragmentManager().findFragmentByTag("refresh_succ_dialog") != null);
        assertEquals("刷新完成，该订单未支付成功", dialogMessage(fail, "refresh_succ_dialog"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The agent's devices as the phone list leaves them: the table replaced, the first one current. */
    private void devices(String... imeis) {
        // The table is emptied first so that only these IMEIs remain. The first becomes the
        // current device, so at least one IMEI must be passed or imeis[0] throws.
        PhoneDao dao = new PhoneDao(HuabaoApplication.applicationContext);
        dao.deletePhones();
        for (String imei : imeis) {
            PhoneItemResponse item = new PhoneItemResponse();
            item.setImei(imei);
            dao.savePhoneInfo(item);
        }
        HuabaoApplication.accountLogin.setImei(imeis[0]);
    }

    @Test
    public void rechargeRecordsOfTheChosenDevice() {
        signIn("13800000001", "10001");
        devices("860000000000011", "860000000000012");
        // the seed's two recharges of the agent (30.00 for the first device, 10.00 for the second),
        // moved into the default range, the last two months up to today
        String monthAgo = LocalDate.now().minusMonths(1) + " 10:00:00";
        JsonArray recharges = server.db.getAsJsonArray("recharges");
        recharges.get(0).getAsJsonObject().addProperty("date_create", monthAgo);
        recharges.get(1).getAsJsonObject().addProperty("date_create", LocalDate.now() + " 11:00:00");
        MyOrderActivity orders = fromHome(R.id.myorder, MyOrderActivity.class);
        orders.findViewById(R.id.charge_record).performClick();
        RechargeRecordActivity records = next(orders, RechargeRecordActivity.class);
        // The default range ends today and begins two months earlier, both formatted yyyy-MM-dd.
        Calendar day = Calendar.getInstance();
        assertEquals(SysUtil.getFormatDate(day.getTime(), "yyyy-MM-dd"), text(records.findViewById(R.id.call_record_end)));
        day.add(Calendar.MONTH, -2);
        assertEquals(SysUtil.getFormatDate(day.getTime(), "yyyy-MM-dd"), text(records.findViewById(R.id.call_record_begin)));
        RecyclerView list = records.findViewById(R.id.call_record_recyclerView);
        // Only the current, first device's recharge shows: one row of 30.00, dated a month ago.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("30.00", text(list.getChildAt(0), R.id.call_record_item_tel));
        assertEquals(monthAgo, text(list.getChildAt(0), R.id.call_record_item_date));

        // The bar's right button opens a popup of IMEIs. Item 1 is 860000000000012, whose 10.00
        // recharge then replaces the row.
        records.getSupportActionBar().getCustomView().findViewById(R.id.bar_right).performClick();
        waitFor(() -> shadowOf(records.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(records.getApplication()).getLatestPopupWindow();
        ListView imeis = popup.getContentView().findViewById(R.id.select_listview);
        shadowOf(imeis).performItemClick(1);
        waitFor(() -> "10.00".equals(text(list.getChildAt(0), R.id.call_record_item_tel)));
        assertEquals("860000000000012", text(list.getChildAt(0), R.id.call_record_item_called));
    }

    /** Drags a wheel of the date picker by whole rows (positive: to earlier entries) and lets go. */
    private static void dragWheel(View wheel, int rows, int rowHeight) {
        // Ten moves, one second apart, carry the finger evenly down to rows times rowHeight. For
        // example, rows 3 and rowHeight 40 move it 12, 24, and so on up to 120 pixels, and the
        // release lands at the full 120.
        long t = SystemClock.uptimeMillis();
        // Starts at the wheel's centre, so the drag stays inside the wheel whichever way rows
        // points.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x,
                    y + rows * rowHeight * i / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y + rows * rowHeight, 0));
    }

    @Test
    public void endBeforeStartIsRefused() {
        signIn("13800000001", "10001");
        devices("860000000000011");
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        TextView end = records.findViewById(R.id.call_record_end);
        // The end date shown is kept so the refusal can be shown to leave it as it was.
        String shownEnd = end.getText().toString();

        end.performClick();
        waitFor(() -> records.getSupportFragmentManager().findFragmentByTag("end_dialog") != null);
        View picker = ((DialogFragment) records.getSupportFragmentManager().findFragmentByTag("end_dialog")).getView();
        View years = picker.findViewById(R.id.date_picker_year);
        // The wheel has no height until laid out, and a row is taken as a fifth of that height, so
        // the drag waits for layout.
        waitFor(() -> years.getHeight() > 0);
        // Three rows on the year wheel put the end three years back, before the default begin of
        // two months ago.
        dragWheel(years, 3, years.getHeight() / 5);
        String threeYearsAgo = String.valueOf(LocalDate.now().getYear() - 3);
        // The picker's title follows the wheel, so it is polled until it starts with the year
        // three back.
        waitFor(() -> text(picker, R.id.date_picker_title).startsWith(threeYearsAgo));
        picker.findViewById(R.id.date_confirm).performClick();

        waitForToast("结束日期不能小与开始日期");
        assertEquals(shownEnd, end.getText().toString());

        // nor is a refused begin kept: end yesterday, begin today refused, end yesterday again
        LocalDate yesterday = LocalDate.now().minusDays(1);
        CallHistoryTest.pick(records, R.id.call_record_end, "end_dialog", yesterday);
        // Yesterday as the end is accepted against the default begin. The reset clears that toast,
        // so the next check sees only the toast from the begin pick.
        ShadowToast.reset();
        CallHistoryTest.pick(records, R.id.call_record_begin, "begin_dialog", LocalDate.now());
        waitForToast("结束日期不能小与开始日期");
        ShadowToast.reset();
        CallHistoryTest.pick(records, R.id.call_record_end, "end_dialog", yesterday);
        // No toast for the same end again means the begin still holds its earlier value, not
        // today.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shippedOrderShowsItsTracesNewestFirst() {
        signIn("13800000001", "10001");
        MyOrderActivity mine = fromHome(R.id.myorder, MyOrderActivity.class);
        mine.findViewById(R.id.apply_record).performClick();
        ApplyRecordActivity orders = next(mine, ApplyRecordActivity.class);
        RecyclerView list = orders.findViewById(R.id.record_list);
        // The agent's seed has two orders, and the first is the shipped one.
        waitFor(() -> list.getChildCount() == 2);
        View shipped = list.getChildAt(0);
        assertEquals("已发货", text(shipped, R.id.order_status));

        shipped.findViewById(R.id.order_logistics).performClick();
        LogisticsActivity logistics = next(orders, LogisticsActivity.class);
        RecyclerView traces = logistics.findViewById(R.id.tracks_list);
        // Three traces, newest first: row 0 is the delivery and row 2 the pickup. Each trace shows
        // its date and time in separate fields.
        waitFor(() -> traces.getChildCount() == 3);
        assertEquals("【北京市】快件已签收，签收人：本人", text(traces.getChildAt(0), R.id.track_item_station));
        assertEquals("2026-11-04", text(traces.getChildAt(0), R.id.track_item_date));
        assertEquals("10:30", text(traces.getChildAt(0), R.id.track_item_time));
        assertEquals("【深圳市】快件已揽收", text(traces.getChildAt(2), R.id.track_item_station));
    }

    @Test
    public void orderWithoutLogistics() {
        signIn("13800000001", "10001");
        // An order with status 1 but an empty delivery id and company. Stored after the seed's two
        // orders, it becomes the third row.
        JsonObject noTrack = new JsonObject();
        noTrack.addProperty("phone", "13800000001");
        noTrack.addProperty("orderno", "HUA202612050003");
        noTrack.addProperty("name", "华宝MiFi标准版");
        noTrack.addProperty("date_create", "2026-12-05 09:00:00");
        noTrack.addProperty("status", 1);
        noTrack.addProperty("delivery_id", "");
        noTrack.addProperty("delivery_company", "");
        server.db.getAsJsonArray("orders").add(noTrack);
        ApplyRecordActivity orders = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.record_list);
        // More than one row is enough here, since the third is only laid out once scrolled to.
        waitFor(() -> list.getChildCount() > 1);

        View unshipped = list.getChildAt(1);
        assertEquals("HUA202612010002", text(unshipped, R.id.order_no));
        assertEquals("未发货", text(unshipped, R.id.order_status));
        // An unshipped order has no logistics button.
        assertEquals(View.GONE, unshipped.findViewById(R.id.order_logistics).getVisibility());

        // The added order is scrolled into view before its logistics button is clicked. The
        // logistics screen then fails to load traces and stays empty.
        list.scrollToPosition(2);
        waitFor(() -> list.getLayoutManager().findViewByPosition(2) != null);
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.order_logistics).performClick();
        LogisticsActivity logistics = next(orders, LogisticsActivity.class);
        waitForToast("获取物流信息失败");
        assertEquals(0, ((RecyclerView) logistics.findViewById(R.id.tracks_list)).getChildCount());
    }
}
