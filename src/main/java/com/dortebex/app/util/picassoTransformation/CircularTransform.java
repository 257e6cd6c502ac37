/*
 * Turns a loaded bitmap into a square bitmap holding a centred circle of the source picture.
 */
package com.dortebex.app.util.picassoTransformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the picture to the circle in its centred square, inset by margin px.
 */
public class CircularTransform implements Transformation {
    private final int margin;

    public CircularTransform(int margin) {
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the centred square lands at the output's origin: a 300x200 source
        // gives size 200 and a shift of -50, 0.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float radius = size / 2f;
        // Everything outside the circle stays transparent; margin 10 on size 200 draws radius 90
        // around 100, 100.
        new Canvas(output).drawCircle(radius, radius, radius - margin, paint);
        // The source is recycled because a new bitmap is returned, as Picasso's Transformation
        // contract requires.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "CircularTransform(margin=" + margin + ")";
    }
}
