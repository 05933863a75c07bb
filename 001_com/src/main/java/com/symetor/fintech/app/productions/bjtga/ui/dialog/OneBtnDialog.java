/*
 * Shows a centered one-button notice whose title, content and button label can be replaced, and
 * which closes only when its button is pressed.
 */
package com.symetor.fintech.app.productions.bjtga.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseDialog;

public class OneBtnDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvDialogHintTitle;
    private TextView tvDialogHintContent;
    private TextView tvDialogHintSure;
    public interface XaHindDialogCallBack{
    	void xaHindDialogCallBack(Object object);
    }
    
    private Context mContext;
    
    public OneBtnDialog(Context context) {
        super(context, R.style.Dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_btn);
        // With both back-key and outside-touch cancel turned off, the button's dismiss is the only
        // way the user can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        setDialogStyle();
    }

    private void setDialogStyle() {
        //获得整个对话框的图形用户接口
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The window is 80% of the screen width, e.g. 864 of 1080 pixels, and its height follows
        // the content.
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); //设置生效
    }

    private void initView() {
        tvDialogHintTitle = (TextView) findViewById(R.id.tv_dialog_hint_title);
        tvDialogHintContent = (TextView) findViewById(R.id.tv_dialog_hint_content);
        tvDialogHintSure = (TextView) findViewById(R.id.tv_dialog_hint_sure);


        // The dialog is its own click handler; any click it receives just dismisses it, with no
        // callback.
        tvDialogHintSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        dismiss();
    }


    /**
     * The views exist only after onCreate, so setters called before the dialog is shown do
     * nothing; an empty or null string also keeps the current text.
     */
    public void setMyContent(String s) {
        if (tvDialogHintContent != null && !TextUtils.isEmpty(s))
            tvDialogHintContent.setText(s);
    }

    public void setMyTitle(String s) {
        if (tvDialogHintTitle != null && !TextUtils.isEmpty(s))
            tvDialogHintTitle.setText(s);
    }

    public void setMyRightText(String s) {
        if (tvDialogHintSure != null && !TextUtils.isEmpty(s))
            tvDialogHintSure.setText(s);
    }

}
