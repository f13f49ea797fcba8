/*
 * Stand-in for com.xiaopo.flying:sticker's Sticker base type (StickerView library): something of a
 * given size that draws itself in its own coordinates; the StickerView places it with a Matrix.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    boolean placed;

    /** Draws the sticker in its own coordinates, (0,0) to (getWidth(), getHeight()). */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    /** Position, scale and rotation of the sticker inside its StickerView. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** The sticker's box in StickerView coordinates. */
    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    /** Whether a point in StickerView coordinates falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
