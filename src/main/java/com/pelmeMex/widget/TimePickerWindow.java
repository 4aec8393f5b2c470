/*
 * A full-screen popup holding two cyclic wheels filled from the caller's string arrays. The wheel
 * listeners store each wheel's selected index, and the confirm button passes both indices to the
 * caller's OnConfirmListener. The confirm button does nothing until setConfirmListener is called.
 * Cancel and touches that reach the dimmed content view dismiss the popup.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.adapter.WheelViewAdapter;
import com.pelmeMex.widget.addresspicker.widget.TosAdapterView;
import com.pelmeMex.widget.addresspicker.widget.WheelView;

public class TimePickerWindow extends PopupWindow {
    private TextView cancelBtn,confirmBtn;
    private WheelView wheel1,wheel2;
    /**
     * Last selected index on each wheel; each stays 0 until its wheel reports a selection.
     */
    private int position1,position2;
    private String[] fields1,fields2;
    Context mContext;
    public TimePickerWindow(Context context,String[] fields1,String[] fields2){
        super(context);
        mContext=context;
        this.fields1=fields1;
        this.fields2=fields2;
        initView();
    }

    public void initView(){
        View contentView= LayoutInflater.from(mContext).inflate(R.layout.popupwindow_time_picker,null);
        cancelBtn= (TextView) contentView.findViewById(R.id.timepicker_cancel);
        confirmBtn= (TextView) contentView.findViewById(R.id.timepicker_confirm);
        wheel1= (WheelView) contentView.findViewById(R.id.wheel1);
        wheel2= (WheelView) contentView.findViewById(R.id.wheel2);
        wheel1.setAdapter(
                new WheelViewAdapter(mContext,fields1));
        wheel2.setAdapter(
                new WheelViewAdapter(mContext,fields2));
        wheel1.setOnItemSelectedListener(wheel1Listener);
        wheel2.setOnItemSelectedListener(wheel2Listener);
        // Scrolling past the last item wraps around to the first.
        wheel1.setScrollCycle(true);
        wheel2.setScrollCycle(true);
        wheel1.setUnselectedAlpha(0.5f);
        wheel2.setUnselectedAlpha(0.5f);
        setContentView(contentView);
        // Fills the screen, so the translucent backdrop covers everything behind the wheels.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.select_popup_anim);
        setFocusable(true);
        // Semi-transparent black backdrop behind the content.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches that reach the content view itself close the popup; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }
    /**
     * Only records the index; nothing is sent to the caller until confirm is pressed.
     */
    TosAdapterView.OnItemSelectedListener wheel1Listener=new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            position1=position;
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };
    TosAdapterView.OnItemSelectedListener wheel2Listener=new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            position2=position;
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };
    /**
     * Replaces the confirm click handler; the listener gets indices into fields1 and fields2, not
     * the strings, and the popup is not dismissed here.
     */
    public void setConfirmListener(final OnConfirmListener listener){
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(position1,position2);
            }
        });
    }
    public interface OnConfirmListener{
        public void onConfirm(int position1, int position2);
    }
}
