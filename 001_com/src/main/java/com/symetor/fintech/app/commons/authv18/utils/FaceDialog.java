/*
 * Shows a modal prompt with a title, one message, a checkbox and two buttons, and passes button
 * clicks on to listeners the caller supplies. The caller sets texts, colours and listeners first
 * and then shows the dialog. onCreate copies those fields into the views once, so setter calls
 * made after the dialog is created do not change what is shown. Each checkbox toggle is written
 * straight to the stored "isChecked" value, which FaceTools reads when confirm is pressed.
 */
package com.symetor.fintech.app.commons.authv18.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symetor.fintech.app.commons.authv18.R;

public class FaceDialog extends Dialog {
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private TextView titleTv;//消息标题文本
    private TextView messageTv1;//消息文本
    private String titleStr;//从外界设置的title文本
    private String messageStr1;//从外界设置的消息文本
    private String buttonLeftColor;//左按钮文本颜色
    private String buttonRightColor;//右按钮文本颜色
    private String buttonLeftbgColor;//左按钮背景颜色
    private String buttonRightbgColor;//右按钮背景颜色
    //确定文本和取消文本的显示内容
    private String yesStr;
    private String noStr;
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private CheckBox ll_cbx;
    private Context mContext;

    /**
     * 设置取消按钮的显示内容和监听
     *
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null text leaves the earlier value in place; if none was ever set, initData falls back
        // to "取消".
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     *
     * @param str
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public FaceDialog(Context context) {
        // mContext is kept so the checkbox listener can write preferences after construction.
        super(context, R.style.MyFaceDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_dialog_layout);
        // Only touches outside the dialog are blocked here; cancelability through the back key is
        // left at the Dialog default.
        setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initEvent dereference the views it looks
        // up.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化界面的确定和取消监听器
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither click handler dismisses the dialog; the listener decides whether to
                // close it.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }

            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        ll_cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once, so the stored value reflects the last tick even
                // after the dialog is gone.
                FacePreferencesUtils.setParam(mContext, "isChecked", isChecked);
            }
        });
    }

    /**
     * 从外界为Dialog设置标题与消息内容
     */
    private void initData() {
        //判断外界是否设置过标题，如果设置过则设置为外界设置的值
        if (titleStr != "") {
            titleTv.setText(titleStr);
        }
        if (messageStr1 != "") {
            messageTv1.setText(messageStr1);
        }
        //左按钮文本颜色设置
        if (!TextUtils.isEmpty(buttonLeftColor)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
            // as "red1"; a null or empty string uses grey "#696969" instead.
            no.setTextColor(Color.parseColor(buttonLeftColor));
        } else {
            no.setTextColor(Color.parseColor("#696969"));
        }
        //右按钮文本颜色设置
        if (!TextUtils.isEmpty(buttonRightColor)) {
            yes.setTextColor(Color.parseColor(buttonRightColor));
        } else {
            yes.setTextColor(Color.parseColor("#696969"));
        }
        //确定和取消按钮的文本内容，如果没设置则为default
        if (!TextUtils.isEmpty(yesStr)) {
            // A null or empty yesStr, for example when setYesOnclickListener was never called,
            // gives the default text "确定".
            yes.setText(yesStr);
        } else {
            yes.setText("确定");
        }
        if (!TextUtils.isEmpty(noStr)) {
            no.setText(noStr);
        } else {
            no.setText("取消");
        }

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // These ids must exist in face_dialog_layout; otherwise findViewById returns null and
        // initData or initEvent fails on the first call.
        yes = (Button) findViewById(R.id.face_yes);
        no = (Button) findViewById(R.id.face_no);
        titleTv = (TextView) findViewById(R.id.tittle);
        messageTv1 = (TextView) findViewById(R.id.message1);
        ll_cbx = (CheckBox) findViewById(R.id.ll_cbx);
    }

    /**
     * 从外界设置左按钮文本颜色的方法
     */
    public void setLeftColour(String Color) {
        this.buttonLeftColor = Color;
    }

    /**
     * 从外界设置右按钮文本颜色的方法
     */
    public void setRightColour(String Color) {
        this.buttonRightColor = Color;
    }

    /**
     * 从外界设置左按钮背景颜色的方法
     */
    public void setLeftBgColour(String Color) {
        this.buttonLeftbgColor = Color;
    }

    /**
     * 从外界设置右按钮背景颜色的方法
     */
    public void setRightBgColour(String Color) {
        this.buttonRightbgColor = Color;
    }

    /**
     * 从外界为Dialog设置标题的方法
     *
     * @param title
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    /**
     * 从外界为Dialog设置dialog的消息
     */
    public void setMessage(String message1, String message2) {
        messageStr1 = message1;
    }

    public void setMessage(String message1) {
        messageStr1 = message1;
    }

    /**
     * 设置确定按钮和取消被点击的接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
