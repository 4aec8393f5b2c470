package com.pelmeMex;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmeMex.ui.CallHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The stand-in's calls are replaced by two of the device, yesterday's and today's, so both lie in
 * the default range, the last two months up to today.
 */
public class CallHistoryTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    private final LocalDate today = LocalDate.now();
    private final LocalDate yesterday = today.minusDays(1);

    private CallHistoryActivity open() {
        bind("13800000001", "10001", IMEI);
        JsonArray calls = new JsonArray();
        calls.add(call("13900000001", yesterday + " 09:00:00"));
        calls.add(call("01088886666", today + " 18:20:00"));
        server.db.add("calls", calls);
        return fromHome(R.id.callhistory, CallHistoryActivity.class);
    }

    private static JsonObject call(String called, String date) {
        JsonObject c = new JsonObject();
        c.addProperty("imei", IMEI);
        c.addProperty("tel", "13800000001");
        c.addProperty("called", called);
        c.addProperty("date_create", date);
        return c;
    }

    /**
     * Opens the date picker of the field, whose wheels start on the field's date, turns them to
     * the date and confirms. Turning a wheel puts the wheels after it on their first entry; for
     * dates after the picker's first year (it offers the last three years), month m and day d
     * are entries m - 1 and d - 1.
     */
    static void pick(FragmentActivity history, int field, String tag, LocalDate date) {
        LocalDate from = LocalDate.parse(text(history.getWindow().getDecorView(), field));
        history.findViewById(field).performClick();
        View picker = dialog(history, tag);
        int month = from.getMonthValue();
        int day = from.getDayOfMonth();
        if (date.getYear() != from.getYear()) {
            turn(picker.findViewById(R.id.date_picker_year), date.getYear() - from.getYear());
            month = 1;
            day = 1;
        }
        if (date.getMonthValue() != month) {
            turn(picker.findViewById(R.id.date_picker_month), date.getMonthValue() - month);
            day = 1;
        }
        if (date.getDayOfMonth() != day) {
            turn(picker.findViewById(R.id.date_picker_day), date.getDayOfMonth() - day);
        }
        String title = date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
        waitFor(() -> title.equals(text(picker, R.id.date_picker_title)));
        picker.findViewById(R.id.date_confirm).performClick();
    }

    private static RecyclerView calls(CallHistoryActivity history, int rows) {
        RecyclerView list = history.findViewById(R.id.call_record_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void callsOfTheChosenRangeWithTheDayAndMonthAmounts() {
        CallHistoryActivity history = open();
        RecyclerView list = calls(history, 2);
        View screen = history.getWindow().getDecorView();
        assertEquals(IMEI, text(screen, R.id.call_record_imei));
        assertEquals("1次", text(screen, R.id.call_record_damount));
        // yesterday is in this month unless today is the 1st
        assertEquals((yesterday.getMonth() == today.getMonth() ? 2 : 1) + "次", text(screen, R.id.call_record_mamount));
        assertEquals(today + " 18:20:00", text(list.getChildAt(0), R.id.call_record_item_date));
        assertEquals("01088886666", text(list.getChildAt(0), R.id.call_record_item_called));
        assertEquals("13800000001", text(list.getChildAt(0), R.id.call_record_item_tel));

        // from today to today
        pick(history, R.id.call_record_begin, "begin_dialog", today);
        assertEquals(today.toString(), text(screen, R.id.call_record_begin));
        list = calls(history, 1);
        assertEquals(today + " 18:20:00", text(list.getChildAt(0), R.id.call_record_item_date));
    }

    @Test
    public void endBeforeBeginIsRejectedAndTheFieldKept() {
        CallHistoryActivity history = open();
        calls(history, 2);
        // begin two months ago; an end three months ago is refused
        pick(history, R.id.call_record_end, "end_dialog", today.minusMonths(3));
        waitForToast("结束日期不能小与开始日期");
        View screen = history.getWindow().getDecorView();
        assertEquals(today.toString(), text(screen, R.id.call_record_end));
        // the kept end still holds for the next choice: begin yesterday
        pick(history, R.id.call_record_begin, "begin_dialog", yesterday);
        assertEquals(yesterday.toString(), text(screen, R.id.call_record_begin));
        calls(history, 2);

        // nor is a refused begin kept: end yesterday, begin today refused, end yesterday again
        pick(history, R.id.call_record_end, "end_dialog", yesterday);
        calls(history, 1);
        ShadowToast.reset();
        pick(history, R.id.call_record_begin, "begin_dialog", today);
        waitForToast("结束日期不能小与开始日期");
        assertEquals(yesterday.toString(), text(screen, R.id.call_record_begin));
        ShadowToast.reset();
        pick(history, R.id.call_record_end, "end_dialog", yesterday);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
