/*
 * Tests the address-book screen for a bound device. The cloud tab lists the device's book, the
 * local tab lists the host's contacts that are not already in it, and selected local contacts can
 * be sent to the device. The second test covers a contact with no name, and checks that both a
 * search and a switch of device clear the selection and hide the send button.
 */
package com.pelmeMex;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.pelmeMex.ui.AddressBookManageActivity;
import com.pelmeMex.widget.contactpicker.SortModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in's seed gives the device's book 张三 13900000001 and 李四 13900000002. */
public class AddressBookTest extends BoundDeviceTest {

    static final String IMEI = "860000000000011";

    /**
     * Returns one "name number" string per adapter item, and an empty list while no adapter is
     * set. Each item must be a SortModel, or the cast fails.
     */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            SortModel m = (SortModel) adapter.getItem(i);
            out.add(m.name + " " + m.number);
        }
        return out;
    }

    @Test
    public void deviceBookAndLocalContactsSentToIt() {
        // 张三 matches an entry already in the device's book, so only 王五 and Bob are expected on the
        // local tab.
        addContact("张三", "13900000001", "ZHANG 张 SAN 三");
        addContact("王五", "139 0000 0005", "WANG 王 WU 五");
        addContact("Bob", "13900000007", "Bob");
        bind("13800000001", "10001", IMEI);
        AddressBookManageActivity books = fromHome(R.id.addressbook, AddressBookManageActivity.class);
        ListView cloud = books.findViewById(R.id.cloud_books_list);
        waitFor(() -> cloud.getAdapter() != null && cloud.getVisibility() == View.VISIBLE);
        assertEquals("[张三 13900000001, 李四 13900000002]", shown(cloud).toString());

        // the local tab leaves out who is already in the device's book
        books.findViewById(R.id.local_books).performClick();
        assertEquals(1, ((ViewPager) books.findViewById(R.id.books_viewpager)).getCurrentItem());
        ListView local = books.findViewById(R.id.lv_contacts);
        waitFor(() -> local.getAdapter() != null && local.getChildCount() == 2);
        // Bob's section B sorts before 王五's section W, and the local number keeps the spaces it
        // was added with.
        assertEquals("[Bob 13900000007, 王五 139 0000 0005]", shown(local).toString());
        local.performItemClick(local.getChildAt(0), 0, 0);
        local.performItemClick(local.getChildAt(1), 1, 0);
        View send = books.findViewById(R.id.send_books);
        assertEquals(View.VISIBLE, send.getVisibility());
        // The send button's label carries the target IMEI and the count of selected contacts, here
        // 2 after the two clicks.
        assertEquals("向" + IMEI + "下发电话簿 (2)", text(books.getWindow().getDecorView(), R.id.send_books));
        send.performClick();
        waitForToast("联系人上传成功");

        waitFor(() -> shown(cloud).size() == 4);
        // After sending, the cloud list holds four entries, and 王五's number is now shown without
        // its spaces.
        assertEquals("[Bob 13900000007, 张三 13900000001, 李四 13900000002, 王五 13900000005]", shown(cloud).toString());
        // Both local contacts are now in the device's book, so the local tab shows its empty tip.
        waitFor(() -> books.findViewById(R.id.contacts_empty_tips).getVisibility() == View.VISIBLE);
        JsonArray stored = device(IMEI).getAsJsonArray("addressbook");
        assertEquals(4, stored.size());
    }

    @Test
    public void aNumberWithoutANameIsListedAndASelectionDroppedHidesTheSendButton() {
        // A contact with no name and no sort key. Its name is shown as "null", and it is listed
        // after 王五.
        addContact(null, "13900000009", null);
        addContact("王五", "13900000005", "WANG 王 WU 五");
        // Activates a second device so that the device picker has another entry to switch to.
        device("860000000000012").addProperty("activated", true);
        bind("13800000001", "10001", IMEI);
        AddressBookManageActivity books = fromHome(R.id.addressbook, AddressBookManageActivity.class);
        books.findViewById(R.id.local_books).performClick();
        ListView local = books.findViewById(R.id.lv_contacts);
        waitFor(() -> local.getAdapter() != null && local.getChildCount() == 2);
        assertEquals("[王五 13900000005, null 13900000009]", shown(local).toString());

        // a search drops the selection
        View send = books.findViewById(R.id.send_books);
        local.performItemClick(local.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, send.getVisibility());
        ((EditText) books.findViewById(R.id.et_search)).setText("王");
        assertEquals(View.GONE, send.getVisibility());

        // so does another device
        local.performItemClick(local.getChildAt(0), 0, 0);
        assertEquals("向" + IMEI + "下发电话簿 (1)", text(books.getWindow().getDecorView(), R.id.send_books));
        // Keeps the current adapter so that the wait below can tell when the list has been rebuilt
        // for the new device.
        ListAdapter first = local.getAdapter();
        books.getSupportActionBar().getCustomView().findViewById(R.id.bar_right).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView imeis = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.select_listview);
        // Picks the second entry of the device popup, which switches away from IMEI.
        shadowOf(imeis).performItemClick(1);
        waitFor(() -> local.getAdapter() != first);
        assertEquals(View.GONE, send.getVisibility());
    }
}
