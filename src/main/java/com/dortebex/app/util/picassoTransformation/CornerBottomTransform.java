package com.dortebex.app.util.picassoTransformation;

/**
 * Crops the picture, inset by margin px, to a rectangle with its bottom corners rounded by radius px.
 */
public class CornerBottomTransform extends CornerTransform {
    public CornerBottomTransform(int margin, int radius) {
        // The top corners stay square.
        super(margin, radius, BOTTOM_LEFT | BOTTOM_RIGHT);
    }
}
