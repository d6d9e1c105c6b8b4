/*
 * Stand-in for the chart library, which no registry reached here serves: only the members that
 * FileHog calls, written for it.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made slice colours. */
public class ColorTemplate {
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(46, 125, 50), Color.rgb(239, 108, 0), Color.rgb(106, 27, 154),
            Color.rgb(198, 40, 40), Color.rgb(249, 168, 37)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
