/*
 * A plain View with no drawing or state of its own; the shorter constructors chain into the
 * three-argument one, so every creation path reaches the same super call.
 */
package com.pelmeMex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class NavigationSeekBar extends View {

    public NavigationSeekBar(Context context) {
        this(context, null);
    }

    public NavigationSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
