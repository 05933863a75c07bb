package com.bratarex.library.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds links for the pattern's matches to a TextView, keeping the links already on its text
 * (unlike Linkify, which clears them). A match that has no scheme gets the given scheme in front.
 */
public class UrlLinkify {

    public static boolean addLinks(TextView text, Pattern pattern, String scheme) {
        if (text == null || pattern == null) {
            return false;
        }
        CharSequence cs = text.getText();
        Spannable spannable = cs instanceof Spannable ? (Spannable) cs : new SpannableString(cs);
        boolean added = false;
        Matcher m = pattern.matcher(spannable);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (start == end || spannable.getSpans(start, end, URLSpan.class).length > 0) {
                continue;
            }
            String url = m.group();
            if (scheme != null && !url.contains("://") && !url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                url = scheme + url;
            }
            spannable.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            added = true;
        }
        if (added) {
            text.setText(spannable);
            if (!(text.getMovementMethod() instanceof LinkMovementMethod)) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return added;
    }
}
