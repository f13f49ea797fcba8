/*
 * Draws a grey full ring and, over it, an orange arc whose sweep is progress divided by max of a
 * full turn, starting at the top. setProgress clamps to 0..max and both setters call invalidate,
 * so onDraw always renders the current values. Touch events reach the View base class only while
 * touch is enabled.
 */
package com.velnolin.videoallinoneeditor.videoallinone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that shows progress out of max as a coloured arc; touch does nothing unless enabled.
 */
public class CircularSeekBar extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int max = 100;
    private int progress;
    private boolean touchEnabled = true;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 6 dp in pixels, e.g. 12 px at density 2, and both paints share it.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xF6, 0x6B, 0x1C));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamps against the current max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setIsTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, every touch is reported as not handled.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the bounds by the stroke width keeps the thick stroke inside the view instead
        // of clipped at its edges.
        float inset = circlePaint.getStrokeWidth();
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(arcBounds, circlePaint);
        // The check keeps a max of zero from dividing by zero; the bare ring is still drawn.
        if (max > 0) {
            // -90 degrees starts the arc at twelve o'clock; e.g. progress 25 of max 100 sweeps 90
            // degrees clockwise, to three o'clock.
            canvas.drawArc(arcBounds, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
