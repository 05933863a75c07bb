/*
 * Puts plain text on the system clipboard and can confirm this to the user, either as a short
 * toast or as a centred popup over a given parent view. Both overloads return at once for empty or
 * null text, leaving the clipboard untouched.
 */
package com.bratarex.library.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratarex.library.R;

/**
 * 复制工具类
 *
 */
public class ClipboardUtils {
    private static final String TAG = "ClipboardUtils";

    private ClipboardUtils() {
    }

    /**
     * 拷贝文字
     *
     * @param context
     * @param label
     * @param text
     * @param showMsg 是否显示复制成功（文字已复制到剪贴板）
     */
    public static void copyText(Context context, CharSequence label, CharSequence text, boolean showMsg) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("key", text);
        clipboardManager.setPrimaryClip(clip);
        if (showMsg) {
            // The confirmation text comes from string resources, so it follows the app's language.
            String toast = context.getString(R.string.toast_text_copied);
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 复制文字
     *
     * @param context
     * @param label
     * @param text
     * @param showMsg 是否显示复制成功（Pop 文复制成功）
     */
    public static void copyText(final Context context, CharSequence label, CharSequence text, boolean showMsg, View parentView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("key", text);
        clipboardManager.setPrimaryClip(clip);
        if (showMsg) {
            // The popup is built from obvalin_layout_pop_tips, and the callback runs once the
            // layout is inflated. It fills the view with id title with the success text, so that
            // layout must contain a TextView with that id.
            MenuTools.showPopWindowCenter(context, parentView, R.layout.obvalin_layout_pop_tips, 2.0f, new MenuTools.onShowPopWindow() {
                @Override
                public void onViewInit(View pop) {
                    TextView title = (TextView) pop.findViewById(R.id.title);
                    title.setText(context.getString(R.string.obvalin_str_copy_successful));
                }
            });
        }

    }


}
