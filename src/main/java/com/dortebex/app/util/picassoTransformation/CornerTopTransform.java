package com.dortebex.app.util.picassoTransformation;

/**
 * Crops the picture, inset by margin px, to a rectangle with its top corners rounded by radius px.
 */
public class CornerTopTransform extends CornerTransform {
    public CornerTopTransform(int margin, int radius) {
        // The bottom corners stay square.
        super(margin, radius, TOP_LEFT | TOP_RIGHT);
    }
}
