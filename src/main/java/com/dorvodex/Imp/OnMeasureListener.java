package com.dorvodex.Imp;

/**
 * Called with width first, then height, both as plain ints with no range check.
 */
public interface OnMeasureListener {
    /**
     * Callback method to be invoked when the measure size of view has been changed.
     */
    void onMeasureSize(int width, int height);
}
