/*
 * A text span that forces one typeface and a fixed text colour onto the paint, both when drawing
 * and when measuring. If the paint's current style asks for bold or italic that the new typeface
 * lacks, that style is simulated with fake bold or a skew.
 */
package com.velnolin.videoallinoneeditor.musicmeterfilepicker.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypeface extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypeface(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyFontStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFontStyle(paint, typeface);
    }

    private static void applyFontStyle(Paint paint, Typeface typeface) {
        Typeface paintTypeface = paint.getTypeface();
        // Keeps only the style bits the paint wants that the typeface lacks; a null paint typeface
        // counts as normal. For example, paint BOLD_ITALIC (3) with an ITALIC (2) typeface gives 3
        // & ~2 = 1, so only fake bold is applied.
        int fakeStyle = (paintTypeface == null ? 0 : paintTypeface.getStyle()) & ~typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
        paint.setColor(Color.parseColor("#091b30"));
    }


}
