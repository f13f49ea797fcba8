/*
 * Stand-in for com.crystal:crystalrangeseekbar's CrystalRangeSeekbar (library not served): a small
 * range bar View with a minimum, a maximum and two draggable thumbs. Values are reported as
 * java.lang.Long. Setters take effect at once and return the bar, so an apply() chain also works.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private static final int NONE = 0, MIN = 1, MAX = 2, UNDECIDED = 3;

    private double minValue = 0;
    private double maxValue = 100;
    private double selectedMin = 0;
    private double selectedMax = 100;
    private boolean minStartSet;
    private boolean maxStartSet;
    private double minStartValue;
    private double maxStartValue;

    private int barColor = Color.GRAY;
    private int barHighlightColor = Color.BLACK;
    private int thumbColor = Color.BLACK;

    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    private long lastReportedMin = Long.MIN_VALUE;
    private long lastReportedMax = Long.MIN_VALUE;

    private int pressedThumb = NONE;
    private float downX;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float thumbRadius;
    private final float barHeight;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        if (attrs != null) {
            readAttributes(attrs);
        }
    }

    /** Reads the optional layout attributes min_value, max_value, min_start_value, max_start_value, bar_color, bar_highlight_color. */
    private void readAttributes(AttributeSet attrs) {
        // Only these six names are read and every other attribute is skipped, while the library
        // also reads attributes such as steps, gap, data_type and the thumb colors and images.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null) continue;
            try {
                switch (name) {
                    case "min_value":
                        minValue = Double.parseDouble(attrs.getAttributeValue(i));
                        break;
                    case "max_value":
                        maxValue = Double.parseDouble(attrs.getAttributeValue(i));
                        break;
                    case "min_start_value":
                        minStartSet = true;
                        minStartValue = Double.parseDouble(attrs.getAttributeValue(i));
                        break;
                    case "max_start_value":
                        maxStartSet = true;
                        maxStartValue = Double.parseDouble(attrs.getAttributeValue(i));
                        break;
                    case "bar_color":
                        barColor = readColor(attrs, i, barColor);
                        break;
                    case "bar_highlight_color":
                        barHighlightColor = readColor(attrs, i, barHighlightColor);
                        // Here the thumbs always take the highlight color, while the library takes
                        // thumb colors from their own attributes.
                        thumbColor = barHighlightColor;
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException ignored) {
                // An attribute in a form this stand-in does not read keeps its default.
            }
        }
        selectedMin = minStartSet ? minStartValue : minValue;
        selectedMax = maxStartSet ? maxStartValue : maxValue;
        clampSelection();
    }

    private int readColor(AttributeSet attrs, int index, int fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            return getContext().getResources().getColor(res, getContext().getTheme());
        }
        String raw = attrs.getAttributeValue(index);
        if (raw != null && raw.startsWith("#")) {
            return Color.parseColor(raw);
        }
        return attrs.getAttributeIntValue(index, fallback);
    }

    // ---- setters used by the app (fluent, effective immediately) ----

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        if (!minStartSet) selectedMin = minValue;
        clampSelection();
        // Here a setter moves the selection at once and may call the change listener, while in the
        // library the set values reach the thumbs only when apply() runs.
        valuesChanged();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        if (!maxStartSet) selectedMax = maxValue;
        clampSelection();
        valuesChanged();
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartSet = true;
        this.minStartValue = minStartValue;
        selectedMin = minStartValue;
        clampSelection();
        valuesChanged();
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartSet = true;
        this.maxStartValue = maxStartValue;
        selectedMax = maxStartValue;
        clampSelection();
        valuesChanged();
        return this;
    }

    public CrystalRangeSeekbar setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setBarHighlightColor(int barHighlightColor) {
        this.barHighlightColor = barHighlightColor;
        invalidate();
        return this;
    }

    /** Puts the thumbs back on the start values (or the ends) and reports the values. */
    public void apply() {
        selectedMin = minStartSet ? minStartValue : minValue;
        selectedMax = maxStartSet ? maxStartValue : maxValue;
        clampSelection();
        lastReportedMin = Long.MIN_VALUE;
        valuesChanged();
    }

    public Number getSelectedMinValue() {
        // Always a Long here, whatever the layout asks for; the library formats the value by its
        // data_type attribute.
        return Long.valueOf(Math.round(selectedMin));
    }

    public Number getSelectedMaxValue() {
        return Long.valueOf(Math.round(selectedMax));
    }

    /** The listener is called at once with the current values, then on every change. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
        if (listener != null) {
            lastReportedMin = Math.round(selectedMin);
            lastReportedMax = Math.round(selectedMax);
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    /** The listener is called when a thumb drag ends. */
    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    // ---- internals ----

    private void clampSelection() {
        double lo = Math.min(minValue, maxValue);
        double hi = Math.max(minValue, maxValue);
        selectedMin = Math.max(lo, Math.min(hi, selectedMin));
        selectedMax = Math.max(lo, Math.min(hi, selectedMax));
        if (selectedMin > selectedMax) {
            selectedMin = selectedMax;
        }
    }

    private void valuesChanged() {
        invalidate();
        long min = Math.round(selectedMin);
        long max = Math.round(selectedMax);
        if (min == lastReportedMin && max == lastReportedMax) {
            return;
        }
        lastReportedMin = min;
        lastReportedMax = max;
        if (changeListener != null) {
            changeListener.valueChanged(Long.valueOf(min), Long.valueOf(max));
        }
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return Math.max(barLeft(), getWidth() - getPaddingRight() - thumbRadius);
    }

    private float valueToX(double value) {
        double range = maxValue - minValue;
        double fraction = range == 0 ? 0 : (value - minValue) / range;
        return (float) (barLeft() + fraction * (barRight() - barLeft()));
    }

    private double xToValue(float x) {
        float width = barRight() - barLeft();
        double fraction = width <= 0 ? 0 : (x - barLeft()) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = (int) Math.ceil(thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) Math.ceil(thumbRadius * 8) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = barLeft();
        float right = barRight();
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        rect.set(left, cy - barHeight / 2, right, cy + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);

        paint.setColor(barHighlightColor);
        rect.set(minX, cy - barHeight / 2, maxX, cy + barHeight / 2);
        canvas.drawRect(rect, paint);

        paint.setColor(thumbColor);
        canvas.drawCircle(minX, cy, thumbRadius, paint);
        canvas.drawCircle(maxX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float minX = valueToX(selectedMin);
                float maxX = valueToX(selectedMax);
                float dMin = Math.abs(x - minX);
                float dMax = Math.abs(x - maxX);
                if (minX == maxX) {
                    pressedThumb = x < minX ? MIN : x > maxX ? MAX : UNDECIDED;
                } else {
                    pressedThumb = dMin <= dMax ? MIN : MAX;
                }
                downX = x;
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (pressedThumb != UNDECIDED) {
                    dragTo(x);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == UNDECIDED && x != downX) {
                    pressedThumb = x < downX ? MIN : MAX;
                }
                dragTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == UNDECIDED && x != downX) {
                    pressedThumb = x < downX ? MIN : MAX;
                }
                dragTo(x);
                pressedThumb = NONE;
                setPressed(false);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void dragTo(float x) {
        double value = xToValue(x);
        if (pressedThumb == MIN) {
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == MAX) {
            selectedMax = Math.max(value, selectedMin);
        } else {
            return;
        }
        valuesChanged();
    }
}
