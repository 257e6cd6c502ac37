package com.dortebex.app.util.picassoTransformation;

/**
 * Crops the picture, inset by margin px, to a rectangle with its top right corner rounded by radius px.
 */
public class CornerTopRightTransform extends CornerTransform {
    public CornerTopRightTransform(int margin, int radius) {
        // The other three corners stay square.
        super(margin, radius, TOP_RIGHT);
    }
}
