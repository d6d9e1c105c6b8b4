/*
 * Stand-in for the chart library, which no registry reached here serves: only the members that
 * FileHog calls, written for it.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** The pace of an animation. */
public class Easing {
    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
        }
    }
}
