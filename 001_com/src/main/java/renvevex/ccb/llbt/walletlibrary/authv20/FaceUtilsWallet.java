/*
 * Provides the face flow's ID-number format check and a custom-layout toast used for result
 * messages.
 */
package renvevex.ccb.llbt.walletlibrary.authv20;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import renvevex.ccb.llbt.walletlibrary.R;

public class FaceUtilsWallet {

    public static boolean matchID(String ID) {
        // Needs exactly 18 characters: 17 digits, then a digit or an uppercase X. A lowercase x
        // fails, and a null ID throws.
        String reg = "^\\d{17}[0-9X]$";
        return ID.matches(reg);
    }

    public static void showToast(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wallet_face_toast_layout, null);
        TextView text = (TextView) view.findViewById(R.id.tv_toast);
        text.setText(msg);
        // The view is inflated from the given context, but the Toast is built on the application
        // context, so it does not hold on to the Activity.
        Toast toast = new Toast(context.getApplicationContext());
        // Shown at the bottom with a vertical offset of 50 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
