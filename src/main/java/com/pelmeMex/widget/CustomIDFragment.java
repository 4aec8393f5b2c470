/*
 * Shows an alert dialog with a title, a message, and either a confirm/cancel pair or one single
 * button, using the framework DialogFragment and the custom_dialog1 layout. The setters only store
 * texts, listeners, gravity and mode. onCreateView inflates the layout, and initView copies those
 * fields onto its views, so setters called after the view is built take effect only when it is
 * next rebuilt. The instance is retained across configuration changes, so the stored fields are
 * applied again each time.
 */
package com.pelmeMex.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;

public class CustomIDFragment extends DialogFragment {

    private View.OnClickListener confirmListener;

    private View.OnClickListener cancelListener;
    private View.OnClickListener singleListener;

    private String mTitle;
    private String mMessage;

    TextView titleTv;
    TextView messageTv;
    TextView messageTv1;
    TextView messageTv2;
    Button cancelBtn;
    Button confirmBtn;
    Button singleBtn;

    private String confirmText = "确定";
    private String cancelText = "取消";
    private String singleText = "我知道了";
    private boolean singleMode = false;

    int messageGravity = Gravity.START;
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its stored fields when the activity is recreated; only the views
        // are rebuilt.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If container is not null, inflate attaches the layout to it and returns the container,
        // so v is then the container and the lookups below still reach the children.
        v = inflater.inflate(R.layout.custom_dialog1, container, true);
        // Makes the window background transparent so that only the layout's drawing shows; this
        // needs getDialog() to return a dialog, which holds only when the fragment is shown as a
        // dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();

        return v;

    }

    @Override
    public void onDestroyView() {
        // A turned screen destroys the view of this retained fragment too: its dialog is only
        // hidden then, and must not post the dismissal that would remove the fragment.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void initView() {

        // A direct call made before onCreateView finds v null and does nothing, so no null view is
        // touched.
        if (v != null) {

            titleTv = (TextView) v.findViewById(R.id.custom_dialog_title);
            messageTv = (TextView) v.findViewById(R.id.custom_dialog_message);
            messageTv1 = (TextView) v.findViewById(R.id.custom_dialog_message1);
            messageTv2 = (TextView) v.findViewById(R.id.custom_dialog_message2);
            cancelBtn = (Button) v.findViewById(R.id.custom_dialog_cancel);
            confirmBtn = (Button) v.findViewById(R.id.custom_dialog_confirm);
            singleBtn = (Button) v.findViewById(R.id.single_btn);

            cancelBtn.setText(cancelText);
            confirmBtn.setText(confirmText);
            singleBtn.setText(singleText);
            // With no caller listener, cancel simply dismisses the dialog.
            if (cancelListener == null) {
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomIDFragment.this.dismiss();

                    }
                });
            } else {
                cancelBtn.setOnClickListener(cancelListener);
            }

            // A null listener is set as given, leaving that button with no click action.
            confirmBtn.setOnClickListener(confirmListener);
            singleBtn.setOnClickListener(singleListener);
            // singleMode picks one of the two button sets, and the other set is hidden with GONE
            // so it takes no space.
            if (singleMode) {
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                singleBtn.setVisibility(View.VISIBLE);

            } else {
                confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                singleBtn.setVisibility(View.GONE);

            }
            // A null or blank title or message hides its view through setViewString.
            setViewString(R.id.custom_dialog_title, mTitle);
            setViewString(R.id.custom_dialog_message, mMessage);
            messageTv.setGravity(messageGravity);

        }

    }

    /**
     * Trims before testing, so "  " counts as empty and hides the view; a missing id is skipped.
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
     * Looks the string up through the application context, so it can be called before the fragment
     * is attached.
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

    /**
     * Sets both message and gravity, whereas setMessage(String) leaves any earlier gravity in
     * place.
     */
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
     * A null listener makes initView fall back to the dismissing cancel; the text is stored as
     * given.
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
     * Turns single mode on; no setter turns it off again.
     */
    public void setSingleListener(String text, View.OnClickListener listener) {
        singleMode = true;
        singleText = text;
        singleListener = listener;
    }


}
