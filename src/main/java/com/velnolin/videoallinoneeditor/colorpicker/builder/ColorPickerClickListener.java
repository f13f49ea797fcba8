package com.velnolin.videoallinoneeditor.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Receives the colour chosen on the wheel when the dialog's positive button is pressed, with the
 * colours picked (only the one here).
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
