/*
 * Stand-in for com.theartofdev.edmodo:android-image-cropper's CropImageView: an ImageView showing
 * the bitmap fit-centred with a crop window over it. The window starts as the whole image, can be
 * dragged (corners resize, edges resize, inside moves) or set in code, and every value read or set
 * is in the bitmap's pixel coordinates.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * This stub is an ImageView subclass that draws its own crop overlay. The library's CropImageView
 * is a FrameLayout that holds an image view and a separate crop overlay view.
 */
public class CropImageView extends ImageView {

    private static final int NONE = 0, MOVE = 1;
    private static final int LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private Bitmap bitmap;
    /** Crop window in bitmap pixels. */
    private final RectF crop = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;

    private int dragMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(Color.argb(0x88, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    // ---- public API ----

    /** Shows the bitmap and resets the crop window to the whole image (or the largest centred window of the fixed ratio). */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetCropWindow();
    }

    /** The part of the bitmap inside the crop window, or null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        if (bitmap == null || r == null || r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The crop window in bitmap pixels, or null when there is no bitmap. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = clamp(Math.round(crop.left), 0, w);
        int top = clamp(Math.round(crop.top), 0, h);
        int right = clamp(Math.round(crop.right), left, w);
        int bottom = clamp(Math.round(crop.bottom), top, h);
        return new Rect(left, top, right, bottom);
    }

    /** Sets the crop window, in bitmap pixels; it is clipped to the image. */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) {
            return;
        }
        crop.set(rect);
        crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** The whole bitmap, (0, 0, width, height), or null when there is no bitmap. */
    public Rect getWholeImageRect() {
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The crop window's corners in bitmap pixels: left-top, right-top, right-bottom, left-bottom (x, y pairs). */
    public float[] getCropPoints() {
        Rect r = getCropRect();
        if (r == null) {
            return new float[8];
        }
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        if (this.fixedAspectRatio != fixedAspectRatio) {
            this.fixedAspectRatio = fixedAspectRatio;
            resetCropWindow();
        }
    }

    /** Sets the window's width:height ratio and turns the fixed ratio on. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("aspect ratio values must be positive");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixedAspectRatio = true;
        resetCropWindow();
    }

    // ---- internals ----

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private void resetCropWindow() {
        if (bitmap == null) {
            crop.setEmpty();
            invalidate();
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            float cw = w;
            float ch = w / ratio;
            if (ch > h) {
                ch = h;
                cw = h * ratio;
            }
            crop.set((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
        } else {
            crop.set(0, 0, w, h);
        }
        invalidate();
    }

    /** Scale from bitmap pixels to view pixels (fit-centre inside the padding). */
    private float scale() {
        int cw = getWidth() - getPaddingLeft() - getPaddingRight();
        int ch = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || cw <= 0 || ch <= 0) {
            return 0;
        }
        return Math.min((float) cw / bitmap.getWidth(), (float) ch / bitmap.getHeight());
    }

    private float offsetX(float scale) {
        int cw = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (cw - bitmap.getWidth() * scale) / 2f;
    }

    private float offsetY(float scale) {
        int ch = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (ch - bitmap.getHeight() * scale) / 2f;
    }

    private RectF cropOnScreen(float scale) {
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        return new RectF(ox + crop.left * scale, oy + crop.top * scale,
                ox + crop.right * scale, oy + crop.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = scale();
        if (scale <= 0) {
            return;
        }
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * scale, oy + bitmap.getHeight() * scale);
        RectF window = cropOnScreen(scale);
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
        float handle = touchRadius / 3f;
        canvas.drawRect(window.left - handle / 2, window.top - handle / 2, window.left + handle, window.top + handle, borderPaint);
        canvas.drawRect(window.right - handle, window.top - handle / 2, window.right + handle / 2, window.top + handle, borderPaint);
        canvas.drawRect(window.left - handle / 2, window.bottom - handle, window.left + handle, window.bottom + handle / 2, borderPaint);
        canvas.drawRect(window.right - handle, window.bottom - handle, window.right + handle / 2, window.bottom + handle / 2, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        if (scale <= 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dragMode = hitTest(event.getX(), event.getY(), cropOnScreen(scale));
                if (dragMode == NONE) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragMode == NONE) {
                    return false;
                }
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                drag(dx, dy);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragMode != NONE) {
                    performClick();
                }
                dragMode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int hitTest(float x, float y, RectF window) {
        int mode = NONE;
        boolean withinY = y >= window.top - touchRadius && y <= window.bottom + touchRadius;
        boolean withinX = x >= window.left - touchRadius && x <= window.right + touchRadius;
        if (withinY && Math.abs(x - window.left) <= touchRadius) mode |= LEFT;
        else if (withinY && Math.abs(x - window.right) <= touchRadius) mode |= RIGHT;
        if (withinX && Math.abs(y - window.top) <= touchRadius) mode |= TOP;
        else if (withinX && Math.abs(y - window.bottom) <= touchRadius) mode |= BOTTOM;
        // In the library, an edge handle still resizes under a fixed ratio and the other side is
        // adjusted to keep the ratio. Here a grab that hits only one edge is dropped, so it falls
        // through to a move when it lands inside the window, or to no drag at all.
        if (fixedAspectRatio && Integer.bitCount(mode) == 1) {
            mode = NONE; // with a fixed ratio only the corners resize
        }
        if (mode == NONE && window.contains(x, y)) {
            mode = MOVE;
        }
        return mode;
    }

    private void drag(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragMode == MOVE) {
            dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
            crop.offset(dx, dy);
            return;
        }
        float minSize = Math.max(1f, Math.min(w, h) / 10f);
        if ((dragMode & LEFT) != 0) crop.left = Math.max(0, Math.min(crop.right - minSize, crop.left + dx));
        if ((dragMode & RIGHT) != 0) crop.right = Math.min(w, Math.max(crop.left + minSize, crop.right + dx));
        if ((dragMode & TOP) != 0) crop.top = Math.max(0, Math.min(crop.bottom - minSize, crop.top + dy));
        if ((dragMode & BOTTOM) != 0) crop.bottom = Math.min(h, Math.max(crop.top + minSize, crop.bottom + dy));
        if (fixedAspectRatio) {
            keepRatio();
        }
    }

    /** After a corner drag, trims the window back to the fixed ratio, keeping the opposite corner. */
    private void keepRatio() {
        float ratio = (float) aspectRatioX / aspectRatioY;
        float cw = crop.width();
        float ch = crop.height();
        if (cw / ch > ratio) {
            cw = ch * ratio;
        } else {
            ch = cw / ratio;
        }
        if ((dragMode & LEFT) != 0) crop.left = crop.right - cw;
        else crop.right = crop.left + cw;
        if ((dragMode & TOP) != 0) crop.top = crop.bottom - ch;
        else crop.bottom = crop.top + ch;
    }
}
