/*
 * Shows a dialog with a title, two text fields for a name and a phone number, and two buttons.
 * Callers fill a Builder, and its create() makes the fragment and hands it the Builder by
 * reference. onCreateView then copies the Builder's values onto the inflated views, and getName
 * and getTel read back what the user has typed. The fragment is retained across configuration
 * changes, so the Builder reference survives a rotation while the views are rebuilt.
 */
package com.pelmeMex.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.util.SysUtil;

/**
 * 联系人信息对话框
 */

public class ContactDialogFragment extends DialogFragment {
    /**
     * Root of the inflated layout; initView looks every child up from it, so it must be set before
     * initView runs.
     */
    View view;

    /**
     * Set only by Builder.create(), so a fragment the system restores after killing the app has
     * none: it closes itself in onCreateView.
     */
    Builder builder;
    TextView titleView;
    Button cancelBtn;
    Button confirmBtn;
    EditText nameEdit;
    EditText telEdit;

    /**
     * Stores the reference, not a copy, so Builder changes made after create() but before the view
     * is built still show in the dialog.
     */
    private void init(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the Builder, when the activity is recreated on a
        // configuration change; only the views are rebuilt.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (builder == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // Inflated without a parent, so no layout params from a container are applied to the root
        // view.
        view = inflater.inflate(R.layout.dialog_contact_edit, null);
        initView();
        return view;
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

    private void initView() {
        titleView = (TextView) view.findViewById(R.id.contact_title);
        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        nameEdit = (EditText) view.findViewById(R.id.contact_name_edit);
        telEdit = (EditText) view.findViewById(R.id.contact_tel_edit);
        // Each value is applied only when SysUtil.isEmptyString reports it as not empty, so an
        // empty value leaves the layout's own text in place.
        if (!SysUtil.isEmptyString(builder.title)) {
            titleView.setText(builder.title);
        }
        if (!SysUtil.isEmptyString(builder.name)) {
            nameEdit.setText(builder.name);
        }
        if (!SysUtil.isEmptyString(builder.tel)) {
            telEdit.setText(builder.tel);
        }
        if (!SysUtil.isEmptyString(builder.cancelText)) {
            cancelBtn.setText(builder.cancelText);
        }
        if (!SysUtil.isEmptyString(builder.confirmText)) {
            confirmBtn.setText(builder.confirmText);
        }
        // With no listener in the Builder, the button gets none, and tapping it neither acts nor
        // closes the dialog.
        if (builder.cancelListener != null) {
            cancelBtn.setOnClickListener(builder.cancelListener);
        }
        if (builder.confirmListener != null) {
            confirmBtn.setOnClickListener(builder.confirmListener);
        }
    }

    /**
     * Reads the live field text, so it works only after onCreateView has built the views; nameEdit
     * is null before that.
     */
    public String getName() {
        return nameEdit.getText().toString();
    }

    public String getTel() {
        return telEdit.getText().toString();
    }

    public static class Builder {
        public String title;
        public String name;
        public String tel;
        public String cancelText = "取消";
        public String confirmText = "确定";
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        /**
         * Unlike the other setters, stores the values even when they are empty or null; initView
         * skips them then.
         */
        public Builder initData(String name, String tel) {
            this.name = name;
            this.tel = tel;
            return this;
        }

        /**
         * Empty text is ignored, so an earlier title is kept rather than cleared.
         */
        public Builder setTitle(String text) {
            if (!SysUtil.isEmptyString(text)) {
                title = text;
            }
            return this;
        }

        /**
         * Either argument can be left out: empty text keeps the current label and a null listener
         * keeps any earlier one, so a listener once set cannot be removed.
         */
        public Builder setCancelListener(String text, View.OnClickListener clickListener) {
            if (!SysUtil.isEmptyString(text)) {
                cancelText = text;
            }
            if (clickListener != null) {
                cancelListener = clickListener;
            }
            return this;
        }

        public Builder setConfirmListener(String text, View.OnClickListener clickListener) {
            if (!SysUtil.isEmptyString(text)) {
                confirmText = text;
            }
            if (clickListener != null) {
                confirmListener = clickListener;
            }
            return this;
        }

        /**
         * Each call makes a new fragment, but every fragment made this way shares this same
         * Builder object.
         */
        public ContactDialogFragment create() {
            ContactDialogFragment customDialog = new ContactDialogFragment();
            customDialog.init(this);
            return customDialog;
        }
    }
}
