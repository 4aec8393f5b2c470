/*
 * Shows the phone's contacts as a list sorted by PinyinComparator, with a search box and a letter
 * side bar. What a row tap does depends on the "type" extra of the launching intent. Contacts come
 * from HuabaoApplication.contactList when it holds any; otherwise a ContactsLoader runs and hands
 * its result to loadContactsSucc, which fills that shared cache and then the screen.
 * mAllContactsList is the one list that loading, searching and row taps all work on. initView must
 * create it before either load path adds to it.
 */
package com.pelmeMex.widget.contactpicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.task.ContactsLoader;
import com.pelmeMex.task.PhoneCallTask;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.ContactDialogFragment;
import com.pelmeMex.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactsActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher,
        SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, ContactsLoader.ContactsLoaderListener{

    /**
     * Values of the "type" extra; onCreate reads it once with TYPE_AIR_CALL as the default, and
     * onCreate, onClick and onItemClick each switch on it.
     */
    public static final int TYPE_DEFAULT_SETTING = 0;
    public static final int TYPE_AIR_CALL = 1;
    public static final int TYPE_AIR_VENDING = 2;
    public static final int TYPE_MULTI_CHOICE = 3;
    public static final int TYPE_PICK = 4;


    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;
    TextView dialog;
    SideBar sideBar;
    Button sendBooks;
    ListView mListView;

    EditText etSearch;
    FrameLayout dataContent;
    TextView emptyTips;
    ImageView ivClearText;

    /**
     * Fixed for the life of the screen and also passed to ContactsSortAdapter when the list is
     * built.
     */
    private int type;
    private ContactsSortAdapter adapter;
    /**
     * The list on screen: row positions from the ListView index into it. It is refilled rather
     * than replaced, and it is separate from the application cache.
     */
    private List<SortModel> mAllContactsList;
    private PinyinComparator pinyinComparator;
    /**
     * The launching intent itself, reused as the TYPE_PICK result, so any extras the caller sent
     * come back along with "name" and "number".
     */
    Intent resultIntent;
    /**
     * Kept in a field so the dialog's own button listeners can reach it; it is assigned right
     * after the builder creates it, before any button can be pressed.
     */
    private ContactDialogFragment addContactDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contacts);


        resultIntent = getIntent();
        type = resultIntent.getIntExtra("type", TYPE_AIR_CALL);
        //设置actionBar
        final Toolbar toolBar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only the custom view is shown, so the title is whatever barTitle holds rather than
            // the activity title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);

            barLeft.setOnClickListener(this);
            barRight.setOnClickListener(this);

            // TYPE_DEFAULT_SETTING and TYPE_MULTI_CHOICE set no title here. Only TYPE_PICK shows
            // barRight, whose click opens the add-contact dialog in onClick.
            switch (type) {
                case TYPE_AIR_CALL:
                    barTitle.setText("空中拨打电话");
                    break;
                case TYPE_AIR_VENDING:
                    barTitle.setText("短信下发");
                    break;
                case TYPE_MULTI_CHOICE:
                    break;
                case TYPE_PICK:
                    barTitle.setText("选择联系人");
                    barRight.setVisibility(View.VISIBLE);
                    break;
            }
        }

        init();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen directly instead of navigating to a parent screen.
        finish();
        return false;
    }

    private void init() {
        initView();
        // An empty cache starts an asynchronous load that ends in loadContactsSucc. If the device
        // has no contacts, the cache stays empty, so every visit loads again.
        if (HuabaoApplication.contactList.size() == 0) {
            ContactsLoader contactsLoader = new ContactsLoader(this);
            contactsLoader.execute((Void) null);
            Logger.d("ContactActivity", "load contact list");
        } else {
            // Copies the cache instead of sharing it, so afterTextChanged can clear the displayed
            // list without emptying the cache.
            mAllContactsList.addAll(HuabaoApplication.contactList);
            loadContacts();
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
        sendBooks = (Button) findViewById(R.id.send_books);

        ivClearText.setOnClickListener(this);
        sendBooks.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        mListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);

        // Must exist before init's branches or loadContactsSucc add to it.
        mAllContactsList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();

    }

    /**
     * Sorts mAllContactsList in place and builds a new adapter over it. An empty list hides the
     * data area and shows the empty-state text instead.
     */
    private void loadContacts() {
        if (mAllContactsList != null && mAllContactsList.size() > 0) {
            Collections.sort(mAllContactsList, pinyinComparator);
            adapter = new ContactsSortAdapter(ContactsActivity.this, mAllContactsList, type);
            mListView.setAdapter(adapter);
            dataContent.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
        } else {
            dataContent.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Always filters the whole cache, not the current list, so each keystroke starts from every
     * contact. A keyword starting with a digit, '/' or '+' is a number search; anything else is
     * matched by name and spelling.
     */
    private List<SortModel> search(String keyword) {
        List<SortModel> filterList = new ArrayList<SortModel>();
        if (keyword.matches("^([0-9]|[/+]).*")) { //开头为数字或者+ 进行数字查找
            // Removes hyphens and whitespace before matching, so "138-1234 5" becomes "13812345"
            // and is compared with simpleNumber. The name is still matched with the raw keyword.
            String simpleStr = keyword.replaceAll("\\-|\\s", "");//去除号码中的"-"和空格
            for (SortModel contact : HuabaoApplication.contactList) {
                // Contacts without a number or name are never listed. The contains check stops a
                // contact equal to one already added from appearing twice.
                if (contact.number != null && contact.name != null &&
                        (contact.simpleNumber.contains(simpleStr) || contact.name.contains(keyword)) &&
                        !filterList.contains(contact)) {
                    filterList.add(contact);
                }
            }
        } else {
            for (SortModel contact : HuabaoApplication.contactList) {
                // Both sides are lower-cased with the same locale so the match ignores case. It is
                // checked against the name, sortKey with its spaces removed, and the two spellings
                // in sortToken.
                if (contact.number != null && contact.name != null &&
                        (contact.name.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                                contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyword.toLowerCase(Locale.CHINESE)) ||
                                contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                                contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))
                                && !filterList.contains(contact)) {
                    filterList.add(contact);
                }
            }
        }

        return filterList;
    }

    /**
     * Shows how many contacts are checked on the send button, or hides the button at zero. For
     * example, three checked rows give "下发电话薄 3". It reads the adapter, so it is only reached
     * after rows exist.
     */
    private void updateSelected() {
        List<SortModel> selectedList = adapter.getSelectedList();
        if (null == selectedList || selectedList.size() == 0) {
            sendBooks.setVisibility(View.GONE);
        } else {
            sendBooks.setText("下发电话薄 " + selectedList.size());
            sendBooks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                if (type == TYPE_PICK) {
                    // A new dialog is built on each press. Cancel only dismisses it; confirm
                    // checks the number before returning anything.
                    ContactDialogFragment.Builder builder = new ContactDialogFragment.Builder()
                            .setCancelListener("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addContactDialog.dismiss();
                                }
                            })
                            .setConfirmListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String name = addContactDialog.getName();
                                    String number = addContactDialog.getTel();
                                    // An invalid number leaves the dialog open with a toast, so
                                    // the user can correct it.
                                    if (!SysUtil.isPhoneValid(number)) {
                                        Toast.makeText(ContactsActivity.this, "电话号码格式不正确，固定电话请加上区号", Toast.LENGTH_SHORT).show();
                                    } else {
                                        addContactDialog.dismiss();
                                        //设置返回值并销毁页面
                                        // The dialog outlives a turned screen, so the result goes
                                        // to the screen it shows on now, not to this one.
                                        if (resultIntent != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", name);
                                            bundle.putString("number", number);
                                            resultIntent.putExtras(bundle);
                                            addContactDialog.getActivity().setResult(RESULT_OK, resultIntent);
                                            addContactDialog.getActivity().finish();
                                        }
                                    }
                                }
                            });
                    addContactDialog = builder.create();
                    addContactDialog.show(getSupportFragmentManager(), "add_contact_dialog");
                }
                break;
            case R.id.ivClearText:
                etSearch.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //根据行数查找到该联系人对象
        final SortModel contact = mAllContactsList.get(position);

        final CustomDialogFragment customDialog;
        switch (type) {
            // Shows the contact's name and number. Both buttons only dismiss the dialog here.
            case TYPE_DEFAULT_SETTING:
                customDialog = new CustomDialogFragment();
                customDialog.setTitle(contact.name);
                customDialog.setMessage(contact.number, Gravity.CENTER);
                customDialog.show(getSupportFragmentManager(), "call_dialog");
                customDialog.setCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.setConfirmListener("设置主叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                break;
            case TYPE_AIR_CALL:
                customDialog = new CustomDialogFragment();
                customDialog.setTitle(contact.name);
                customDialog.setMessage(contact.number, Gravity.CENTER);
                customDialog.show(getSupportFragmentManager(), "call_dialog");
                customDialog.setCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.setConfirmListener("发起话宝呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        //触发空中拨打命令
                        PhoneCallTask callTask = new PhoneCallTask(ContactsActivity.this, HuabaoApplication.accountLogin.getImei(),
                                contact.number.replace(" ", ""), new PhoneCallTask.CallListener() {
                            @Override
                            public void callSucc(JSONResponse response) {
                                HuabaoApplication.dismissProgress();
                                Toast.makeText(ContactsActivity.this, "发起呼叫成功，请稍后", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void callFail(JSONResponse response) {
                                HuabaoApplication.dismissProgress();
                                Toast.makeText(ContactsActivity.this, "发起呼叫失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        callTask.execute((Void) null);
                        // The progress view is shown once the task is started. Both callSucc and
                        // callFail dismiss it before their toast.
                        HuabaoApplication.showProgress(ContactsActivity.this, "正在加载...");
                    }
                });
                break;
            // Same dialog as the other modes. Its confirm button only dismisses it.
            case TYPE_AIR_VENDING:
                customDialog = new CustomDialogFragment();
                customDialog.setTitle(contact.name);
                customDialog.setMessage(contact.number, Gravity.CENTER);
                customDialog.show(getSupportFragmentManager(), "call_dialog");
                customDialog.setCancelListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.setConfirmListener("用话宝发短信", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                break;
            case TYPE_MULTI_CHOICE:
                ContactsSortAdapter.ViewHolder vh = (ContactsSortAdapter.ViewHolder) view.getTag();
                //保证checkbox点击事件和列表项点击事件统一，确保最后选中的效果是一致的
                //performClick相当于点击了一次checkbox
                vh.cbChecked.performClick();
                //更改列表数据选中记录
                adapter.toggleChecked(position);
                //更新选中名单
                updateSelected();
                break;
            case TYPE_PICK:
                //设置返回值并销毁页面
                if (resultIntent != null) {
                    Bundle bundle = new Bundle();
                    // Spaces are removed from the name and number, then "+86": "+86 138 0000 0000"
                    // becomes "+8613800000000" and then "13800000000".
                    bundle.putString("name", contact.name.replaceAll(" ", ""));
                    String number = contact.number.replaceAll(" ", "").replaceAll("\\+86", "");
                    bundle.putString("number", number);
                    resultIntent.putExtras(bundle);
                    // The result is set before finish so the caller receives it with RESULT_OK.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        //该字母首次出现的位置
        int position = adapter.getPositionForSection(letter.charAt(0));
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
        //根据输入框输入值的改变来过滤搜索
        String content = etSearch.getText().toString();
        // The clear icon is visible only while the box has text; tapping it sets the text to ""
        // and comes back here.
        if ("".equals(content)) {
            ivClearText.setVisibility(View.INVISIBLE);
        } else {
            ivClearText.setVisibility(View.VISIBLE);
        }
        // The list is refilled in place because the adapter and onItemClick both hold this same
        // object. An empty box restores the full cached list. With no contacts there is no adapter
        // yet: the box text restored on a turned screen still comes here.
        mAllContactsList.clear();
        if (content.length() > 0) {
            mAllContactsList.addAll(search(content));
        } else {
            mAllContactsList.addAll(HuabaoApplication.contactList);
        }

        if (adapter != null) {
            adapter.updateListView(mAllContactsList);
        }
        // Jumps back to the first row after each change, since the old scroll position may be past
        // the end of a shorter result.
        mListView.setSelection(0);
    }

    @Override
    public void loadContactsSucc(List<SortModel> contactsList) {
        //读取成功，缓存联系人列表，避免重复读取
        HuabaoApplication.contactList.clear();
        if (contactsList != null) {
            HuabaoApplication.contactList.addAll(contactsList);
            mAllContactsList.addAll(contactsList);
            // Sorts and shows the newly loaded contacts, or shows the empty-state text if the
            // loader found none.
            loadContacts();
        }
    }
}
