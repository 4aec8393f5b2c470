/*
 * Converts dp to pixels rounded to nearest, e.g. 10 dp at density 1.5 gives 15.
 */
package com.pelmeMex.widget.addresspicker;

import android.content.Context;

public class Utils {

    public static int dipToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
