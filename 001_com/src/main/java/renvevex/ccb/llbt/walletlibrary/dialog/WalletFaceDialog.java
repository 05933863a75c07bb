package renvevex.ccb.llbt.walletlibrary.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvevex.ccb.llbt.walletlibrary.utils.CcbPaySdkDialog2Wallet;

/**
 * 人脸功能协议弹框: the wallet's question dialog (message, cancel and confirm button) with a title
 * above and an "agree, don't ask again" checkbox, whose state is kept in the preference
 * "isChecked", above the buttons.
 */
public class WalletFaceDialog extends CcbPaySdkDialog2Wallet {
    private final TextView titleView;

    public WalletFaceDialog(final Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        LinearLayout root = (LinearLayout) messageView.getParent();
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, 0);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText("同意并不再提示");
        checkBox.setTextColor(Color.DKGRAY);
        checkBox.setChecked((Boolean) WalletFacePreferencesUtils.getParam(context, "isChecked", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WalletFacePreferencesUtils.setParam(context, "isChecked", isChecked);
            }
        });
        root.addView(checkBox, 2);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The second argument (a trace id) is shown after the text when there is one. */
    public void setMessage(String message, String extra) {
        setMessage(extra == null || extra.isEmpty() ? message : message + "\n" + extra);
    }
}
