/*
 * Adds nothing to AppCompatTextView but the three standard view constructors, so it behaves as
 * that widget and can be named in layout files.
 */
package com.velnolin.videoallinoneeditor.videoallinone.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view, used in every layout.
 */
public class VideoAllInOneTextView extends AppCompatTextView {

    public VideoAllInOneTextView(Context context) {
        super(context);
    }

    public VideoAllInOneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAllInOneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
