/*
 * Two parallel lists of drawable resource IDs: full-size chat background themes and their
 * thumbnails, where one index names the same theme in both.
 */
package com.bratarex.library.ui.activitys.setting;

import com.bratarex.library.R;

public class DefaultThemes {
    /**
     * 主题背景图片
     */
    public static int[] mLocalThemes = new int[]{
            R.drawable.theme_default,
            R.drawable.theme_inner_2,
            R.drawable.theme_inner_1,
            R.drawable.theme_inner_3,
            R.drawable.grain,
            R.drawable.lines,
            R.drawable.spatio_temporal_tunnel,
            R.drawable.theme_blue,
            R.drawable.theme_gray};
    /**
     * SessionThemeAdapter shows the thumbnail at the same position as each background entry, so
     * this array must match mLocalThemes in length and order.
     */
    public static int[] mLocalThemeIcons = new int[]{
            R.drawable.theme_default_thumb,
            R.drawable.theme_inner_2_thumb,
            R.drawable.theme_inner_1_thumb,
            R.drawable.theme_inner_3_thumb,
            R.drawable.grain_thumb,
            R.drawable.lines_thumb,
            R.drawable.spatio_temporal_tunnel_thumb,
            R.drawable.theme_blue_thumb,
            R.drawable.theme_gray_thumb};

}
