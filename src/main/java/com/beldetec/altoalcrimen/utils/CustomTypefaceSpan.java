/*
 * Span that puts one concrete Typeface on the text paint, both when drawing and when measuring.
 */
package com.beldetec.altoalcrimen.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures with the given typeface instead of a family name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        // The family name goes to the parent class, but both overrides below replace the paint's
        // typeface with newType.
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring with the same typeface as drawing keeps the widths computed at layout equal to
        // the drawn glyphs.
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }
}
