// Stand-in for the TextDrawable library's com.amulyakhare.textdrawable.TextDrawable (not served): a letter
// tile. buildRound draws a filled circle of the given colour, as large as the bounds allow, buildRect fills the
// bounds, with the text in white centred on it. beginConfig sets the intrinsic size and the text size in pixels.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final String text;
    private final boolean round;
    private final int width, height, fontSize;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, boolean round, Builder config) {
        this.text = text;
        this.round = round;
        width = config.width;
        height = config.height;
        fontSize = config.fontSize;
        shapePaint.setColor(color);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRect(String text, int color);

        TextDrawable buildRound(String text, int color);
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder fontSize(int size);

        IShapeBuilder endConfig();
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder {
        private int width = -1, height = -1, fontSize = -1;

        public IConfigBuilder beginConfig() { return this; }

        public IConfigBuilder width(int width) { this.width = width; return this; }

        public IConfigBuilder height(int height) { this.height = height; return this; }

        public IConfigBuilder fontSize(int size) { fontSize = size; return this; }

        public IShapeBuilder endConfig() { return this; }

        public TextDrawable buildRect(String text, int color) { return new TextDrawable(text, color, false, this); }

        public TextDrawable buildRound(String text, int color) { return new TextDrawable(text, color, true, this); }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (round) {
            // Round tiles here are circles with half the smaller side as radius, centred in the
            // bounds. The library's round shape is an oval that fills the bounds, so the two
            // differ on bounds that are not square.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, shapePaint);
        } else {
            canvas.drawRect(bounds, shapePaint);
        }
        // Without a configured fontSize, the text size here is half the smaller side of the
        // bounds. The library takes the configured width and height when they are set.
        textPaint.setTextSize(fontSize < 0 ? radius : fontSize);
        // The baseline that puts the middle of the glyphs on the centre.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
