/*
 * Shows onboarding pages in a pager, hiding the skip button and navigation dots on the last page.
 * Any click handled here stores the current version code, opens MainActivity and finishes, and
 * every key press is swallowed.
 */
package com.pelmeMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.ScrollPagerAdapter;
import com.pelmeMex.util.PreferenceUtil;
import com.pelmeMex.widget.ScrollPagerView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ScrollPagerView.OnPagerScrollListener,View.OnClickListener{
    ScrollPagerView pagerView;
    private Button passGuide;

    private List<Integer> resList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView(){
        pagerView = (ScrollPagerView)findViewById(R.id.pager_view);
        passGuide=(Button) findViewById(R.id.pass_guide);
        passGuide.setOnClickListener(this);
        resList = new ArrayList<>();
        resList.add(R.drawable.guide_one);
        resList.add(R.drawable.guide_two);
        // The list mixes two drawable ids with a layout id for the final page.
        resList.add(R.layout.activity_last_guide_page);
        ScrollPagerAdapter adapter = new ScrollPagerAdapter(this, resList);
        adapter.setListener(this);
        pagerView.setAdapter(adapter);
        pagerView.setScollListener(this);
    }

    @Override
    public void onPagerScroll(int position){
        // With three entries, positions 0 and 1 show the dots and the button, and position 2 hides
        // them.
        if(position<resList.size()-1){
            pagerView.showNavDot(true);
            passGuide.setVisibility(View.VISIBLE);
        }else{
            pagerView.showNavDot(false);
            passGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The version code is saved before leaving.
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, the back key included, so leaving goes only through
        // onClick.
        return true;//拦截所有按键
    }

}
