/*
 * Gives subclasses one selection listener while they supply the adapter and programmatic
 * selection. A subclass calls fireOnSelected when an item becomes selected. The listener then gets
 * the position and the adapter's item id for it. WheelView does this only when it settles on a new
 * position.
 */
package com.pelmeMex.widget.addresspicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base for views that show an adapter's items and report the selected one.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    /**
     * Only one listener is held, so each call to the setter replaces it, and null removes it.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * fireOnSelected reads the item id through this, so it must return a non-null adapter whenever
     * a selection is fired.
     */
    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Reports position (0 to count-1) and the view showing it to the listener, if any.
     */
    protected void fireOnSelected(View view, int position) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
        }
    }
}
