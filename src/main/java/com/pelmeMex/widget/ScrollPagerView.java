/*
 * Shows pages from an AbstractPagerAdapter in a ViewPager, with a row of indicator dots over its
 * bottom, and can advance the pages on a timer. setAdapter stores the adapter and hands its data
 * list to init. init attaches the adapter and this page listener, builds one dot per item, stacks
 * both views and queues the first ROLL_START. While isAutoSliding is true, ProcessHandler then
 * moves one page on every duration milliseconds, and a drag pauses that chain until the page
 * settles. setAutoScroll has to come before setAdapter, because millis is read only inside init.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmeMex.R;
import com.pelmeMex.adapter.AbstractPagerAdapter;
import com.pelmeMex.util.SysUtil;

import java.util.List;

public class ScrollPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = ScrollPagerView.class.getSimpleName();

    ViewPager viewPager;
    LinearLayout pointContainer;

    List<Integer> resList;

    AbstractPagerAdapter mAdapter;
    OnPagerScrollListener scollListener;

    int index = 0;//当前位置
    int millis = 500;     //翻页动画时长 (毫秒)
    int duration = 2000;          //间隔时间

    /**
     * Off by default: until setAutoScroll turns this on, the handler only clears queued ROLL_START
     * messages.
     */
    boolean isAutoSliding = false;
    int dotMarginBottom = 0;

    Handler handler;
    private static final int ROLL_START = 0;
    /**
     * ROLL_STOP has no case in the handler. It pauses scrolling only because handleMessage removes
     * any queued ROLL_START before the switch.
     */
    private static final int ROLL_STOP = 1;
    private static final int ROLL_RESTART = 2;

    Context context;
    public ScrollPagerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        viewPager = new ViewPager(context);

        pointContainer = new LinearLayout(context);
        pointContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        pointContainer.setPadding(0, 20, 0, 20);
        pointContainer.setGravity(Gravity.CENTER);
        // 指示点容器占满宽度并位于底部
        FrameLayout.LayoutParams scrollLP = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollLP.gravity = Gravity.BOTTOM;
        pointContainer.setLayoutParams(scrollLP);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scrollPager,
                defStyleAttr, 0);
        // dotMarginBottom defaults to 100dp in pixels, e.g. 300px at density 3.0.
        dotMarginBottom = typedArray.getDimensionPixelSize(R.styleable.scrollPager_dotMarginBottom,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        typedArray.recycle();
        // scrollLP is the object already passed to setLayoutParams, so setting its margin
        // afterwards still applies when the container is laid out.
        scrollLP.bottomMargin = dotMarginBottom;
    }

    /**
     * duration is read each time a ROLL_START is queued, so a change applies from the next step;
     * millis is read only at the next init.
     */
    public void setAutoScroll(boolean isAutoSliding,int millis,int duration){
        this.isAutoSliding = isAutoSliding;
        this.millis=millis;
        this.duration=duration;
    }

    public void init(List<Integer> viewList) {
        // Kept for the handler, which uses its size to wrap from the last page back to the first.
        this.resList=viewList;
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);//绑定事件
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.initViewPagerScroll(viewPager,millis);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                SysUtil.dip2px(context,6), SysUtil.dip2px(context,6));
        // One params object is shared by every dot, so all dots get the same size and right
        // margin.
        imgParams.rightMargin = SysUtil.dip2px(context,8);
        pointContainer.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            ImageView img = new ImageView(context);
            img.setLayoutParams(imgParams);
            img.setImageResource(i == 0 ? R.drawable.radio_yes : R.drawable.radio_no);
            pointContainer.addView(img);
        }
        // A second setAdapter rebuilds the dots and the pages in place, on the one handler.
        removeView(viewPager);
        removeView(pointContainer);
        // Order matters: FrameLayout draws later children on top, so the dots sit above the pages.
        addView(viewPager);
        addView(pointContainer);

        if (handler == null) {
            handler = new ProcessHandler();
        }
        // The first advance comes duration ms later, e.g. 2000 ms with the default. It is queued
        // whether or not auto sliding is on.
        handler.sendEmptyMessageDelayed(ROLL_START, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view leaves its window when its screen is destroyed: the auto-advance chain ends.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showNavDot(boolean flag){
        pointContainer.setVisibility(flag?VISIBLE:GONE);
    }

    /**
     * Selects the dot whose index equals position; e.g. position 2 with four dots fills the third
     * dot and empties the rest.
     */
    void changePointDirect(int position){
        int count=pointContainer.getChildCount();
        for(int i=0;i<count;i++){
            ((ImageView)pointContainer.getChildAt(i)).setImageResource( i==position?R.drawable.radio_yes : R.drawable.radio_no);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both swipes and the timer's setCurrentItem arrive here, so index holds the page that the
        // next ROLL_START moves on from.
        index = position;
        changePointDirect(position);
        if(scollListener!=null){
            scollListener.onPagerScroll(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag sends ROLL_STOP, which cancels the queued advance. When the pager starts
        // settling, ROLL_RESTART queues a fresh advance a full duration away, so the timer
        // restarts after each swipe.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.sendEmptyMessage(ROLL_STOP);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                handler.sendEmptyMessage(ROLL_RESTART);
                break;
            default:
                break;
        }
    }

    class ProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any queued ROLL_START is removed before acting, so each message handled here leaves
            // behind no more than the one it may post.
            if (handler.hasMessages(ROLL_START)) {
                handler.removeMessages(ROLL_START);
            }
            if (isAutoSliding) {
                switch (msg.what) {
                    case ROLL_START:
                        //ViewPager末尾页做处理
                        if(index==resList.size()-1){
                            viewPager.setCurrentItem(0 , true);
                        }else{
                            viewPager.setCurrentItem(index + 1 , true);
                        }
                        // Reposting keeps the chain going; it ends when a drag's ROLL_STOP removes
                        // it or the view is detached.
                        sendEmptyMessageDelayed(ROLL_START, duration);
                        break;
                    case ROLL_RESTART:
                        sendEmptyMessageDelayed(ROLL_START, duration);
                        break;
                }
            }
        }
    }

    public void setAdapter(AbstractPagerAdapter adapter){
        this.mAdapter=adapter;
        // The adapter's data list sets the dot count and the wrap point.
        init(adapter.getDataList());
    }

    public void setScollListener(OnPagerScrollListener scollListener) {
        this.scollListener = scollListener;
    }

    public interface OnPagerScrollListener{
        void onPagerScroll(int position);
    }
}
