/*
 * Stand-in for com.crystal:crystalrangeseekbar's OnRangeSeekbarChangeListener (library not served):
 * called with the two selected values (as java.lang.Long) whenever they change.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
