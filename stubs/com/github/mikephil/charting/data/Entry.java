/*
 * Stand-in for the chart library, which no registry reached here serves: only the members that
 * FileHog calls, written for it.
 */
package com.github.mikephil.charting.data;

/** One value of a data set, at the x index that names its label. */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
