/*
 * Shows the dialog_select_phone_params layout as a bottom sheet without a title and keeps the
 * inflated root in v; initView does nothing beyond its null check.
 */
package com.pelmeMex.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeMex.R;

public class SelectParamFragment extends BottomSheetDialogFragment {

    View v;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object and its fields across activity
        // re-creation, such as a rotation.
        setRetainInstance(true);
        // Theme 0 leaves the sheet the bottom sheet theme, not a platform dialog's frame.
        setStyle(STYLE_NO_TITLE,0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root params are not applied against a
        // container.
        v=inflater.inflate(R.layout.dialog_select_phone_params,null);
        initView();
        return v;
    }

    public void initView() {
        if(v==null){
            return;
        }
    }
}
