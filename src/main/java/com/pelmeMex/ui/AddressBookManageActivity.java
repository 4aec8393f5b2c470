/*
 * Manages a two-tab pager, cloud address book and local contacts, for one selected IMEI. onCreate
 * registers UpdateBooksReceiver, takes the starting IMEI from the logged-in account and builds the
 * pager. It then either shows a non-cancelable no-network dialog that finishes the activity, or
 * calls initData to run AddressBookTask. On success, cloud books become SortModel entries in
 * HuabaoApplication.cloudAddressBooks. Device contacts are loaded once through ContactsLoader when
 * HuabaoApplication.contactList is empty, and refreshData then hands the IMEI to both fragments.
 * The right title button lists stored IMEIs from PhoneDao, and choosing a different one re-runs
 * initData, as does the broadcast receiver.
 */
package com.pelmeMex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.BooksViewAdapter;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.AddressBookResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.AddressBookTask;
import com.pelmeMex.task.ContactsLoader;
import com.pelmeMex.util.ContactUtil;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.TopSelectPopupWindow;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 空中话簿下发
 */
public class AddressBookManageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AddressBookTask.GetAddressBooksListener, ContactsLoader.ContactsLoaderListener {

    Button cloudBooks;

    Button localBooks;

    ImageButton barLeft;

    TextView barTitle;

    TextView barRight;

    Toolbar toolbar;

    ViewPager viewPager;

    ImageView cursor;

    private BooksViewAdapter adapter;

    private CloudBooksFragment cloudBooksFragment;

    private LocalBooksFragment localBooksFragment;

    /**
     * Order matters: index 0 is the cloud tab and index 1 the local tab, matching the values
     * passed to translateCursor.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Tab the cursor currently sits on. translateCursor uses it as the animation's start position.
     */
    private int currentIndex;

    /**
     * Cursor step width per tab in pixels. For example, a 1080-pixel-wide screen with tabCount 2
     * gives 540.
     */
    private int translateUnit;

    private int tabCount = 2;

    /**
     * Starts from the account's IMEI and is replaced by a popup selection. Both initData and
     * refreshData read it.
     */
    String currentImei;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_manage);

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

            barTitle.setText("空中话簿下发");

        }

        // Registered here and unregistered in onDestroy. The pair must stay matched, or
        // unregisterReceiver will fail on destroy.
        updateBooksReceiver = new UpdateBooksReceiver();
        IntentFilter filter = new IntentFilter(UpdateBooksReceiver.ACTION);
        this.registerReceiver(updateBooksReceiver, filter);

        currentImei = HuabaoApplication.accountLogin.getImei();

        initView();

        // Without a connection, initData is skipped. The dialog cannot be cancelled, so its
        // button, which also finishes the activity, is the only way out.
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
            initData();
        }

    }

    private void initView() {

        cloudBooks = (Button) findViewById(R.id.cloud_books);
        localBooks = (Button) findViewById(R.id.local_books);

        cursor = (ImageView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.books_viewpager);

        cloudBooks.setOnClickListener(this);
        localBooks.setOnClickListener(this);

        cloudBooksFragment = new CloudBooksFragment();
        localBooksFragment = new LocalBooksFragment();

        fragments.add(cloudBooksFragment);
        fragments.add(localBooksFragment);

        adapter = new BooksViewAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int width = metric.widthPixels;
        translateUnit = width / tabCount;


    }

    private void initData() {
        // With no IMEI, only a toast appears. No task starts and no progress is shown.
        if (SysUtil.isEmptyString(currentImei)) {
            Toast.makeText(this, "未设置管理IMEI", Toast.LENGTH_SHORT).show();
        } else {
            AddressBookTask getBooksTask = new AddressBookTask(this, currentImei, this);
            getBooksTask.execute((Void) null);

            HuabaoApplication.showProgress(this, "正在加载...");
        }
    }

    private void translateCursor(int type) {
        // Moves the cursor from the old tab's x to the new tab's x. From tab 0 to tab 1 at a unit
        // of 540, it animates 0 to 540 over 200 ms. setFillAfter keeps it at 540 afterwards.
        Animation animation = new TranslateAnimation(currentIndex * translateUnit, translateUnit * type, 0f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursor.startAnimation(animation);

        // Updated after the animation is built, because the start x needs the old index.
        // setCurrentItem then fires onPageSelected, which re-enters translateCursor with the same
        // index. That produces a zero-length move, and no further page change follows.
        currentIndex = type;
        viewPager.setCurrentItem(type, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                showSelectDialog();
                break;
            case R.id.cloud_books:
                translateCursor(0);
                break;
            case R.id.local_books:
                translateCursor(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping lands here, so the cursor follows swipes as well as button taps.
        translateCursor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private UpdateBooksReceiver updateBooksReceiver;

    public class UpdateBooksReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.huabao.UPDATEBOOKS_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the books for whichever IMEI is current.
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(updateBooksReceiver);
        super.onDestroy();
    }

    private void refreshData() {
        // Each fragment gets the current IMEI so it can redraw from the shared application lists.
        if (cloudBooksFragment != null) {
            cloudBooksFragment.refreshUI(currentImei);
        }
        if (localBooksFragment != null) {
            localBooksFragment.refreshUI(currentImei);
        }
    }

    @Override
    public void getAddressBooksSucc(List<AddressBookResponse> books) {

        // Cleared first, so books from an earlier IMEI are gone even when the new result is null
        // or empty.
        HuabaoApplication.cloudAddressBooks.clear();
        if (books != null && books.size() > 0) {
            HuabaoApplication.cloudAddressBooks.addAll(booksToSort(books));
        }

        // Contacts load only while the shared list is empty. In that case loadContactsSucc
        // dismisses the progress and refreshes. Otherwise both happen here.
        if (HuabaoApplication.contactList.size() == 0) {
            ContactsLoader loader = new ContactsLoader(this);
            loader.execute((Void) null);
            Logger.d("ContactActivity", "load contact list");
        } else {
            HuabaoApplication.dismissProgress();
            refreshData();
        }

    }

    @Override
    public void getAddressBooksFail(JSONResponse response) {
        HuabaoApplication.dismissProgress();
        // A non-null failure shows a toast by code, 403 or 400 with specific text and anything
        // else with the network message. A null response shows the same blocking dialog as
        // onCreate, which finishes the activity.
        if (response != null) {
            if (response.code == 403) {
                Toast.makeText(this, "IEMI未注册或无权访问", Toast.LENGTH_SHORT).show();
            } else if (response.code == 400) {
                Toast.makeText(this, "手机不是活动状态", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
            }
        } else {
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
        }
    }

    /**
     * Converts each book to a SortModel in input order, taking the sort letter from the name and
     * the sort token from that letter. No sorting happens here.
     */
    private List<SortModel> booksToSort(List<AddressBookResponse> books) {
        List<SortModel> data = new ArrayList<>();
        for (AddressBookResponse book : books) {
            String letters = ContactUtil.getSortLetter(book.getName());
            SortModel model = new SortModel(book.getName(), book.getTel(), null);
            model.sortLetters = letters;
            model.sortToken = ContactUtil.parseSortKey(letters);
            data.add(model);
        }
        return data;
    }

    @Override
    public void loadContactsSucc(List<SortModel> contactList) {
        HuabaoApplication.dismissProgress();
        HuabaoApplication.contactList.clear();
        // A null list leaves the shared contacts empty, so the next successful book load starts
        // ContactsLoader again.
        if (contactList != null) {
            HuabaoApplication.contactList.addAll(contactList);
        }
        refreshData();
    }

    private void showSelectDialog() {
        // The PhoneDao read runs on an IO thread through subscribeOn, and the popup is built on
        // the main thread through observeOn. The source emits exactly one array.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                PhoneDao dao = new PhoneDao(AddressBookManageActivity.this);
                List<PhoneItemResponse> phones = dao.getPhones();
                // Empty array when the DAO returns null or no phones, so the popup then has no
                // rows.
                String[] data = new String[]{};
                if (phones != null && phones.size() > 0) {
                    data = new String[phones.size()];
                    for (int i = 0; i < phones.size(); i++) {
                        data[i] = phones.get(i).getImei();
                    }
                }
                subscriber.onNext(data);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(final String[] strings) {
                        final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(AddressBookManageActivity.this, strings);
                        topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Tapping the IMEI already in use does nothing and leaves the
                                // popup open. A different IMEI closes the popup and reloads the
                                // data.
                                if (SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[position])) {
                                    topSelectPopupWindow.dismiss();
                                    currentImei = strings[position];

                                    initData();
                                }
                            }
                        });

                        topSelectPopupWindow.showAsDropDown(toolbar);

                        // Marks the row of the current IMEI, stopping at the first match. Nothing
                        // is marked when currentImei is empty or not listed.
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
