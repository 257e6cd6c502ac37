/*
 * Draws a bitmap through a shader onto a new bitmap of the same size, keeping only an inset
 * rectangle whose chosen corners are rounded. Corner choice is a bit mask that the subclasses fix
 * through the package-private constructor.
 */
package com.dortebex.app.util.picassoTransformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the picture, inset by margin px, to a rectangle with corners rounded by radius px: all four
 * here, the named ones in the subclasses.
 */
public class CornerTransform implements Transformation {
    /**
     * Bit flags combined with |, for example TOP_LEFT | TOP_RIGHT = 3.
     */
    static final int TOP_LEFT = 1;
    static final int TOP_RIGHT = 2;
    static final int BOTTOM_LEFT = 4;
    static final int BOTTOM_RIGHT = 8;

    private final int margin;
    private final int radius;
    private final int roundedCorners;

    public CornerTransform(int margin, int radius) {
        this(margin, radius, TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT);
    }

    CornerTransform(int margin, int radius, int roundedCorners) {
        this.margin = margin;
        this.radius = radius;
        this.roundedCorners = roundedCorners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Same size as the source, so the margin leaves a transparent border instead of shifting
        // the picture.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Inset by margin on every side: a 100x80 source with margin 5 gives the rectangle 5,5 to
        // 95,75.
        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The corners that stay square are filled back in.
        if ((roundedCorners & TOP_LEFT) == 0) {
            // Paints a radius-sized square over the rounded corner with the same shader, so that
            // corner ends up square. With the mask 3, only the two bottom squares are painted.
            canvas.drawRect(rect.left, rect.top, rect.left + radius, rect.top + radius, paint);
        }
        if ((roundedCorners & TOP_RIGHT) == 0) {
            canvas.drawRect(rect.right - radius, rect.top, rect.right, rect.top + radius, paint);
        }
        if ((roundedCorners & BOTTOM_LEFT) == 0) {
            canvas.drawRect(rect.left, rect.bottom - radius, rect.left + radius, rect.bottom, paint);
        }
        if ((roundedCorners & BOTTOM_RIGHT) == 0) {
            canvas.drawRect(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom, paint);
        }
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The class name keeps each subclass apart in Picasso's cache, since key() does not
        // include the corner mask.
        return getClass().getSimpleName() + "(margin=" + margin + ", radius=" + radius + ")";
    }
}
