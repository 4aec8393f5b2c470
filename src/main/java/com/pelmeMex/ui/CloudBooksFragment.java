/*
 * Displays the shared cloud address book in a ListView, or a tip text when the book is empty.
 * onCreateView inflates the layout and calls refreshUI with the logged-in account's imei.
 * refreshUI is public and can be called again to rebuild the list from the current
 * HuabaoApplication.cloudAddressBooks.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.contactpicker.ContactsActivity;
import com.pelmeMex.widget.contactpicker.ContactsSortAdapter;
import com.pelmeMex.widget.contactpicker.PinyinComparator;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the address book stored on the device (HuabaoApplication.cloudAddressBooks), sorted and
 * grouped by letter.
 */
public class CloudBooksFragment extends Fragment {

    View view;
    ListView mListView;
    TextView emptyTips;

    private List<SortModel> cloudList = new ArrayList<>();
    private PinyinComparator pinyinComparator = new PinyinComparator();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cloud_books, container, false);
        mListView = (ListView) view.findViewById(R.id.cloud_books_list);
        emptyTips = (TextView) view.findViewById(R.id.cloud_books_empty);
        // Requires HuabaoApplication.accountLogin to be set before the view is created.
        refreshUI(HuabaoApplication.accountLogin.getImei());
        return view;
    }

    /**
     * Shows the current HuabaoApplication.cloudAddressBooks, which belong to the device imei.
     */
    public void refreshUI(String imei) {
        // Sorted in this fragment's own copy, so the shared list keeps its order.
        cloudList.clear();
        cloudList.addAll(HuabaoApplication.cloudAddressBooks);
        // For an empty list, the imei only chooses which tip is shown: one tip when
        // SysUtil.isEmptyString(imei) holds, another otherwise.
        if (cloudList.size() == 0) {
            mListView.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
            emptyTips.setText(SysUtil.isEmptyString(imei) ? "未设置管理IMEI" : "云端话簿暂无联系人");
        } else {
            Collections.sort(cloudList, pinyinComparator);
            // A new adapter is built over cloudList on every refresh, passing
            // ContactsActivity.TYPE_DEFAULT_SETTING.
            mListView.setAdapter(new ContactsSortAdapter(getActivity(), cloudList, ContactsActivity.TYPE_DEFAULT_SETTING));
            mListView.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
        }
    }
}
