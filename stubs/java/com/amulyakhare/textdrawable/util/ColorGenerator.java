// Stand-in for the TextDrawable library's com.amulyakhare.textdrawable.util.ColorGenerator (not served): picks
// a colour for a key from a palette, the same colour for the same key.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;

public class ColorGenerator {
    /**
     * Material design 500 shades, dark enough for white letters.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7, 0xff3f51b5, 0xff2196f3,
            0xff009688, 0xff4caf50, 0xffff5722, 0xff795548, 0xff607d8b));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        // Unlike the library's Math.abs, this picks another colour for a negative hash code.
        return colors.get((key.hashCode() & 0x7fffffff) % colors.size());
    }
}
