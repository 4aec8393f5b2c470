/*
 * Shows the call records of one device IMEI within a date range, together with two call counts.
 * initView sets the default range, from two months ago at 00:00:00 to today at 23:59:59, and takes
 * the logged-in account's IMEI. It then calls reLoading, which validates the range and starts
 * CallRecordTask. getCallRecordSucc stores the summary and the item list, and initData fills the
 * header and the list from them. The right bar button reads known IMEIs from PhoneDao off the main
 * thread and lists them in a drop-down; choosing a different IMEI reloads. The two date fields
 * open pickers, and a picked date is checked against the other bound before a reload runs.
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
import com.pelmeMex.adapter.CallRecordAdapter;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.CallRecordRequest;
import com.pelmeMex.domain.datacontract.CallRecordResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.CallRecordTask;
import com.pelmeMex.util.Logger;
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

/**
 * 通话记录
 */
public class CallHistoryActivity extends BaseActivity implements View.OnClickListener, CallRecordTask.GetCallRecordListener {
    private final static String TAG = CallHistoryActivity.class.getSimpleName();

    Toolbar toolbar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;
    RecyclerView recyclerView;
    /**
     * The fields show dates as yyyy-MM-dd. beginDate and endDate hold the same dates with a time
     * appended. The two must stay in step, because a rejected picker choice is undone by
     * rebuilding the string from the field text.
     */
    TextView beginView, endView;

    TextView callImeiView, callDamountView, callMamountView;
    TextView emptyTips;
    String currentImei;

    /**
     * Kept in fields so that each confirm listener can dismiss its own dialog.
     */
    DatePickerDialogFragment beginDialog, endDialog;
    /**
     * These strings are what validateData parses and what CallRecordRequest sends.
     */
    String beginDate;
    String endDate;

    /**
     * Holds the summary from the last successful load; initData reads the two counts from it.
     */
    CallRecordResponse callRecordData;
    /**
     * Reused across loads; after the first load the adapter is rebound to this same list instead
     * of being replaced.
     */
    List<CallRecordResponse.CallRecordItem> datas = new ArrayList<>();
    CallRecordAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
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
            barLeft.setOnClickListener(this);
            barRight.setText("选择IMEI");
            barRight.setOnClickListener(this);
            barTitle.setText("通话记录");
        }
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.call_record_recyclerView);

        beginView = (TextView) findViewById(R.id.call_record_begin);
        endView = (TextView) findViewById(R.id.call_record_end);
        emptyTips = (TextView) findViewById(R.id.empty_tips);

        callImeiView = (TextView) findViewById(R.id.call_record_imei);
        callDamountView = (TextView) findViewById(R.id.call_record_damount);
        callMamountView = (TextView) findViewById(R.id.call_record_mamount);


        beginView.setOnClickListener(this);
        endView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Calendar calendar = Calendar.getInstance();
        String nowTime = SysUtil.getFormatDate(calendar.getTime(), "yyyy-MM-dd");
        // Calendar.add clamps to the end of the month. For example, on the 31st, two months back
        // lands on the 30th if that month has only 30 days.
        calendar.add(Calendar.MONTH, -2);
        String startTime = SysUtil.getFormatDate(calendar.getTime(), "yyyy-MM-dd");
        beginView.setText(startTime);
        endView.setText(nowTime);
        // Begin is set to the start of its day and end to the last second of its day, so the whole
        // end day falls inside the range.
        beginDate = beginView.getText().toString() + " 00:00:00";
        endDate = endView.getText().toString() + " 23:59:59";
        // May be null; reLoading checks for that before it builds a request.
        currentImei = HuabaoApplication.accountLogin.getImei();
        reLoading();
    }

    private void reLoading() {

        // For an invalid range, validateData has already shown its toast and no request is sent.
        if (validateData()) {
            // Without an IMEI no request is built; a toast is shown and the list keeps its current
            // data.
            if (currentImei == null) {
                Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            } else {
                CallRecordRequest request = new CallRecordRequest(beginDate, endDate, currentImei);
                CallRecordTask callRecordTask = new CallRecordTask(this, request, this);
                callRecordTask.execute((Void) null);
                // The progress indicator is shown only when a task actually starts, so each
                // dismiss in the callbacks pairs with a show.
                HuabaoApplication.showProgress(this, "正在加载...");
            }

        }
    }

    private void initData() {
        callImeiView.setText(currentImei);
        // Both counts come from the stored summary and are shown with the 次 suffix.
        callDamountView.setText(callRecordData.getDamount() + "次");
        callMamountView.setText(callRecordData.getMamount() + "次");

        // The first load creates the adapter and attaches it. Later loads rebind datas and notify
        // the adapter, keeping the same adapter instance.
        if (adapter != null) {
            adapter.bindData(datas);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CallRecordAdapter(this, datas);
            recyclerView.setAdapter(adapter);
        }

        // The IMEI and the counts are updated even when the list is empty; only the list area
        // switches to the tip.
        if (datas.size() == 0) {
            emptyTips.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyTips.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean validateData() {
        // Returns true when the end is not before the begin, so equal times pass. If the same day
        // is picked for both, the begin ends in 00:00:00 and the end in 23:59:59, so the check
        // passes.
        boolean flag = false;
        long beginTime = SysUtil.getLongTimeByString(beginDate);
        long endTime = SysUtil.getLongTimeByString(endDate);
        if (endTime < beginTime) {
            Toast.makeText(this, "结束日期不能小与开始日期", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void getCallRecordSucc(JSONResponse<CallRecordResponse> response) {
        HuabaoApplication.dismissProgress();
        // The summary is stored before its details are copied, so initData sees the counts and the
        // rows from the same response.
        callRecordData = response.getResult();
        datas.clear();
        datas.addAll(Arrays.asList(response.getResult().getDetails()));
        initData();
    }


    @Override
    public void getCallRecordFail(JSONResponse<CallRecordResponse> response) {
        HuabaoApplication.dismissProgress();
        // A non-null response is a server failure and gets a toast. A null response gets a
        // blocking dialog whose button closes the screen.
        if (response != null) {
            Toast.makeText(this, "获取通话失败", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View v) {
        // Parses the yyyy-MM-dd text of the date fields to preset the pickers. A new formatter is
        // made on each click.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                // The PhoneDao query runs on the io scheduler. observeOn moves the popup work to
                // the main thread, where views may be touched.
                Observable.create(new Observable.OnSubscribe<String[]>() {
                    @Override
                    public void call(Subscriber<? super String[]> subscriber) {
                        PhoneDao phoneDao = new PhoneDao(CallHistoryActivity.this);
                        List<PhoneItemResponse> phones = phoneDao.getPhones();
                        // Starts as an empty array, so with no stored phones the popup gets zero
                        // entries instead of null.
                        String[] objects = new String[]{};
                        if (phones != null&&phones.size()>0) {
                            objects = new String[phones.size()];
                            for (int i = 0; i < phones.size(); i++) {
                                objects[i] = phones.get(i).getImei();
                            }
                        }
                        subscriber.onNext(objects);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String[]>() {
                            @Override
                            public void call(final String[] strings) {
                                final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(CallHistoryActivity.this, strings);
                                topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Tapping the IMEI already in use does nothing and leaves
                                        // the popup open. A different IMEI closes the popup,
                                        // becomes current and triggers a reload with the current
                                        // date range.
                                        if (!strings[position].equals(currentImei)) {
                                            topSelectPopupWindow.dismiss();
                                            currentImei = strings[position];
                                            reLoading();
                                        }
                                    }
                                });
                                // The popup is shown before the loop, which then marks the row of
                                // the IMEI in use, if that IMEI is in the list.
                                topSelectPopupWindow.showAsDropDown(toolbar);
                                for (int i = 0; i < strings.length; i++) {
                                    // Rows are not marked when currentImei is empty; only the
                                    // first match is marked, because the loop breaks there.
                                    if (!SysUtil.isEmptyString(currentImei)&&strings[i].equals(currentImei)) {
                                        topSelectPopupWindow.setSelectPosition(i);
                                        break;
                                    }
                                }
                            }
                        });
                break;
            case R.id.call_record_begin:
                // A new dialog is made on each click and stored, so the listener below dismisses
                // this exact instance.
                beginDialog = new DatePickerDialogFragment();
                beginDialog.setConfirmListener(new DatePickerDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String value) {
                        beginDialog.dismiss();
                        // The new begin is stored before validation so that validateData checks
                        // it. The field text changes and a reload runs only if the range is valid;
                        // a rejected date is put back from the field.
                        beginDate = value + " 00:00:00";
                        if (validateData()) {
                            beginView.setText(value);
                            reLoading();
                        } else {
                            beginDate = beginView.getText().toString() + " 00:00:00";
                        }
                    }
                });
                //设置当前TextView的时间为初始化时间
                String beginD = beginView.getText().toString();
                // If the field text fails to parse, the error is logged and null is passed to the
                // picker as its initial date.
                Date beginCurrentDate = null;
                try {
                    beginCurrentDate = dateFormat.parse(beginD);
                } catch (ParseException e) {
                    Logger.d("Date parse error", e.getMessage(), e);
                }
                //设置最大可选时间
                Date beginMaxDate = new Date();
                //设置最小可选的时间
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.setTime(beginMaxDate);
                beginCalendar.add(Calendar.YEAR, -3);

                Date minDate = beginCalendar.getTime();
                beginDialog.setCurrentTime(beginCurrentDate, minDate, beginMaxDate);
                beginDialog.show(getSupportFragmentManager(), "begin_dialog");
                break;
            case R.id.call_record_end:
                // The end picker follows the same steps as the begin picker, but with 23:59:59
                // appended. A rejected end is rebuilt from endView, so the field and endDate stay
                // equal.
                endDialog = new DatePickerDialogFragment();
                endDialog.setConfirmListener(new DatePickerDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String value) {
                        endDialog.dismiss();
                        endDate = value + " 23:59:59";
                        if (validateData()) {
                            endView.setText(value);
                            reLoading();
                        } else {
                            endDate = endView.getText().toString() + " 23:59:59";
                        }
                    }
                });
                //设置当前TextView的时间为初始化时间
                String endD = endView.getText().toString();
                Date endCurrentDate = null;
                try {
                    endCurrentDate = dateFormat.parse(endD);
                } catch (ParseException e) {
                    Logger.d("Date parse error", e.getMessage(), e);
                }
                //设置最大可选时间
                Date endMaxDate = new Date();
                //设置最小可选的时间
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endMaxDate);
                endCalendar.add(Calendar.YEAR, -3);
                Date endMinDate = endCalendar.getTime();
                // Uses the same three-year window, ending at this moment, as the begin picker.
                endDialog.setCurrentTime(endCurrentDate, endMinDate, endMaxDate);
                endDialog.show(getSupportFragmentManager(), "end_dialog");
                break;
        }
    }

}
