/*
 * Lists the phone's contacts that are not already in the cloud address book, lets the user search
 * and tick up to 30 of them, and sends the ticked ones to the device whose IMEI is in currentImei.
 * refreshUI rebuilds the full sorted list into allContactList and a new adapter. Typing filters
 * that list into resultContactList and clears the selection, and each tap updates the send button
 * through updateSelected. Sending runs AddressBooksUpdateTask, whose success or failure callback
 * closes the progress dialog.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.AddressBookResponse;
import com.pelmeMex.task.AddressBooksUpdateTask;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.widget.contactpicker.ContactsActivity;
import com.pelmeMex.widget.contactpicker.ContactsSortAdapter;
import com.pelmeMex.widget.contactpicker.PinyinComparator;
import com.pelmeMex.widget.contactpicker.SideBar;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocalBooksFragment extends Fragment implements View.OnClickListener, TextWatcher, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, AddressBooksUpdateTask.UpdateAddressBooksListener {

    View view;

    /**
     * Rows shown for the current search text; it holds every contact when the search is empty.
     */
    private List<SortModel> resultContactList;

    private ContactsSortAdapter adapter;

    private PinyinComparator pinyinComparator;

    /**
     * Every local contact left after the cloud filter, sorted; search results are always taken
     * from this list.
     */
    private List<SortModel> allContactList;

    FrameLayout dataContent;
    TextView emptyTips;
    SideBar sideBar;
    TextView dialog;
    ImageView ivClearText;
    EditText etSearch;
    ListView mListView;
    Button sendBooks;

    ActionBar actionBar;
    String currentImei;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_local_books, null);
        initView();
        // refreshUI needs the views and lists that initView creates, so it must run after it.
        refreshUI(HuabaoApplication.accountLogin.getImei());
        return view;
    }

    private void initView() {
        dataContent = (FrameLayout) view.findViewById(R.id.data_content);
        emptyTips = (TextView) view.findViewById(R.id.contacts_empty_tips);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        ivClearText = (ImageView) view.findViewById(R.id.ivClearText);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        mListView = (ListView) view.findViewById(R.id.lv_contacts);
        sendBooks = (Button) view.findViewById(R.id.send_books);

        ivClearText.setOnClickListener(this);
        sendBooks.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        mListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);

        allContactList = new ArrayList<>();
        resultContactList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();

    }

    /**
     * Can be called again with another IMEI to rebuild the list for that device; each non-empty
     * rebuild makes a new adapter, so any earlier selection is dropped.
     */
    public void refreshUI(String imei) {

        currentImei = imei;
        // The list is built again below with nothing selected, so there is nothing to send.
        sendBooks.setVisibility(View.GONE);

        allContactList.clear();
        allContactList.addAll(filterCloudBooks(HuabaoApplication.contactList, HuabaoApplication.cloudAddressBooks));

        // allContactList is never null here, so only its size decides between the list and the
        // empty tips; with no contacts, the previous adapter, if any, stays on the hidden list.
        if (allContactList == null || allContactList.size() <= 0) {
            dataContent.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
        } else {
            Collections.sort(allContactList, pinyinComparator);
            adapter = new ContactsSortAdapter(getActivity(), allContactList, ContactsActivity.TYPE_MULTI_CHOICE);
            mListView.setAdapter(adapter);
            dataContent.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
        }
    }

    /**
     * 过滤与云端重复的联系人
     */
    private List<SortModel> filterCloudBooks(List<SortModel> contactList, List<SortModel> cloudAddressBooks) {
        // A contact is dropped only when some cloud entry has both the same name and the same
        // number, compared as exact strings. For example, a local number written with spaces does
        // not match the same number stored without them, so that contact stays.
        List<SortModel> data = new ArrayList<>();
        if (cloudAddressBooks == null || cloudAddressBooks.size() == 0) {
            // With no cloud entries the caller gets contactList itself rather than a copy;
            // refreshUI only copies it with addAll.
            data = contactList;
        } else {
            for (SortModel contact : contactList) {
                boolean flag = true;
                for (SortModel book : cloudAddressBooks) {
                    if (TextUtils.equals(contact.name, book.name) && TextUtils.equals(contact.number, book.number)) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    data.add(contact);
                }
            }
        }
        return data;
    }

    private List<SortModel> search(String keyWord) {

        List<SortModel> filterList = new ArrayList<>();

        // A keyword starting with a digit, '+' or '/' is taken as a number. Hyphens and whitespace
        // are removed, so "138-00" becomes "13800" and is matched against simpleNumber, while the
        // name is still matched against the raw keyword.
        if (keyWord.matches("^([0-9]|[/+]).*")) {
            String simpleStr = keyWord.replaceAll("\\-|\\s", "");
            for (SortModel contact : allContactList) {
                // Contacts with a null name or number never appear in search results.
                if (contact.number != null && contact.name != null
                        && (contact.simpleNumber.contains(simpleStr)
                        || contact.name.contains(keyWord))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {
            // Otherwise the match ignores case and checks the name, the sort key with spaces
            // removed, and both spell forms of the sort token.
            for (SortModel contact : allContactList) {
                if (contact.number != null && contact.name != null
                        && (contact.name.toLowerCase(Locale.CHINESE).contains(keyWord.toLowerCase(Locale.CHINESE))
                        || contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyWord.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyWord.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyWord.toLowerCase(Locale.CHINESE)))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * The send button is shown only when at least one contact is ticked and a device IMEI is
     * known; its label carries the IMEI and the count.
     */
    private void updateSelected() {
        List<SortModel> data = adapter.getSelectedList();
        if (data == null || data.size() == 0 || SysUtil.isEmptyString(currentImei)) {
            sendBooks.setVisibility(View.GONE);
        } else {
            sendBooks.setText("向" + currentImei + "下发电话簿 (" + data.size() + ")");
            sendBooks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClearText:
                etSearch.setText("");
                break;
            case R.id.send_books:
                List<SortModel> datas = adapter.getSelectedList();
                // Spaces are removed from the numbers of the selected objects themselves, so the
                // list rows keep the stripped numbers afterwards.
                for (SortModel item : datas) {
                    item.number = item.number.replace(" ", "");
                }
                AddressBooksUpdateTask task = new AddressBooksUpdateTask(getActivity(), currentImei, datas, this);
                task.execute((Void) null);
                HuabaoApplication.showProgress(getActivity(), "正在加载...");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SortModel> selectedList = adapter.getSelectedList();
        // 已选数量达到上限时给出提示
        ContactsSortAdapter.ViewHolder viewHolder = (ContactsSortAdapter.ViewHolder) view.getTag();
        // At 30 ticked contacts, a tap on a ticked row still unticks it, so a slot can always be
        // freed; a tap on an unticked row is refused. performClick flips the row's visible
        // checkbox before the adapter is told about the position through toggleChecked.
        if (selectedList.size() >= 30) {
            // 若已被勾选,取消勾选操作
            if (viewHolder.cbChecked.isChecked()) {
                viewHolder.cbChecked.performClick();
                adapter.toggleChecked(position);
                updateSelected();
            } else {
                Toast.makeText(getActivity(), "单次下发限制为30条", Toast.LENGTH_SHORT).show();
            }
        } else {
            viewHolder.cbChecked.performClick();
            adapter.toggleChecked(position);
            updateSelected();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; -1 means no row belongs to that
        // section, and the list then stays where it is.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyWord = etSearch.getText().toString();
        // An empty search hides the clear icon and shows the whole list again.
        if ("".equals(keyWord)) {
            ivClearText.setVisibility(View.INVISIBLE);
            sendBooks.setVisibility(View.GONE);
        } else {
            ivClearText.setVisibility(View.VISIBLE);
        }
        resultContactList.clear();
        if (keyWord.length() > 0) {
            resultContactList.addAll(search(keyWord));
        } else {
            resultContactList.addAll(allContactList);
        }
        // Every edit to the search text clears the selection, and so hides the send button.
        adapter.clearSelected();
        updateSelected();
        adapter.updateListView(resultContactList);
        mListView.setSelection(0);
    }

    @Override
    public void updateAddressBooksSucc(List<AddressBookResponse> responses) {
        HuabaoApplication.dismissProgress();
        Toast.makeText(getActivity(), "联系人上传成功", Toast.LENGTH_SHORT).show();
        // After a successful send, the action from AddressBookManageActivity.UpdateBooksReceiver
        // is broadcast; the ticked rows stay ticked and only the send button is hidden.
        getActivity().sendBroadcast(new Intent(AddressBookManageActivity.UpdateBooksReceiver.ACTION));
        sendBooks.setVisibility(View.GONE);
    }

    @Override
    public void updateAddressBooksFail() {
        // On failure the selection and the send button are kept, so the same contacts can be sent
        // again.
        HuabaoApplication.dismissProgress();
        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
    }

}
