package com.cydetia.view.other.component.skin;

/**
 * Background colours of the community category tiles, taken in turn.
 */
public class CommunityCategorySkinBox {

    private static final int[] COLORS = {0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFE57373, 0xFF9575CD, 0xFF4DB6AC};

    public static int get(int position) {
        return COLORS[Math.abs(position) % COLORS.length];
    }
}
