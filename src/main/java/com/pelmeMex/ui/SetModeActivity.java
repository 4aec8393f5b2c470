/*
 * Shows a two-row list of dialing modes and saves whichever row the user taps. onCreate sets up
 * the toolbar with the shared custom bar layout and a back button, then calls initView. initView
 * builds the items, checks the one whose index matches the saved "callMode" preference, and hands
 * the list to ModeListAdapter. A row tap reaches onItemClick, which writes that row's position
 * back under the same key, so the order of the items decides what each stored value means.
 */
package com.pelmeMex.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeMex.R;
import com.pelmeMex.adapter.ModeListAdapter;
import com.pelmeMex.domain.CallModeItem;
import com.pelmeMex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SetModeActivity extends BaseActivity implements View.OnClickListener,ModeListAdapter.OnItemClickListener{
    ImageButton barLeft,barRight;
    TextView barTitle;
    RecyclerView mRecyclerView;
    ModeListAdapter adapter;
    ActionBar actionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);  //找到toolbar
        setSupportActionBar(toolbar);   //将toolbar与actionbar绑定
        actionBar = getSupportActionBar();

        // getSupportActionBar can return null, and in that case the bar fields stay null and no
        // back listener is attached.
        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//显示自定义标题
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = ((ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left));
            barTitle = ((TextView) actionBar.getCustomView().findViewById(R.id.bar_title));
            barRight = ((ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right));
            barLeft.setOnClickListener(this);
            barTitle.setText("拨号模式设置");
        }

        initView();
    }

    private void initView() {
        List<CallModeItem> datas = new ArrayList<>();
        CallModeItem item1 = new CallModeItem("使用话宝模式");
        CallModeItem item2 = new CallModeItem("使用手机卡模式");
        datas.add(item1);
        datas.add(item2);
        // The preference holds a row index as a string. For example, "1" checks the second row,
        // "0" checks the first, and any other value or no saved value leaves both rows unchecked,
        // because the equals test is false for each.
        String mode = PreferenceUtil.getString(this, "callMode");
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setChecked(String.valueOf(i).equals(mode));
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.call_mode_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize promises RecyclerView that item changes never change the list's own
        // size, which holds for this fixed two-row list.
        mRecyclerView.setHasFixedSize(true);
        adapter = new ModeListAdapter(this,datas);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(ModeListAdapter.ViewHolder holder, int position) {
        // Stores the tapped position as text, so tapping the second row saves "1", and initView
        // reads it back the next time the screen opens.
        PreferenceUtil.putString(this, "callMode", String.valueOf(position));
    }
}
