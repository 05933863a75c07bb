/*
 * Helpers for the face check: validating the certificate-number format, and showing a short
 * custom-layout toast at the bottom of the screen.
 */
package com.symetor.fintech.app.commons.authv18;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class FaceUtils {

    public static boolean matchID(String ID) {
        // Exactly 18 characters: 17 digits then a digit or uppercase X, so a lowercase x or a
        // 15-character number fails.
        String reg = "^\\d{17}[0-9X]$";
        return ID.matches(reg);
    }

    public static void showToast(Context context ,String msg){
        View view = LayoutInflater.from(context).inflate(R.layout.face_toast_layout, null);
        TextView text = (TextView) view.findViewById(R.id.tv_toast);
        text.setText(msg);

        // The toast is built on the application context, while its layout is inflated from the
        // given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        toast.show();
    }
}
