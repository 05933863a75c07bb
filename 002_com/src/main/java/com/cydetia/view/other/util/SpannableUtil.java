package com.cydetia.view.other.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

/**
 * Text with its simple HTML marks (line breaks, bold) shown as spans.
 */
public class SpannableUtil {

    public static SpannableString getSpannableString(Context context, String text) {
        if (text == null) return new SpannableString("");
        return new SpannableString(Html.fromHtml(text.replace("\n", "<br>")));
    }
}
