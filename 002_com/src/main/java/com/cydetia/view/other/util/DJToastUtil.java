package com.cydetia.view.other.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;

/**
 * The app's toasts: plain, with an image, a hint at the bottom, and a notice or an error notice
 * at the top of the screen (below the status bar: noticeYOffSet).
 */
public class DJToastUtil {

    /** distance of the top notice from the top of the screen, in pixels */
    public static int noticeYOffSet = 0;

    public static void showMessage(Context context, String msg) {
        ToastUtil.showMessage(context, msg);
    }

    /** A notice at the top of the screen. */
    public static void showCrouton(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, noticeYOffSet);
        toast.show();
    }

    /** An error notice at the top of the screen, on a red background. */
    public static void showErrorToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Context app = context.getApplicationContext();
        TextView tv = new TextView(app);
        tv.setText(msg);
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundColor(0xE6D0021B);
        tv.setGravity(Gravity.CENTER);
        int pad = PhoneUtil.dip2px(app, 12);
        tv.setPadding(pad, pad, pad, pad);
        Toast toast = new Toast(app);
        toast.setView(tv);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, noticeYOffSet);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** A hint near the bottom of the screen. */
    public static void showHintToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, PhoneUtil.dip2px(context, 80));
        toast.show();
    }

    /**
     * A centred toast with an image above the text.
     *
     * @param duration seconds; 3 or more shows it long
     */
    public static void showImageToast(Context context, String msg, int imageRes, int duration) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = PhoneUtil.dip2px(app, 16);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        ImageView iv = new ImageView(app);
        iv.setImageResource(imageRes);
        layout.addView(iv);
        TextView tv = new TextView(app);
        tv.setTextColor(0xFFFFFFFF);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
