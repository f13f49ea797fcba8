package com.velnolin.videoallinoneeditor.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel of dots: hue goes round the circle and saturation grows from the white centre
 * to the rim; in the flower wheel the dots grow toward the rim. A touch selects the nearest dot,
 * and lifting the finger reports its colour.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;
    /** x, y, radius of each dot, in view pixels, and its colour; rebuilt when the size changes. */
    private float[] dotX = new float[0], dotY = new float[0], dotRadius = new float[0];
    private int[] dotColor = new int[0];

    public ColorPickerView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.DKGRAY);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        buildDots();
    }

    /** Number of rings of dots, from the centre dot out; at least 2. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        buildDots();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(280 * getResources().getDisplayMetrics().density);
        int size = resolveSize(preferred, widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildDots();
    }

    private void buildDots() {
        float half = Math.min(getWidth(), getHeight()) / 2f;
        int count = 1;
        for (int ring = 1; ring < density; ring++) {
            count += ring * 6;
        }
        dotX = new float[count];
        dotY = new float[count];
        dotRadius = new float[count];
        dotColor = new int[count];
        float step = half / density;
        int i = 0;
        for (int ring = 0; ring < density; ring++) {
            int dots = ring == 0 ? 1 : ring * 6;
            float saturation = (float) ring / (density - 1);
            float radius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.25f * saturation) : step * 0.4f;
            for (int d = 0; d < dots; d++) {
                double angle = 2 * Math.PI * d / dots;
                dotX[i] = getWidth() / 2f + (float) (Math.cos(angle) * step * ring);
                dotY[i] = getHeight() / 2f + (float) (Math.sin(angle) * step * ring);
                dotRadius[i] = radius;
                dotColor[i] = Color.HSVToColor(new float[]{(float) (360 * d) / dots, saturation, 1f});
                i++;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dotColor.length; i++) {
            dotPaint.setColor(dotColor[i]);
            canvas.drawCircle(dotX[i], dotY[i], dotRadius[i], dotPaint);
            if (dotColor[i] == selectedColor) {
                canvas.drawCircle(dotX[i], dotY[i], dotRadius[i], ringPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < dotColor.length; i++) {
            float dx = event.getX() - dotX[i];
            float dy = event.getY() - dotY[i];
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        if (nearest < 0) {
            return false;
        }
        selectedColor = dotColor[nearest];
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
