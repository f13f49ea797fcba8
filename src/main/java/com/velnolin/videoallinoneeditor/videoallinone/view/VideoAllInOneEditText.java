/*
 * Adds nothing to AppCompatEditText but the three standard view constructors, so it behaves as
 * that widget and can be named in layout files.
 */
package com.velnolin.videoallinoneeditor.videoallinone.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field, used for the names of saved files.
 */
public class VideoAllInOneEditText extends AppCompatEditText {

    public VideoAllInOneEditText(Context context) {
        super(context);
    }

    public VideoAllInOneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAllInOneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
