/*
 * Stand-in for com.crystal:crystalrangeseekbar's OnRangeSeekbarFinalValueListener (library not
 * served): called with the two selected values (as java.lang.Long) when a thumb drag ends.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
