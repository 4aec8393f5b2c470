package com.pelmeMex;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmeMex.ui.CallHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The stand-in's seed holds two calls of the device, on 2026-12-01 and 2026-12-10; today is 2026-12-17. */
public class CallHistoryTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    private CallHistoryActivity open() {
        bind("13800000001", "10001", IMEI);
        return Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
    }

    /** Opens the date picker of the field, turns its month and day wheels and confirms. */
    private static void pick(CallHistoryActivity history, int field, String tag, int months, int days) {
        history.findViewById(field).performClick();
        View picker = dialog(history, tag);
        turn(picker.findViewById(R.id.date_picker_month), months);
        turn(picker.findViewById(R.id.date_picker_day), days);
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
        assertEquals("0次", text(screen, R.id.call_record_damount));
        assertEquals("2次", text(screen, R.id.call_record_mamount));
        assertEquals("2026-12-10 18:20:00", text(list.getChildAt(0), R.id.call_record_item_date));
        assertEquals("01088886666", text(list.getChildAt(0), R.id.call_record_item_called));
        assertEquals("13800000001", text(list.getChildAt(0), R.id.call_record_item_tel));

        // from 2026-10-17 to 2026-12-05
        pick(history, R.id.call_record_begin, "begin_dialog", 2, 4);
        assertEquals("2026-12-05", text(screen, R.id.call_record_begin));
        list = calls(history, 1);
        assertEquals("2026-12-10 18:20:00", text(list.getChildAt(0), R.id.call_record_item_date));
    }

    @Test
    public void endBeforeBeginIsRejectedAndTheFieldKept() {
        CallHistoryActivity history = open();
        calls(history, 2);
        // begin 2026-10-17; end from 2026-12-17 back to 2026-09 is refused
        pick(history, R.id.call_record_end, "end_dialog", -3, 0);
        waitForToast("结束日期不能小与开始日期");
        View screen = history.getWindow().getDecorView();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(screen, R.id.call_record_end));
        // the kept end still holds for the next choice: begin 2026-12-01
        pick(history, R.id.call_record_begin, "begin_dialog", 2, 0);
        assertEquals("2026-12-01", text(screen, R.id.call_record_begin));
        calls(history, 2);
    }
}
