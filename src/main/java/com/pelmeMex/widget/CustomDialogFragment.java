/*
 * Shows an alert dialog with a title, a message, and either a confirm/cancel pair or one single
 * button. Callers set texts, listeners and mode through the setters before the dialog is shown.
 * These setters only store fields, and onCreateView, through initView, copies the fields onto the
 * inflated views. Once the view exists, setvisibilitty and setText change the buttons directly
 * instead. The instance is retained across configuration changes, so the stored fields are applied
 * again whenever the view is rebuilt.
 */
package com.pelmeMex.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;

public class CustomDialogFragment extends DialogFragment {

    private View.OnClickListener confirmListener;

    private View.OnClickListener cancelListener;
    private View.OnClickListener singleListener;

    private String mTitle;
    private String mMessage;

    TextView titleTv;
    TextView messageTv;
    Button cancelBtn;
    Button confirmBtn;
    Button singleBtn;

    private String confirmText = "确定";
    private String cancelText = "取消";
    private String singleText = "我知道了";
    /**
     * Set by setSingleListener; initView uses it to show either the single button or the confirm
     * and cancel pair.
     */
    private boolean singleMode = false;

    /**
     * Applied to the message view only; it is kept when setMessage(String) is called without a
     * gravity.
     */
    int messageGravity = Gravity.START;
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If container is not null, inflate attaches the layout to it and returns the container,
        // so v is then the container; the lookups in initView still find the children below it.
        v = inflater.inflate(R.layout.custom_dialog, container, true);
        // Clears the window's own background so that only the layout's drawing shows; getDialog()
        // must return a dialog here, so the fragment has to be shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();

        return v;

    }

    public void initView() {

        // Guards calls made before onCreateView has inflated the layout; the setters alone never
        // update views.
        if (v != null) {

            titleTv = (TextView) v.findViewById(R.id.custom_dialog_title);
            messageTv = (TextView) v.findViewById(R.id.custom_dialog_message);
            cancelBtn = (Button) v.findViewById(R.id.custom_dialog_cancel);
            confirmBtn = (Button) v.findViewById(R.id.custom_dialog_confirm);
            singleBtn = (Button) v.findViewById(R.id.single_btn);

            cancelBtn.setText(cancelText);
            confirmBtn.setText(confirmText);
            singleBtn.setText(singleText);
            // Without a caller's listener, cancel falls back to closing the dialog.
            if (cancelListener == null) {
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialogFragment.this.dismiss();

                    }
                });
            } else {
                cancelBtn.setOnClickListener(cancelListener);
            }

            // Set even when null, which leaves the button with no click action.
            confirmBtn.setOnClickListener(confirmListener);
            singleBtn.setOnClickListener(singleListener);
            if (singleMode) {
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                singleBtn.setVisibility(View.VISIBLE);

            } else {
                confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                singleBtn.setVisibility(View.GONE);

            }
            // Title and message go through setViewString, so a null or blank value hides the view
            // instead of leaving empty space.
            setViewString(R.id.custom_dialog_title, mTitle);
            setViewString(R.id.custom_dialog_message, mMessage);
            messageTv.setGravity(messageGravity);

        }

    }

    /**
     * Trims before testing, so a text of only spaces such as "  " counts as empty and the view
     * becomes GONE; an id not found in the layout is skipped.
     */
    private void setViewString(int view_id, String str) {
        TextView view = (TextView) v.findViewById(view_id);
        if (view != null) {
            if (str == null || str.trim().equals("")) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(str);
            }

        }
    }

    /**
     * Resolves the id through the application context, so it works before the fragment is
     * attached.
     */
    public void setTitle(int title) {

        String stringTitle = HuabaoApplication.applicationContext.getResources().getString(title);
        setTitle(stringTitle);
    }

    public void setTitle(String title) {

        mTitle = title;
    }

    public void setMessage(int message) {
        String stringMessage = HuabaoApplication.applicationContext.getResources().getString(message);
        setMessage(stringMessage);
    }

    public void setMessage(String message, int gravity) {
        mMessage = message;
        messageGravity = gravity;
    }

    public void setMessage(int res, int gravity) {
        String stringMessage = HuabaoApplication.applicationContext.getResources().getString(res);
        setMessage(stringMessage, gravity);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * A null listener restores the default cancel action that dismisses the dialog.
     */
    public void setCancelListener(String cancelString,
                                  View.OnClickListener listener) {
        cancelText = cancelString;
        cancelListener = listener;
    }

    public void setConfirmListener(String confirmString,
                                   View.OnClickListener listener) {
        confirmText = confirmString;
        confirmListener = listener;
    }

    /**
     * Turns single mode on, and no setter turns it back off.
     */
    public void setSingleListener(String text, View.OnClickListener listener) {
        singleMode = true;
        singleText = text;
        singleListener = listener;
    }

    /**
     * Changes the buttons directly without touching singleMode, so a rebuilt view goes back to the
     * stored mode; the buttons must already exist, which holds only after onCreateView.
     */
    public void setvisibilitty(boolean single) {
        if (single) {
            confirmBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);

        } else {
            confirmBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);

        }

    }

    //更新按钮文字
    public void setText(String text) {
        // Before the view exists singleBtn is null and the call is dropped; otherwise the label
        // becomes a fixed prefix followed by text, so text "5" gives the prefix then 5.
        if (singleBtn != null) singleBtn.setText("倒计时" + text);
    }


}
