/*
 * Signs in, opens the after-sale list from the home screen's tile and waits until its adapter
 * holds two complaints. The test checks the first row's fields and the second row's status, then
 * opens the second complaint and checks each field of its details screen.
 */
package com.pelmeMex;

import android.view.View;
import android.widget.ListView;

import com.pelmeMex.ui.AftersaleActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.SaleDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AftersaleTest extends StandInTest {

    @Test
    public void listsComplaintsAndOpensOnesDetails() {
        signIn("13800000001", "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.aftersale).performClick();
        AftersaleActivity list = next(main, AftersaleActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The list's rows are not laid out without this call, and getChildAt would return null for
        // the rows read below.
        shadowOf(lv).populateItems();
        assertEquals("860000000000011", text(lv.getChildAt(0), R.id.imei));
        assertEquals("网速慢", text(lv.getChildAt(0), R.id.complaint));
        assertEquals("待处理", text(lv.getChildAt(0), R.id.status));
        assertEquals("处理完成", text(lv.getChildAt(1), R.id.status));

        // The details screen shows the clicked row, here the second one, which belongs to device
        // ...012 with the finished status.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        SaleDetailsActivity details = next(list, SaleDetailsActivity.class);
        View d = details.getWindow().getDecorView();
        assertEquals("860000000000012", text(d, R.id.details_imei));
        assertEquals("无法开机", text(d, R.id.details_complaint));
        assertEquals("13900000002", text(d, R.id.details_phone));
        assertEquals("电话反馈", text(d, R.id.details_source));
        assertEquals("2026-11-10 14:00:00", text(d, R.id.details_starttime));
        assertEquals("2026-11-12 10:00:00", text(d, R.id.details_endtime));
        assertEquals("C0002", text(d, R.id.details_recordid));
        assertEquals("已寄回检测", text(d, R.id.details_process));
        assertEquals("更换电池", text(d, R.id.details_result));
        assertEquals("H02", text(d, R.id.details_handleid));
        assertEquals("处理完成", text(d, R.id.details_status));
        assertEquals("已处理", text(d, R.id.details_remark));
    }
}
