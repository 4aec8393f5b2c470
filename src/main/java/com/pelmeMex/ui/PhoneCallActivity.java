/*
 * Lets the user ask the server to place a call from a chosen device IMEI to a number taken from
 * the contacts list or typed on a floating dial pad. Contacts come from the shared
 * HuabaoApplication.contactList cache, or from ContactsLoader when that cache is empty.
 * mAllContactsList is the working copy: it is sorted by pinyin, filtered by the search box and
 * shown through ContactsSortAdapter. Both entry paths apply similar number checks, then require
 * currentImei before starting PhoneCallTask behind a progress dialog that callSucc or callFail
 * dismisses.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.CallerDao;
import com.pelmeMex.domain.CallerItem;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.ContactsLoader;
import com.pelmeMex.task.PhoneCallTask;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.FloatNumberEntryWindow;
import com.pelmeMex.widget.TopSelectPopupWindow;
import com.pelmeMex.widget.contactpicker.ContactsSortAdapter;
import com.pelmeMex.widget.contactpicker.PinyinComparator;
import com.pelmeMex.widget.contactpicker.SideBar;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 空中拨打电话
 */
public class PhoneCallActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener,
        ContactsLoader.ContactsLoaderListener, PhoneCallTask.CallListener{

    Toolbar toolbar;
    ImageButton barLeft;
    TextView barTitle, barRight;

    private ContactsSortAdapter adapter;
    FrameLayout dataContent;
    TextView emptyTips;
    SideBar sideBar;
    TextView dialog;
    ImageView ivClearText;
    EditText etSearch;
    ListView mListView;
    LinearLayout entryContainer;

    Intent resultIntent;
    /**
     * Device entries from the "phoneList" extra; onCreate iterates it directly, so the extra must
     * be present. Only entries whose call flag is true are offered as IMEIs.
     */
    List<PhoneItemResponse> phoneList;
    /**
     * Caller records from CallerDao, loaded only when a network connection is available; otherwise
     * it stays null and checkNumber accepts every number.
     */
    List<CallerItem> callers;
    /**
     * IMEI that calls are placed from; null until preselected in onCreate or picked in the IMEI
     * popup, and both call paths refuse to start while it is empty.
     */
    String currentImei;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Working list behind the adapter, created in initView and refilled in place by searches, so
     * its positions match the list rows that onItemClick receives.
     */
    private List<SortModel> mAllContactsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);

        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);

            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);

            barRight.setVisibility(View.VISIBLE);
            barRight.setText("选择IMEI");
            barRight.setOnClickListener(this);
            barLeft.setOnClickListener(this);
            barRight.setOnClickListener(this);
            barTitle.setText("空中拨打电话");
        }

        resultIntent = getIntent();
        phoneList = resultIntent.getParcelableArrayListExtra("phoneList");

        // Preselects the logged-in account's IMEI only when phoneList contains it with calling
        // enabled; otherwise currentImei stays null and the user must choose one.
        for (PhoneItemResponse item : phoneList) {
            if (item.getImei().equals(HuabaoApplication.accountLogin.getImei())
                    && item.getFunctions().call) {
                currentImei = HuabaoApplication.accountLogin.getImei();
                break;
            }
        }

        // init runs before the network check, so the contacts view is built either way; when
        // offline, the dialog closes the activity once acknowledged.
        init();

        if (!NetworkUtil.isAvilableConnection(this)) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        } else {
            callers = new CallerDao(this).getCallers();
        }
    }


    private void init() {
        initView();

        // An empty shared cache triggers an asynchronous load whose result arrives in
        // loadContactsSucc; otherwise the cached contacts are copied into the working list and
        // shown at once.
        if (HuabaoApplication.contactList.size() == 0) {
            ContactsLoader contactsLoader = new ContactsLoader(this);
            contactsLoader.execute((Void) null);
            Logger.d("ContactActivity", "load contact list");
        } else {
            // Relies on initView having created mAllContactsList, which holds because init calls
            // it first.
            mAllContactsList.addAll(HuabaoApplication.contactList);
            loadContacts();
        }
    }

    //扫描到本地联系人之后进行加载
    private void loadContacts() {
        if (mAllContactsList != null
                && mAllContactsList.size() > 0) {
            // Sorts only the working list in place; the shared cache keeps the order in which it
            // was stored.
            Collections.sort(mAllContactsList, pinyinComparator);//排序耗时

            // An adapter is made only when there is at least one contact, so adapter stays null
            // for an empty list and later callbacks check for that.
            adapter = new ContactsSortAdapter(this, mAllContactsList, 1);
            mListView.setAdapter(adapter);
            dataContent.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
        } else {
            dataContent.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
        }
    }


    private void initView() {

        dataContent = (FrameLayout) findViewById(R.id.data_content);
        emptyTips = (TextView) findViewById(R.id.contacts_empty_tips);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        ivClearText = (ImageView) findViewById(R.id.ivClearText);
        etSearch = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.lv_contacts);
        entryContainer = (LinearLayout) findViewById(R.id.entry_container);

        ivClearText.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        mListView.setOnItemClickListener(this);
        entryContainer.setOnClickListener(this);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(this);

        // Must exist before init copies cached contacts or the loader calls back, since both add
        // into it.
        mAllContactsList = new ArrayList<SortModel>();

        // 根据a-z进行排序源数据
        pinyinComparator = new PinyinComparator();

    }

    /**
     * 模糊查找
     */
    private List<SortModel> search(String input) {

        List<SortModel> filterList = new ArrayList<>();

        // Input starting with a digit, '/' or '+' is treated as a number: dashes and whitespace
        // are stripped, so "138-12 3" becomes "138123" and is matched against simpleNumber, while
        // the raw input is also matched against the name.
        if (input.matches("^([0-9]|[/+]).*")) {
            String simpleStr = input.replaceAll("\\-|\\s", "");
            for (SortModel contact : HuabaoApplication.contactList) {
                // Contacts lacking a number or a name are skipped on both branches.
                if (contact.number == null || contact.name == null)
                    continue;

                if (contact.simpleNumber.contains(simpleStr) || contact.name.contains(input)) {
                    // Keeps each contact at most once, as judged by SortModel's equals.
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {
            // Other input is compared case-insensitively in the Chinese locale against the name,
            // the sort key with spaces removed, and the simple and whole pinyin spellings; any one
            // containing it is a match. Searches always run over the full shared cache, not the
            // currently filtered list.
            for (SortModel contact : HuabaoApplication.contactList) {
                if (contact.number == null || contact.name == null)
                    continue;

                /**
                 * contains 区分大小写; equalsIgnoreCase 不区分大小写
                 */
                if (contact.name.toLowerCase(Locale.CHINESE).contains(input.toLowerCase(Locale.CHINESE))
                        || contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(input.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(input.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(input.toLowerCase(Locale.CHINESE))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }

        return filterList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                this.finish();
                break;
            case R.id.bar_right:
                showSelectDialog();
                break;
            case R.id.ivClearText:
                etSearch.setText("");
                break;
            case R.id.entry_container:
                // Each tap creates a new dial-pad window; the listener below validates the typed
                // number, and the window stays open whenever a check fails.
                final FloatNumberEntryWindow entryWindow = new FloatNumberEntryWindow(this);
                entryWindow.setListener(new FloatNumberEntryWindow.OnPhoneClickListener() {
                    @Override
                    public void onPhoneClick(String number) {
                            // 必须输入号码
                            if (SysUtil.isEmptyString(number)) {
                                Toast.makeText(PhoneCallActivity.this, "请输入电话号码号码", Toast.LENGTH_SHORT).show();
                            } else if (number.startsWith("9") || number.startsWith("800") || number.startsWith("400")) {
                                Toast.makeText(PhoneCallActivity.this, "暂不支持该电话号码", Toast.LENGTH_SHORT).show();
                            } else {
                                // Numbers starting with 9, 800 or 400 were already refused above.
                                // A leading 0 marks an area-code number, which must be 10 to 14
                                // characters; the return leaves the dial pad open.
                                if (number.startsWith("0")) { // 区号电话是有区号+号码，所以最小为10位数，最大为14位数
                                    if (number.length() < 10 || number.length() > 14) {
                                        Toast.makeText(PhoneCallActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if (number.startsWith("1") && number.length() > 5) {
                                    // A number starting with 1 and longer than five characters
                                    // must be an 11-digit mobile number whose second digit is 3,
                                    // 4, 5, 7 or 8: 13912345678 passes, 16912345678 fails. Shorter
                                    // ones such as 110, and numbers starting with 2 to 8, skip
                                    // this check.
                                    Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
                                    Matcher m = p.matcher(number);
                                    if (!m.matches()) {
                                        Toast.makeText(PhoneCallActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // The window is dismissed only once an IMEI is set; without one
                                // the dial pad stays open so the user can choose an IMEI and try
                                // again.
                                if (SysUtil.isEmptyString(currentImei)) {
                                    Toast.makeText(PhoneCallActivity.this, "请选择IMEI", Toast.LENGTH_SHORT).show();
                                } else {
                                    entryWindow.dismiss();
                                    // checkNumber shows its own toast when it refuses, so nothing
                                    // more is reported here.
                                    if (checkNumber(number)) {
                                        PhoneCallTask callTask = new PhoneCallTask(PhoneCallActivity.this, currentImei, number, PhoneCallActivity.this);
                                        callTask.execute((Void) null);
                                        // The progress dialog is dismissed in callSucc or
                                        // callFail, which this activity receives as the task's
                                        // listener.
                                        HuabaoApplication.showProgress(PhoneCallActivity.this, "正在加载...");
                                    }
                                }
                            }
                    }
                });

                // Anchored below the toolbar, the same place the IMEI popup appears.
                entryWindow.showAsDropDown(toolbar);
                break;
        }
    }

    /**
     * 判断该号码在是否在空中开户中出现过
     */
    private boolean checkNumber(String number) {
        // Returns false only when a stored caller record has both the current IMEI and exactly
        // this number; a null or empty record list always yields true.
        boolean result = true;
        if (callers != null && callers.size() != 0) {
            for (CallerItem item : callers) {
                if (item.getImei().equals(currentImei) && item.getCaller().equals(number)) {
                    Toast.makeText(this, "暂不支持该电话号码", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            result = true;
        }

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the working list, which holds the same filtered contents the
        // adapter was last given.
        final SortModel callItem = mAllContactsList.get(position);
        // 获取手机号
        final String number = callItem.number.replace(" ", "");
        // 必须输入号码
        if (SysUtil.isEmptyString(number)) {
            Toast.makeText(this, "请输入电话号码号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (number.startsWith("9") || number.startsWith("800") || number.startsWith("400")) {
            Toast.makeText(this, "暂不支持该电话号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Only spaces are stripped from the contact's number. The area-code rule here is
            // narrower than on the dial pad, 11 or 12 characters, so 0101234567 (10 characters) is
            // refused here but accepted there.
            if (number.startsWith("0")) { // 区号电话最小为11位数，最大为12位数
                if (number.length() < 11 || number.length() > 12) {
                    Toast.makeText(this, "暂不支持该电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (number.startsWith("1") && number.length() > 5) {
                // Same 11-digit mobile pattern as on the dial pad.
                Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(number);
                if (!m.matches()) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Nothing is sent until the user confirms in this dialog.
        final CustomDialogFragment callDialog = new CustomDialogFragment();
        callDialog.setTitle("提示");
        callDialog.setMessage("您要向联系人" + callItem.name + "：" + number + "打电话吗？", Gravity.CENTER);
        callDialog.show(getSupportFragmentManager(), "call_dialog");
        callDialog.setCancelListener("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        callDialog.setConfirmListener("发起话宝呼叫", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The IMEI is checked only after confirmation, and unlike the dial-pad path this
                // one does not consult checkNumber.
                callDialog.dismiss();
                // 提交通话
                if (SysUtil.isEmptyString(currentImei)) {
                    Toast.makeText(PhoneCallActivity.this, "请选择IMEI", Toast.LENGTH_SHORT).show();
                } else {
                    PhoneCallTask callTask = new PhoneCallTask(PhoneCallActivity.this, currentImei, number, PhoneCallActivity.this);
                    callTask.execute((Void) null);
                    HuabaoApplication.showProgress(PhoneCallActivity.this, "正在加载...");
                }
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置 (none while no contacts have given an adapter)
        int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
        // -1 means there is no adapter yet or no contact under that letter; in that case the list
        // does not move.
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
        // Rebuilds the working list from the shared cache on every edit: a non-empty query keeps
        // the matches from search, and an empty one restores every cached contact.
        String content = etSearch.getText().toString();
        if ("".equals(content)) {
            ivClearText.setVisibility(View.INVISIBLE);
        } else {
            ivClearText.setVisibility(View.VISIBLE);
        }
        mAllContactsList.clear();
        if (content.length() > 0) {
            mAllContactsList.addAll(search(content));
        } else {
            mAllContactsList.addAll(HuabaoApplication.contactList);
        }
        // No adapter yet while the contacts load or when there are none.
        if (adapter != null) {
            adapter.updateListView(mAllContactsList);
        }
        // Scrolls back to the first row after each change.
        mListView.setSelection(0);
    }

    @Override
    public void loadContactsSucc(List<SortModel> contactsList) {
        // The shared cache is replaced by the loaded list; a null result leaves it empty, and
        // loadContacts is then not called.
        HuabaoApplication.contactList.clear();
        if (contactsList != null) {
            HuabaoApplication.contactList.addAll(contactsList);
            // Also added to the working list, which loadContacts then sorts and hands to a new
            // adapter.
            mAllContactsList.addAll(contactsList);
            loadContacts();
        }
    }

    @Override
    public void callSucc(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this, "发起空中呼叫成功，请稍后", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callFail(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        // Shows a non-empty detail from the server response; otherwise, including when response is
        // null, a generic failure message appears.
        if (response != null && response.getResult() != null
                && !SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发起呼叫失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择IMEI弹框
     */
    private void showSelectDialog() {

        // Builds the IMEI array on the io scheduler and shows the popup on the main thread; the
        // array is empty when phoneList is null or no entry allows calls.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                List<PhoneItemResponse> items = new ArrayList<>();
                String[] strings = new String[]{};
                if (phoneList != null) {
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (phoneList.get(i).getFunctions().call){
                            items.add(phoneList.get(i));
                        }
                    }

                    if (items.size() != 0) {
                        strings = new String[items.size()];
                        for (int i = 0; i < items.size(); i++) {
                            strings[i] = items.get(i).getImei();
                        }
                    }
                }
                // Emits a single array through onNext, and the popup is built from it.
                subscriber.onNext(strings);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String[]>() {
            @Override
            public void call(final String[] strings) {
                final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(PhoneCallActivity.this, strings);
                topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pposition, long id) {
                        // Picking the IMEI already in use changes nothing and leaves the popup
                        // open; any other choice closes it and becomes the new currentImei.
                        if (SysUtil.isEmptyString(currentImei)
                                || !currentImei.equals(strings[pposition])) {
                            topSelectPopupWindow.dismiss();
                            currentImei = strings[pposition];
                        }
                    }
                });

                topSelectPopupWindow.showAsDropDown(toolbar);

                // After the popup is shown, highlights the current IMEI's row if it is in the
                // list.
                for (int i = 0; i < strings.length; i++) {
                    if (!SysUtil.isEmptyString(currentImei) && strings[i].equals(currentImei)) {
                        topSelectPopupWindow.setSelectPosition(i);
                        break;
                    }
                }
            }
        });
    }
}
