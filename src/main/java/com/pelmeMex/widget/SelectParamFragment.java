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
        // The fragment instance is kept across configuration changes while its activity is
        // recreated.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in v so initView can skip work until it has been inflated.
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
