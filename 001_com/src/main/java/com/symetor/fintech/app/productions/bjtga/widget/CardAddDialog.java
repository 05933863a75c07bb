/*
 * Shows a two-button dialog whose message embeds the count passed to the constructor, plus a
 * checkbox whose checked state is saved to shared preferences under "SP_ADD_CARD". Confirming
 * calls the callback with OUT and then dismisses the dialog. Cancelling only dismisses it. The
 * message and the checkbox listener are set up in initView, and onClick routes the two buttons.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.utils.SharedPreferencesUtils;

public class CardAddDialog extends BaseDialog implements View.OnClickListener {

    private TextView txt_cancel, txt_sure;
    private LogOutDialogCallBack logOutDialogCallBack;
    private CheckBox cb_register_policy;
    /**
     * Count inserted into the message; it is read only once, when initView builds the text.
     */
    private int number;

    /**
     * The only value this dialog ever passes to the callback, sent when the confirm button is
     * pressed.
     */
    public static final int OUT = 300;

    public interface LogOutDialogCallBack {
        void logOutDialogCallBack(int isLogOut);
    }

    /**
     * The callback may be null, because onClick checks it before use.
     */
    public CardAddDialog(@NonNull Context context, int number, LogOutDialogCallBack logOutDialogCallBack) {
        super(context);
        this.logOutDialogCallBack = logOutDialogCallBack;
        this.number = number;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_card_add;
    }

    @Override
    protected void initView() {
        txt_cancel = findViewById(R.id.txt_cancel);
        cb_register_policy = findViewById(R.id.cb_register_policy);
        TextView txt_content = findViewById(R.id.txt_content);
        txt_cancel.setOnClickListener(this);
        txt_sure = findViewById(R.id.txt_sure);
        txt_sure.setOnClickListener(this);
        // The count is joined into the message text once. Passing 0 yields a message with 0 in it,
        // with no special case.
        txt_content.setText("您好，目前湘易办已提供"+number+"类电子证照，更多证照正在逐步增加中，敬请期待。");
        // The flag follows the box, so unchecking it clears the flag again.
        cb_register_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes the checkbox's new state on each change. The value persists after the
                // dialog is dismissed, whichever button is used.
                SharedPreferencesUtils.setParam(mContext, "SP_ADD_CARD", b);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_sure:
                // Without a callback, confirm still closes the dialog, just like cancel.
                if (logOutDialogCallBack != null) {
                    logOutDialogCallBack.logOutDialogCallBack(OUT);
                }
                dismiss();

                break;
            default:
                break;
        }
    }
}
