/*
 * Shows a three-wheel year/month/day picker limited to a date range and reports the chosen date as
 * a string. setCurrentTime must run before the view is built, because it fills the nested dates
 * map (year, then zero-based month, then day) and records the starting date. initView turns that
 * map into label arrays, selects the starting date and attaches the wheel listeners. Each wheel
 * selection stores its position and calls updateDate, which rebuilds the lower wheels' labels and
 * recomputes dateString and the title that the confirm button hands to the OnConfirmListener.
 */
package com.pelmeMex.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.widget.addresspicker.Utils;
import com.pelmeMex.widget.addresspicker.widget.TosAdapterView;
import com.pelmeMex.widget.addresspicker.widget.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener {
    View v;
    Button cancelBtn;
    Button confirmBtn;
    TextView dateTitle;
    WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Keyed by year, then by zero-based Calendar month, then by day of month, and each day maps to
     * itself. SparseArray keeps its keys sorted, so wheel positions follow ascending dates.
     */
    SparseArray<SparseArray<SparseArray<Integer>>> dates = new SparseArray<SparseArray<SparseArray<Integer>>>();

    /**
     * Wheel indices into currentYears, currentMonths and currentDays, not calendar values.
     */
    int yearPosition;
    int monthPosition;
    int dayPosition;

    /**
     * Starting date taken from setCurrentTime; the month is zero-based, as Calendar returns it.
     */
    int originalYear;
    int originalMonth;
    int originalDay;

    /**
     * Value passed to the confirm listener and returned by getValue.
     */
    String dateString;
    OnConfirmListener confirmListener;
    DateWheelAdapter yearAdapter, monthAdapter, dayAdapter;
    /**
     * Display labels such as "2016年", "3月" and "7日". Month labels cover only the selected year and
     * day labels only the selected month; initView and updateDate rebuild them.
     */
    String[] currentYears, currentMonths, currentDays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);// 屏幕旋转是否重新createDialog
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_date_picker, container, true);
        // The window background is made transparent, so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return v;
    }

    private void initView() {
        dateTitle = (TextView) v.findViewById(R.id.date_picker_title);
        yearWheel = (WheelView) v.findViewById(R.id.date_picker_year);
        monthWheel = (WheelView) v.findViewById(R.id.date_picker_month);
        dayWheel = (WheelView) v.findViewById(R.id.date_picker_day);
        yearWheel.setUnselectedAlpha(.5f);
        monthWheel.setUnselectedAlpha(.5f);
        dayWheel.setUnselectedAlpha(.5f);

        cancelBtn = (Button) v.findViewById(R.id.date_cancel);
        confirmBtn = (Button) v.findViewById(R.id.date_confirm);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Initial value before any wheel moves. For example, a start of 2016-03-07 gives
        // "2016-3-7": the month is shifted from zero-based, and neither part is zero-padded here.
        dateString = originalYear + "-" + (originalMonth + 1) + "-" + originalDay;
        dateTitle.setText(originalYear + "年" + (originalMonth + 1) + "月" + originalDay + "日");

        // Finds the positions of the starting date while building labels. Every year gets a label,
        // but month labels are built only for the starting year and day labels only for the
        // starting month. If the starting year or month is absent, its position keeps its previous
        // value (0 on first use) and the lower arrays may stay null.
        if (dates.size() > 0) {
            currentYears = new String[dates.size()];
            for (int i = 0; i < dates.size(); i++) {
                currentYears[i] = dates.keyAt(i) + "年";
                if (dates.keyAt(i) == originalYear) {
                    yearPosition = i;
                    SparseArray<SparseArray<Integer>> monthArray = dates.get(dates.keyAt(i));
                    currentMonths = new String[monthArray.size()];
                    for (int j = 0; j < monthArray.size(); j++) {
                        currentMonths[j] = (monthArray.keyAt(j) + 1) + "月";
                        if (monthArray.keyAt(j) == originalMonth) {
                            monthPosition = j;
                            SparseArray<Integer> dayArray = monthArray.get(monthArray.keyAt(j));
                            currentDays = new String[dayArray.size()];
                            for (int x = 0; x < dayArray.size(); x++) {
                                // Compares the stored day value, unboxed, with the starting day to
                                // find its wheel index.
                                if (dayArray.get(dayArray.keyAt(x)) == originalDay) {
                                    dayPosition = x;
                                }
                                currentDays[x] = dayArray.get(dayArray.keyAt(x)) + "日";
                            }
                        }
                    }
                }
            }
        }
        // The adapters hold these array references; updateDate later rebinds only the month and
        // day adapters to new arrays.
        yearAdapter = new DateWheelAdapter(currentYears);
        monthAdapter = new DateWheelAdapter(currentMonths);
        dayAdapter = new DateWheelAdapter(currentDays);

        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        yearWheel.setSelection(yearPosition);
        monthWheel.setSelection(monthPosition);
        dayWheel.setSelection(dayPosition);

        // Attached last, once all three adapters and positions are in place, because each callback
        // goes through updateDate, which reads every label array.
        yearWheel.setOnItemSelectedListener(yearListener);
        monthWheel.setOnItemSelectedListener(monthListener);
        dayWheel.setOnItemSelectedListener(dayListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_cancel:
                dismiss();
                break;
            // This branch only hands dateString to the listener and does not dismiss the dialog.
            case R.id.date_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm(dateString);
                }
                break;
        }
    }


    /**
     * Must be called before the view is created, since initView reads the dates map and the
     * starting date. Example: a minimum of 2016-01-30 and a maximum of 2016-02-02 give year 2016,
     * with month 0 holding days 30–31 and month 1 holding days 1–2.
     */
    public void setCurrentTime(Date currentDate, Date minDate, Date maxDate) {
        // Fields are read in the CHINA locale; MONTH is zero-based and DATE is the day of the
        // month.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(currentDate);
        originalYear = calendar.get(Calendar.YEAR);
        originalMonth = calendar.get(Calendar.MONTH);
        originalDay = calendar.get(Calendar.DATE);

        calendar.setTime(maxDate);
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = calendar.get(Calendar.MONTH);
        int maxDay = calendar.get(Calendar.DATE);

        // Leaves the calendar at the minimum date. The loops below advance it one day per entry,
        // so at the start of each month it sits inside that month.
        calendar.setTime(minDate);
        int minYear = calendar.get(Calendar.YEAR);
        int minMonth = calendar.get(Calendar.MONTH);
        int minDay = calendar.get(Calendar.DATE);

        int tempMinDay, tempMaxDay, tempMinMonth, tempMaxMonth;

        for (int year = minYear; year <= maxYear; year++) {
            SparseArray<SparseArray<Integer>> yearItem = new SparseArray<SparseArray<Integer>>();

            tempMinMonth = 0;
            tempMaxMonth = 11;

            if (year == minYear) {
                tempMinMonth = minMonth;
            }
            if (year == maxYear) {
                tempMaxMonth = maxMonth;
            }
            for (int month = tempMinMonth; month <= tempMaxMonth; month++) {
                SparseArray<Integer> monthItem = new SparseArray<Integer>();
                tempMinDay = 1;
                // Reads the length of the calendar's current month. That is the month being built,
                // because the walk started at minDate and adds one day per entry; in February
                // 2016, for example, this gives 29.
                Calendar maxDayCa = getMaxDayOfMonth(calendar);
                tempMaxDay = maxDayCa.get(Calendar.DATE);
                if (year == minYear && month == minMonth) {
                    tempMinDay = minDay;
                }
                if (year == maxYear && month == maxMonth) {
                    tempMaxDay = maxDay;
                }
                for (int day = tempMinDay; day <= tempMaxDay; day++) {
                    monthItem.put(day, day);
                    // Adding a day per entry carries the calendar past the month's last day into
                    // the next month, ready for the next iteration.
                    calendar.add(Calendar.DATE, 1);
                }
                yearItem.put(month, monthItem);
            }
            dates.put(year, yearItem);
        }
    }

    /**
     * Returns a copy set to the last day of the argument's month; the argument itself is left
     * unchanged.
     */
    public Calendar getMaxDayOfMonth(Calendar ca) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ca.getTime());
        calendar.set(Calendar.DATE, ca.getActualMaximum(Calendar.DATE));
        return calendar;
    }

    /**
     * Moves the given calendar to the first day of its month in place and returns that same
     * instance; adding zero months leaves the month as it is.
     */
    public Calendar getMinDayOfMonth(Calendar ca) {
        ca.add(Calendar.MONTH, 0);
        ca.set(Calendar.DATE, 1);
        return ca;
    }


    // 0表示改变年，1表示改变月，2表示改变日
    private void updateDate(int type) {
        // Moving a higher wheel resets the lower positions to 0, since the old index may not exist
        // in the new year's or month's list.
        if (type == 0) {
            monthPosition = 0;
            dayPosition = 0;
        } else if (type == 1) {
            dayPosition = 0;
        }
        // Rebuilds the month labels for the selected year and the day labels for the selected
        // month, then stops at the selected year.
        if (dates.size() > 0) {
            for (int i = 0; i < dates.size(); i++) {
                if (i == yearPosition) {
                    SparseArray<SparseArray<Integer>> monthArray = dates.get(dates.keyAt(i));
                    currentMonths = new String[monthArray.size()];
                    for (int j = 0; j < monthArray.size(); j++) {
                        currentMonths[j] = (monthArray.keyAt(j) + 1) + "月";
                        if (j == monthPosition) {
                            SparseArray<Integer> dayArray = monthArray.get(monthArray.keyAt(j));
                            currentDays = new String[dayArray.size()];
                            for (int x = 0; x < dayArray.size(); x++) {
                                currentDays[x] = dayArray.get(dayArray.keyAt(x)) + "日";
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Only wheels below the one that moved are refreshed: type 0 refreshes the day and month
        // wheels, type 1 only the day wheel, and type 2 neither. The year adapter is never
        // rebound.
        if (type < 2) {
            dayAdapter.bindData(currentDays);
            dayAdapter.notifyDataSetChanged();
            dayWheel.setSelection(dayPosition);
        }
        if (type < 1) {
            monthAdapter.bindData(currentMonths);
            monthAdapter.notifyDataSetChanged();
            monthWheel.setSelection(monthPosition);
        }

        // Labels are turned back into numbers by stripping the unit and zero-padding single
        // digits, so "2016年", "3月" and "7日" give "2016-03-07".
        String year = currentYears[yearPosition].replace("年", "");
        String month = currentMonths[monthPosition].replace("月", "");
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = currentDays[dayPosition].replace("日", "");
        if (day.length() == 1) {
            day = "0" + day;
        }
        dateString = year + "-" + month + "-" + day;
        // The title concatenates the labels directly, e.g. "2016年3月7日".
        dateTitle.setText(currentYears[yearPosition] + currentMonths[monthPosition] + currentDays[dayPosition]);
    }


    public String getValue() {
        return dateString;
    }

    public interface OnConfirmListener {
        public void onConfirm(String date);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Each listener stores the new position before updateDate reads it, and the number it passes
     * tells which wheel moved.
     */
    TosAdapterView.OnItemSelectedListener yearListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            yearPosition = position;
            updateDate(0);
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };
    TosAdapterView.OnItemSelectedListener monthListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            monthPosition = position;
            updateDate(1);
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };
    TosAdapterView.OnItemSelectedListener dayListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            dayPosition = position;
            updateDate(2);
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };


    /**
     * Wheel adapter that shows one label string per row; a null array counts as empty.
     */
    private class DateWheelAdapter extends BaseAdapter {
        /**
         * Row height given in dip and converted to pixels in the constructor.
         */
        int mHeight = 38;
        String[] mData = null;

        public DateWheelAdapter(String[] data) {
            // getContext() needs the fragment to be attached, which holds when the adapters are
            // created from onCreateView.
            mHeight = Utils.dipToPx(getContext(), mHeight);
            mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.length;
        }

        @Override
        public View getItem(int position) {
            // Inflates a fresh row on each call instead of reusing one.
            return getView(position, null, null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * setData and bindData both replace the array reference. notifyDataSetChanged must follow
         * for the wheel to redraw, as updateDate does.
         */
        public void setData(String[] mData) {
            this.mData = mData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row through its ViewHolder tag, and inflates and tags a new row
            // only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_textview, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String text = mData[position];
            holder.wheelTextView.setText(text);
            return convertView;
        }

        public void bindData(String[] data) {
            this.mData = data;
        }

        private class ViewHolder {
            TextView wheelTextView;

            public ViewHolder(View view) {
                wheelTextView = (TextView) view.findViewById(R.id.wheel_textview);
            }
        }
    }

}
