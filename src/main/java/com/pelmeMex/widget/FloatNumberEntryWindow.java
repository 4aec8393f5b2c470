/*
 * Full-screen popup keypad that builds a number string in numberView and hands it to a listener.
 * ButterKnife binds numberView and the click methods to the inflated layout. Digit and point keys
 * append their own label through updateNumber, delete removes one character, a long press on
 * delete clears everything, and the call key passes the current text to OnPhoneClickListener.
 * numberView is hidden whenever its text becomes empty and shown again once a key adds text.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.pelmeMex.R;
import com.pelmeMex.util.SysUtil;

public class FloatNumberEntryWindow extends PopupWindow {

    @BindView(R.id.number_view)
    TextView numberView;

    OnPhoneClickListener listener;
    Context mContext;

    public FloatNumberEntryWindow(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_flaot_entry_number, null);
        // Fills numberView and attaches the annotated click handlers to views inside contentView;
        // the handlers below depend on this binding.
        ButterKnife.bind(this,contentView);

        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.select_popup_anim);
        //实例化一个ColorDrawable颜色为半透明
        this.setFocusable(true);
        // ARGB colour: black with alpha 0x55, drawn behind the keypad.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //触摸内容视图时关闭弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Any touch on the content view closes the window; returning false leaves the event
            // unconsumed.
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return false;
            }
        });
    }

    @OnClick({R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9, R.id.number_0, R.id.number_point, 2131689978})
    void numberClick(View v) {
        // The key's own label is the text that gets appended, so the layout's labels decide what
        // is entered.
        String number = ((TextView) v).getText().toString();
        updateNumber(number);
    }

    @OnClick({R.id.number_del, R.id.number_call})
    void operateClick(View v) {
        switch (v.getId()) {
            case R.id.number_del:
                // "-1" is the delete marker that updateNumber understands.
                updateNumber("-1");
                break;
            case R.id.number_call:
                if (listener != null) {
                    // Passes the text as shown, which may be empty.
                    String number =  numberView.getText().toString();
                    listener.onPhoneClick(number);
                }
                break;
        }
    }


    @OnLongClick(R.id.number_del)
    boolean delLoneClick(View v) {
        numberView.setText("");
        numberView.setVisibility(View.GONE);
        // Returning true consumes the long press, so the plain click handler does not also remove
        // a character.
        return true;
    }

    public void setListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty tags change nothing. "-1" removes the last character and leaves empty text empty; any
     * other tag is appended.
     */
    private void updateNumber(String tag) {
        if (!SysUtil.isEmptyString(tag)) {
            String numberText = numberView.getText().toString();
            if (tag.equals("-1")) {
                if (numberText.length() > 0) {
                    String result = numberText.substring(0, numberText.length() - 1);
                    numberView.setText(result);
                    if (result.length() == 0) {
                        numberView.setVisibility(View.GONE);
                    }
                }
            } else {
                numberView.setText(numberText.concat(tag));
                if (numberView.getVisibility() != View.VISIBLE) {
                    numberView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface OnPhoneClickListener {
        void onPhoneClick(String number);
    }

}
