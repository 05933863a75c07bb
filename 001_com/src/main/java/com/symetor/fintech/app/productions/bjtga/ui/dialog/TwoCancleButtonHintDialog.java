/*
 * Shows a centered two-button prompt that reports each button to its own callback method and then
 * dismisses itself. The left, cancel-styled button calls twoButtonHintCancleDialogCallBack and the
 * right one calls twoButtonHintDialogCallBack, both with null. It reuses the same layout and view
 * ids as the plain two-button prompt, so only the click handling differs. The label setters write
 * into the views directly and need onCreate to have run.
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
import com.symetor.fintech.app.productions.bjtga.utils.SharedPreferencesUtils;

public class TwoCancleButtonHintDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvDialogHintTitle;
    private TextView tvDialogHintContent;
    private TextView tvDialogHintCancle;
    private TextView tvDialogHintSure;
    /**
     * Implementers must handle both buttons; this nested interface shares its name with the one in
     * TwoButtonHintDialog but is a separate type with an extra method.
     */
    public interface TwoButtonHintDialogCallBack{
    	void twoButtonHintCancleDialogCallBack(Object object);//左按钮回调
    	void twoButtonHintDialogCallBack(Object object);//右按钮回调
    }
    /**
     * Null is allowed; both buttons then only close the dialog.
     */
    private TwoButtonHintDialogCallBack mCallBack;
    private String s = "";
    private Context mContext;
    
    public TwoCancleButtonHintDialog(Context context,TwoButtonHintDialogCallBack callBack) {
        super(context, R.style.Dialog);
        this.mContext = context;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SharedPreferencesUtils.getAgedTag(mContext)==0) {
            setContentView(R.layout.dialog_two_button_hint);
        }else{
            setContentView(R.layout.dialog_two_button_hint);
        }
        initView();
        setDialogStyle();
    }

    private void setDialogStyle() {
        //获得整个对话框的图形用户接口
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); //设置生效
    }

    private void initView() {
        tvDialogHintTitle = (TextView) findViewById(R.id.tv_dialog_hint_title);
        tvDialogHintContent = (TextView) findViewById(R.id.tv_dialog_hint_content);
        tvDialogHintCancle = (TextView) findViewById(R.id.tv_dialog_hint_cancle);
        tvDialogHintSure = (TextView) findViewById(R.id.tv_dialog_hint_sure);
        tvDialogHintCancle.setOnClickListener(this);
        tvDialogHintSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each id maps to one callback method; any other id skips the callback but still
        // dismisses.
        switch (i) {
            case R.id.tv_dialog_hint_cancle:
                if (mCallBack!=null){
                    mCallBack.twoButtonHintCancleDialogCallBack(null);
                }
                break;
            case R.id.tv_dialog_hint_sure:
                if (mCallBack!=null){
                    mCallBack.twoButtonHintDialogCallBack(null);
                }
                break;
            default:
                break;
        }
        // Dismiss follows the callback, so a callback that opens another dialog does so while this
        // one is still showing.
        dismiss();
    }


    /**
     * Ignored before the dialog is shown, since the views are looked up in onCreate, and also for
     * null or empty text.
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

    /**
     * Left is the cancel button; the same rules as the other setters apply.
     */
    public void setMyLeftyText(String s) {
        if (tvDialogHintCancle != null && !TextUtils.isEmpty(s))
            tvDialogHintCancle.setText(s);
    }
}
