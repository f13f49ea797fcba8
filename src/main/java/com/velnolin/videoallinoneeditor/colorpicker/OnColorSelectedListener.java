package com.velnolin.videoallinoneeditor.colorpicker;

/**
 * Told of each colour the user touches on the wheel, before the dialog is confirmed.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
