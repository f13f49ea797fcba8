/*
 * Stand-in for com.xiaopo.flying:sticker's TextSticker (StickerView library): text drawn over a
 * background Drawable whose intrinsic size is the sticker's box; resizeText() picks the largest
 * text size (up to the max text size) at which the wrapped text fits the box.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Draws text laid out by a StaticLayout over an optional background Drawable, centred vertically
 * in a box inset by a twelfth of the sticker's shorter side, with the size taken from the
 * drawable's intrinsic size or a 240 by 80 dp default. Setters that change the layout's inputs
 * drop the cached layout so draw() rebuilds it, and resizeText() steps down from the max size by
 * 5% or at least 1px until the text fits or reaches 6sp.
 */
public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultWidth;
    private final int defaultHeight;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSizePx;
    private final float minTextSizePx;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        defaultWidth = Math.round(240 * density);
        defaultHeight = Math.round(80 * density);
        maxTextSizePx = sp(32);
        minTextSizePx = sp(6);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(maxTextSizePx);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    /** Alpha of the text, 0 to 255. */
    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    /** Largest text size, in sp, that resizeText() may use. */
    public TextSticker setMaxTextSize(float sizeSp) {
        maxTextSizePx = sp(sizeSp);
        textPaint.setTextSize(maxTextSizePx);
        layout = null;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment;
        layout = null;
        return this;
    }

    /** Shrinks the text from the max text size until the wrapped text fits the sticker's box. */
    public TextSticker resizeText() {
        int boxWidth = textWidth();
        int boxHeight = textHeight();
        float size = maxTextSizePx;
        StaticLayout candidate = buildLayout(size, boxWidth);
        while (size > minTextSizePx && candidate.getHeight() > boxHeight) {
            size = Math.max(minTextSizePx, size - Math.max(1f, size / 20f));
            candidate = buildLayout(size, boxWidth);
        }
        textPaint.setTextSize(size);
        layout = candidate;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (layout == null) {
            layout = buildLayout(textPaint.getTextSize(), textWidth());
        }
        int save = canvas.save();
        float top = inset() + (textHeight() - layout.getHeight()) / 2f;
        canvas.translate(inset(), top);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultWidth;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight;
    }

    private int inset() {
        return Math.min(getWidth(), getHeight()) / 12;
    }

    private int textWidth() {
        return Math.max(1, getWidth() - 2 * inset());
    }

    private int textHeight() {
        return Math.max(1, getHeight() - 2 * inset());
    }

    private StaticLayout buildLayout(float textSize, int width) {
        textPaint.setTextSize(textSize);
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment)
                .setIncludePad(true)
                .build();
    }
}
