package com.zalrivel.pullchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** "Leave the room?" dialog; the caller wires {@link #mConfirmBT} and {@link #mDenyBT}. */
public class ExitRoomDialog extends Dialog {

    public final Button mConfirmBT;
    public final Button mDenyBT;

    public ExitRoomDialog(Context context, int theme) {
        super(context, theme);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(context);
        title.setText("确定退出直播间？");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, pad);
        root.addView(title);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mDenyBT = new Button(context);
        mDenyBT.setText(android.R.string.cancel);
        mConfirmBT = new Button(context);
        mConfirmBT.setText(android.R.string.ok);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mDenyBT, lp);
        buttons.addView(mConfirmBT, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
