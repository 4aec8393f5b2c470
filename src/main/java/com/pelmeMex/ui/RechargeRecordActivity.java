/*
 * Lists recharge records for a date range, keeping only those whose memo equals the selected IMEI.
 * onCreate sets up the toolbar, then initView sets the default range from two months ago to today,
 * takes the account IMEI and calls reLoading. reLoading validates the range and starts
 * RechargeRecordTask. The task reports back through getRechargeRecordSucc, which caches every
 * record in datas and calls initData to filter it, or through getRechargeRecordFail. Changing a
 * date fetches again, while changing the IMEI only filters the cached datas again and sends no
 * request.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.RechargeRecordAdapter;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.RechargeRecordRequest;
import com.pelmeMex.domain.datacontract.RechargeRecordResponse;
import com.pelmeMex.task.RechargeRecordTask;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.DatePickerDialogFragment;
import com.pelmeMex.widget.TopSelectPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener, RechargeRecordTask.GetRechargeRecordListener {

    RecyclerView recyclerView;
    RechargeRecordAdapter adapter;
    TextView emptyTips;
    TextView beginView;
    TextView endView;

    TextView barTitle;
    TextView barRight;
    ImageButton barLeft;
    Toolbar toolbar;

    /**
     * Kept in fields so that each confirm listener can dismiss its own dialog.
     */
    DatePickerDialogFragment beginDialog;
    DatePickerDialogFragment endDialog;

    String currentImei;
    /**
     * Full time strings sent in the request. The begin and end views hold only the day, and these
     * strings add 00:00:00 or 23:59:59 to it.
     */
    String beginDate;
    String endDate;
    /**
     * The last unfiltered result. initData takes a subset of it for each IMEI.
     */
    List<RechargeRecordResponse> datas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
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
            barTitle.setText("充值记录");
        }
        initView();
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.call_record_recyclerView);
        beginView = (TextView) findViewById(R.id.call_record_begin);
        endView = (TextView) findViewById(R.id.call_record_end);
        emptyTips = (TextView) findViewById(R.id.empty_tips);

        beginView.setOnClickListener(this);
        endView.setOnClickListener(this);

        // A vertical linear list. The adapter is attached later by initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Calendar calendar = Calendar.getInstance();
        String nowTime = SysUtil.getFormatDate(calendar.getTime(), "yyyy-MM-dd");
        // Sets the default start two months before today. Calendar.add clamps the day when needed,
        // so the 31st becomes the 30th in a 30-day month.
        calendar.add(Calendar.MONTH, -2);
        String startTime = SysUtil.getFormatDate(calendar.getTime(), "yyyy-MM-dd");

        beginView.setText(startTime);
        endView.setText(nowTime);
        // Begin starts at the start of its day and end stops at its last second, so both whole
        // days fall in the range.
        beginDate = beginView.getText().toString() + " 00:00:00";
        endDate = endView.getText().toString() + " 23:59:59";

        currentImei= HuabaoApplication.accountLogin.getImei();

        reLoading();
    }

    /**
     * Validates the range before sending. The request carries only the two dates, and records are
     * matched to the IMEI afterwards in initData.
     */
    private void reLoading() {
        if (validateData()) {

            // This checks only for null. An empty IMEI passes here, but initData later rejects it.
            if (currentImei == null) {
                Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            } else {

                RechargeRecordRequest request = new RechargeRecordRequest(beginDate, endDate);
                RechargeRecordTask rechargeRecordTask = new RechargeRecordTask(this, request, this);
                // The outcome returns through getRechargeRecordSucc or getRechargeRecordFail, and
                // both of them dismiss the progress shown next.
                rechargeRecordTask.execute((Void) null);
                HuabaoApplication.showProgress(this, "正在加载...");
            }
        }
    }


    /**
     * Builds the list for currentImei from datas. Each record is kept only when its memo equals
     * the IMEI exactly.
     */
    private void initData() {

        if (SysUtil.isEmptyString(currentImei)) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        } else {
            List<RechargeRecordResponse> dataList = new ArrayList<>();
            for (RechargeRecordResponse record : datas) {
                if (record.getMemo().equals(currentImei)) {
                    dataList.add(record);
                }
            }

            // The adapter is created on the first call and then reused. Later calls rebind the
            // data and notify, so the RecyclerView keeps one adapter.
            if (adapter != null) {
                adapter.bindData(dataList);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new RechargeRecordAdapter(this, dataList);
                recyclerView.setAdapter(adapter);
            }
            // An empty result swaps the list for the empty-state text, and this covers a newly
            // chosen IMEI with no records too.
            if (dataList.size() == 0) {
                emptyTips.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyTips.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Compares the two range strings as millisecond values from SysUtil. Equal values pass, and so
     * does a one-day range such as D 00:00:00 to D 23:59:59. Only an end earlier than the begin
     * shows a toast and returns false.
     */
    private boolean validateData() {

        long longBegin = SysUtil.getLongTimeByString(beginDate);

        long longEnd = SysUtil.getLongTimeByString(endDate);

        if (longEnd < longBegin) {
            Toast.makeText(this, "结束日期不能小与开始日期", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void getRechargeRecordSucc(JSONResponse<RechargeRecordResponse[]> result) {
        HuabaoApplication.dismissProgress();
        // Clears datas first so that records from an earlier range do not mix with the new ones.
        datas.clear();
        datas.addAll(Arrays.asList(result.getResult()));
        initData();
    }

    @Override
    public void getRechargeRecordFail(JSONResponse<RechargeRecordResponse[]> result) {
        HuabaoApplication.dismissProgress();
        // A non-null result means the server answered with a failure, so only a toast is shown.
        if (result != null) {
            Toast.makeText(this, "获取充值记录失败", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog appears only when there is no network connection. A null result while
            // connected only dismisses the progress.
            if (!NetworkUtil.isAvilableConnection(this)) {

                final CustomDialogFragment emptyDialog = new CustomDialogFragment();
                emptyDialog.setTitle("提示");
                emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
                // The dialog cannot be cancelled, so its single button is the only way out, and
                // that button also closes the screen.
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
    }

    @Override
    public void onClick(View v) {

        // Parses the day text shown in a date view so that the picker opens on that day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        switch (v.getId()) {

            case R.id.bar_left:
                finish();
                break;

            case R.id.bar_right:
                showSelectDialog();
                break;

            case R.id.call_record_begin:
                beginDialog = new DatePickerDialogFragment();
                beginDialog.setConfirmListener(new DatePickerDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        beginDialog.dismiss();
                        // The new begin date is stored before validating, so validateData checks
                        // it against the current end date. The view changes and the reload happens
                        // only when the check passes; a rejected date is put back from the view.
                        beginDate = text + " 00:00:00";
                        if (validateData()) {
                            beginView.setText(text);
                            reLoading();
                        } else {
                            beginDate = beginView.getText().toString() + " 00:00:00";
                        }
                    }
                });

                // If parsing fails, the error is logged and null is passed on as the picker's
                // current day.
                String beginD = beginView.getText().toString();
                Date currentDate = null;

                try {
                    currentDate = format.parse(beginD);
                } catch (ParseException e) {

                    Logger.d("Date parse error", e.getMessage(), e);
                }

                // The picker allows days from three years before now up to now.
                Date maxDate = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(maxDate);
                c.add(Calendar.YEAR, -3);
                Date minDate = c.getTime();

                beginDialog.setCurrentTime(currentDate, minDate, maxDate);
                beginDialog.show(getSupportFragmentManager(), "begin_dialog");

                break;

            case R.id.call_record_end:

                endDialog = new DatePickerDialogFragment();
                endDialog.setConfirmListener(new DatePickerDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        endDialog.dismiss();
                        // Mirrors the begin listener. The new end is stored first for validateData
                        // and is put back from the view if it is rejected.
                        endDate = text + " 23:59:59";

                        if (validateData()) {
                            endView.setText(text);
                            reLoading();
                        } else {
                            endDate = endView.getText().toString() + " 23:59:59";
                        }
                    }
                });

                String endD = endView.getText().toString();
                Date currentEndDate = null;

                try {
                    currentEndDate = format.parse(endD);
                } catch (ParseException e) {
                    Logger.d("Date parse error", e.getMessage(), e);
                }

                Date endMaxDate = new Date();
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endMaxDate);
                endCalendar.add(Calendar.YEAR, -3);
                Date endMinDate = endCalendar.getTime();

                endDialog.setCurrentTime(currentEndDate, endMinDate, endMaxDate);
                endDialog.show(getSupportFragmentManager(), "end_dialog");

                break;

            default:
                break;


        }
    }

    /*显示手机IMEI下拉列表*/
    private void showSelectDialog() {

        // The same IMEI source as elsewhere. The saved phones are read on an io thread and emitted
        // as one array, which is empty when there are none.
        Observable<String[]> observable = Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                PhoneDao dao = new PhoneDao(RechargeRecordActivity.this);
                List<PhoneItemResponse> phones = dao.getPhones();
                String[] strings = new String[0];
                if (phones != null && phones.size() > 0) {
                    strings = new String[phones.size()];

                    for (int i = 0; i < phones.size(); i++) {
                        strings[i] = phones.get(i).getImei();
                    }
                }
                subscriber.onNext(strings);
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(final String[] strings) {

                        final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(RechargeRecordActivity.this, strings);
                        topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Choosing a different IMEI calls initData rather than reLoading,
                                // so the cached datas are filtered again without a new request.
                                if (SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[position])) {
                                    topSelectPopupWindow.dismiss();
                                    currentImei = strings[position];
                                    initData();
                                }
                            }
                        });

                        topSelectPopupWindow.showAsDropDown(toolbar);

                        // Highlights the current IMEI's row in the popup. If that IMEI is not in
                        // the list, no row is highlighted.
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
