/*
 * Shows a message dialog with either a confirm/cancel pair or a single button. The setters only
 * store the title, message, button texts, listeners and single-button flag in fields. initView
 * applies those fields when onCreateView builds the view, so the setters take effect only if
 * called before the dialog is shown. setvisibilitty and setText act on the buttons directly
 * instead, so they need the view to exist already.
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

public class FailDialogFragment extends DialogFragment {

    TextView titleTv;
    TextView messageTv;
    Button cancelBtn;
    Button confirmBtn;
    Button singleBtn;
    private String mTitle, mMessage;
    private View v;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener singleListener; // 单按钮

    private String confirmText = "确定";
    private String cancelText = "取消";
    private String singleText = "我知道了";

    private boolean singleMode = false;
    /**
     * Alignment of the message text; it stays start-aligned unless setMessage with a gravity
     * changes it.
     */
    int messageGravity=Gravity.START;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);// 屏幕旋转是否重新createDialog
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.custom_dialog, container, true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return v;
    }

    public void initView() {
        if (v != null) {
            titleTv = (TextView) v.findViewById(R.id.custom_dialog_title);
            messageTv = (TextView) v.findViewById(R.id.custom_dialog_message);
            cancelBtn = (Button) v.findViewById(R.id.custom_dialog_cancel);
            confirmBtn = (Button) v.findViewById(R.id.custom_dialog_confirm);
            singleBtn = (Button) v.findViewById(R.id.single_btn);
            cancelBtn.setText(cancelText);
            confirmBtn.setText(confirmText);
            singleBtn.setText(singleText);
            // Without a cancel listener, the cancel button just dismisses the dialog. A supplied
            // listener replaces this, so the dialog then closes only if that listener dismisses
            // it.
            if (cancelListener == null) {
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                cancelBtn.setOnClickListener(cancelListener);
            }
            // The confirm and single buttons get the stored listeners as they are, which may be
            // null.
            confirmBtn.setOnClickListener(confirmListener);
            singleBtn.setOnClickListener(singleListener);

            // Single mode is turned on only by setSingleListener and hides the button pair.
            if(singleMode){
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                singleBtn.setVisibility(View.VISIBLE);
            }else {
                confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                singleBtn.setVisibility(View.GONE);
            }


            // The title and message views are hidden when their text is null or blank.
            setViewString(R.id.custom_dialog_title, mTitle);
            setViewString(R.id.custom_dialog_message, mMessage);
            messageTv.setGravity(messageGravity);

        }
    }


    /**
     * Looks the view up again by id. It shows the view with the text, or hides it when the string
     * is null, empty or only whitespace.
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
     * Resolves the string resource through the application-wide context, so it works before the
     * fragment is attached.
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
    public void setMessage(int res,int gravity) {
        String stringMessage = HuabaoApplication.applicationContext.getResources().getString(res);
        setMessage(stringMessage,gravity);
    }



    /**
     * Keeps the current message gravity.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCancelListener(String cancelString, View.OnClickListener listener) {
        cancelText = cancelString;
        cancelListener = listener;
    }

    public void setConfirmListener(String confirmString, View.OnClickListener listener) {
        confirmText = confirmString;
        confirmListener = listener;
    }

    /**
     * Switches the dialog into single-button mode; no setter here clears the flag.
     */
    public void setSingleListener(String singleText, View.OnClickListener listener) {
        singleMode = true;
        this.singleText = singleText;
        this.singleListener = listener;
    }

    /**
     * Only toggles the visibility of existing buttons and leaves singleMode unchanged. It needs
     * the buttons found by initView, so call it only after the view is created.
     */
    public void setvisibilitty(boolean single) {
        if(single){
            confirmBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            singleBtn.setVisibility(View.VISIBLE);
        }else {
            confirmBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Changes the single button's label only once the view exists. Before that the call has no
     * effect, and singleText is not updated.
     */
    public void setText(String text) {
        if(singleBtn!=null){
            singleBtn.setText(text);
        }
    }
}
