package com.pelmeMex.widget.addresspicker.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel over an adapter's item views. The item in the middle is the selection and the
 * others are drawn with the unselected alpha. Dragging and flinging scroll it; when it comes to
 * rest on an item whose position differs from the last selected one, onItemSelected reports it.
 * setSelection moves without a callback. In cycle mode the items repeat endlessly and positions
 * are reported in [0, count).
 */
public class WheelView extends TosAdapterView<Adapter> {
    /** Rows shown when the height is wrap_content. */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 200;

    private Adapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private int mItemHeight;
    /** Scroll distance in px: the item with index i is centred when mOffset == i * mItemHeight. */
    private int mOffset;
    /** Index the wheel last came to rest on; in cycle mode it may lie outside [0, count). */
    private int mCurrentIndex;
    /** Position last selected, in [0, count). */
    private int mSelectedPosition;
    private boolean mScrollCycle;
    private float mUnselectedAlpha = 1f;
    /** Set when the item height changed, so the item views must be measured again. */
    private boolean mItemsInvalid;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    /** Item views on screen by index, and views free for reuse. */
    private final SparseArray<View> mActiveViews = new SparseArray<View>();
    private final List<View> mScrapViews = new ArrayList<View>();

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                layoutItems();
                invalidate();
                if (mScroller.isFinished()) {
                    settle();
                } else {
                    ViewCompat.postOnAnimation(WheelView.this, this);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows the adapter's items from position 0.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        recycleAllViews();
        mScrapViews.clear();
        mScroller.forceFinished(true);
        mCurrentIndex = 0;
        mSelectedPosition = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Centres position at once. The listener is not called.
     */
    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mCurrentIndex = position;
        mSelectedPosition = position;
        mOffset = position * mItemHeight;
        layoutItems();
        invalidate();
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        layoutItems();
        invalidate();
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        mUnselectedAlpha = unselectedAlpha;
        layoutItems();
        invalidate();
    }

    /**
     * After a data change the selection is kept, or moved to the last item when the list got
     * shorter.
     */
    private void onDataChanged() {
        mScroller.forceFinished(true);
        int count = mAdapter.getCount();
        if (mSelectedPosition >= count) {
            mSelectedPosition = Math.max(count - 1, 0);
        }
        mCurrentIndex = mSelectedPosition;
        mOffset = mCurrentIndex * mItemHeight;
        recycleAllViews();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item height is that of the view for position 0.
        int itemWidth = 0;
        int itemHeight = 0;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            View sample = mAdapter.getView(0, takeScrapView(), this);
            LayoutParams lp = sample.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            // A fixed layout_height sets the item height; otherwise the item's own height counts.
            sample.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
            itemWidth = sample.getMeasuredWidth();
            itemHeight = sample.getMeasuredHeight();
            mScrapViews.add(sample);
        }
        setMeasuredDimension(resolveSize(itemWidth, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
        if (itemHeight != mItemHeight) {
            mItemHeight = itemHeight;
            mScroller.forceFinished(true);
            mOffset = mCurrentIndex * mItemHeight;
            mItemsInvalid = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed || mItemsInvalid) {
            recycleAllViews();
            mItemsInvalid = false;
        }
        layoutItems();
    }

    /**
     * Places a view for every index that is at least partly visible at the current offset, reusing
     * the views of indexes that scrolled out.
     */
    private void layoutItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0 || mItemHeight == 0) {
            recycleAllViews();
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centre = centreIndex();
        int half = height / mItemHeight / 2 + 1;
        int first = centre - half;
        int last = centre + half;
        if (!mScrollCycle) {
            first = Math.max(first, 0);
            last = Math.min(last, count - 1);
        }
        for (int i = mActiveViews.size() - 1; i >= 0; i--) {
            int index = mActiveViews.keyAt(i);
            if (index < first || index > last) {
                View view = mActiveViews.valueAt(i);
                removeViewInLayout(view);
                mScrapViews.add(view);
                mActiveViews.removeAt(i);
            }
        }
        for (int index = first; index <= last; index++) {
            View child = mActiveViews.get(index);
            if (child == null) {
                child = mAdapter.getView(toPosition(index), takeScrapView(), this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
                mActiveViews.put(index, child);
            }
            int top = (height - mItemHeight) / 2 + index * mItemHeight - mOffset;
            child.layout(0, top, width, top + mItemHeight);
            child.setAlpha(index == centre ? 1f : mUnselectedAlpha);
        }
    }

    private View takeScrapView() {
        return mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
    }

    private void recycleAllViews() {
        for (int i = 0; i < mActiveViews.size(); i++) {
            mScrapViews.add(mActiveViews.valueAt(i));
        }
        mActiveViews.clear();
        removeAllViewsInLayout();
    }

    /** Index of the item nearest to the middle. */
    private int centreIndex() {
        return Math.round((float) mOffset / mItemHeight);
    }

    /** Adapter position of an index; in cycle mode indexes wrap around. */
    private int toPosition(int index) {
        int count = mAdapter.getCount();
        int position = index % count;
        return position < 0 ? position + count : position;
    }

    private int maxOffset() {
        return (mAdapter.getCount() - 1) * mItemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getCount() == 0 || mItemHeight == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = y;
                mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    int dy = (int) (mLastY - y);
                    // The fraction left over stays in mLastY for the next move.
                    mLastY -= dy;
                    moveBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(velocity);
                    } else {
                        settle();
                    }
                } else {
                    settle();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private void moveBy(int dy) {
        int offset = mOffset + dy;
        if (!mScrollCycle) {
            offset = Math.max(0, Math.min(offset, maxOffset()));
        }
        mOffset = offset;
        layoutItems();
        invalidate();
    }

    private void fling(int velocity) {
        int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
        int max = mScrollCycle ? Integer.MAX_VALUE / 2 : maxOffset();
        mScroller.fling(0, mOffset, 0, velocity, 0, 0, min, max);
        // The fling ends exactly on an item.
        mScroller.setFinalY(Math.round((float) mScroller.getFinalY() / mItemHeight) * mItemHeight);
        startScrollAnimation();
    }

    /**
     * Scrolls to the nearest item; once there, reports it if its position changed.
     */
    private void settle() {
        int index = centreIndex();
        int target = index * mItemHeight;
        if (target != mOffset) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, SNAP_DURATION);
            startScrollAnimation();
            return;
        }
        mCurrentIndex = index;
        int position = toPosition(index);
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            fireOnSelected(mActiveViews.get(index), position);
        }
    }

    private void startScrollAnimation() {
        removeCallbacks(mScrollRunnable);
        ViewCompat.postOnAnimation(this, mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
