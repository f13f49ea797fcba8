/*
 * Stand-in for com.xiaopo.flying:sticker's StickerView (StickerView library): a FrameLayout that
 * keeps a list of stickers, draws them over its children, lets the user drag the touched sticker
 * (and pinch it to scale), and can render itself to a Bitmap.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private boolean constrained;

    private float lastX, lastY;
    private float lastSpan;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Adds a sticker in the middle of the view, scaled down if it is larger than the view. */
    public StickerView addSticker(Sticker sticker) {
        if (sticker == null) {
            return this;
        }
        sticker.placed = false;
        stickers.add(sticker);
        currentSticker = sticker;
        placePending();
        invalidate();
        return this;
    }

    /** Removes the selected (last added or last touched) sticker; false if there was none. */
    public boolean removeCurrentSticker() {
        if (currentSticker == null) {
            return false;
        }
        boolean removed = stickers.remove(currentSticker);
        // In the library, removing the handled sticker leaves no sticker selected. This stub
        // selects the last sticker left in the list instead, so repeated calls remove stickers
        // from newest to oldest.
        currentSticker = stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
        invalidate();
        return removed;
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** When constrained, a dragged sticker is kept inside the view's bounds. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        if (constrained) {
            for (Sticker sticker : stickers) {
                constrain(sticker);
            }
            invalidate();
        }
        return this;
    }

    /** Renders the view (children and stickers) into a new bitmap of the view's size. */
    public Bitmap createBitmap() {
        placePending();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- layout and drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePending();
    }

    private void placePending() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        for (Sticker sticker : stickers) {
            if (!sticker.placed) {
                place(sticker);
            }
        }
    }

    private void place(Sticker sticker) {
        float viewW = getWidth();
        float viewH = getHeight();
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float scale = Math.min(1f, Math.min(viewW / w, viewH / h));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewW - w * scale) / 2f, (viewH - h * scale) / 2f);
        sticker.placed = true;
    }

    /**
     * This keeps the sticker's whole mapped box inside the view, and centres it on any axis where
     * the box is larger than the view. The library's StickerView only keeps the sticker's centre
     * point inside the view, so a sticker there may hang partly off an edge.
     */
    private void constrain(Sticker sticker) {
        if (!sticker.placed || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        RectF bound = sticker.getMappedBound();
        float dx = 0;
        float dy = 0;
        if (bound.width() > getWidth()) {
            dx = (getWidth() - bound.width()) / 2f - bound.left;
        } else if (bound.left < 0) {
            dx = -bound.left;
        } else if (bound.right > getWidth()) {
            dx = getWidth() - bound.right;
        }
        if (bound.height() > getHeight()) {
            dy = (getHeight() - bound.height()) / 2f - bound.top;
        } else if (bound.top < 0) {
            dy = -bound.top;
        } else if (bound.bottom > getHeight()) {
            dy = getHeight() - bound.bottom;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        placePending();
        for (Sticker sticker : stickers) {
            int save = canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    // ---- touch: drag the touched sticker, pinch to scale it ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Sticker touched = findSticker(event.getX(), event.getY());
                if (touched == null) {
                    return false;
                }
                currentSticker = touched;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                lastX = focusX(event);
                lastY = focusY(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (currentSticker == null) {
                    return false;
                }
                float x = focusX(event);
                float y = focusY(event);
                Matrix matrix = currentSticker.getMatrix();
                matrix.postTranslate(x - lastX, y - lastY);
                // A second finger here only scales the sticker about the fingers' midpoint. The
                // library's StickerView also rotates the sticker by the change in angle between
                // the two fingers.
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        float factor = span / lastSpan;
                        matrix.postScale(factor, factor, x, y);
                    }
                    lastSpan = span;
                }
                if (constrained) {
                    constrain(currentSticker);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Continue dragging with the remaining finger from where it is.
                int up = event.getActionIndex();
                int keep = up == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                lastSpan = 0;
                return true;
            }
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.placed && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private static float focusX(MotionEvent event) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            sum += event.getX(i);
            count++;
        }
        return count == 0 ? event.getX() : sum / count;
    }

    private static float focusY(MotionEvent event) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            sum += event.getY(i);
            count++;
        }
        return count == 0 ? event.getY() : sum / count;
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
