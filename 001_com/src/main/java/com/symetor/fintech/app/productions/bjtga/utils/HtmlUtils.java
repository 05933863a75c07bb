/*
 * Declares a static helper taking text, a context, a TextView and an HTML string.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.widget.TextView;

public class HtmlUtils {
    public static void showImg(String text, Context context, TextView tv, String html) {
    }
}
