/*
 * Fills its shape with one colour and draws white text centred both ways, sized to half the
 * shorter side of the bounds. Builder picks a rectangle or, after round(), an oval, and build then
 * supplies the text and colour.
 */
package ixmetro.com.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * A shape filled with a colour, with white text centred on it.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(RectShape shape, String text, int color) {
        super(shape);
        getPaint().setColor(color);
        this.text = text;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The size is recomputed on every draw, so the text follows any change to the bounds.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // ascent is negative and descent positive, so subtracting their half-sum centres the
        // glyphs: ascent -40 and descent 10 put the baseline 15 px below centreY.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class Builder {

        private RectShape shape = new RectShape();

        public Builder round() {
            shape = new OvalShape();
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(shape, text, color);
        }
    }
}
