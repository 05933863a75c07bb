/*
 * Shows a centered confirmation dialog with a title, one message, a checkbox and yes/no buttons. A
 * yes click can record an identifier in shared preferences before handing control to the caller.
 * Callers pass a type and an identifier to the constructor, then set the title, message, button
 * texts and listeners. onCreate inflates the layout, sizes the window, optionally turns it gray
 * and copies the stored strings into the views, so setters called after the first show don't
 * change what is displayed. Neither button dismisses the dialog itself, so closing is up to the
 * listeners.
 */
package com.symetor.fintech.app.productions.bjtga.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.BaseModuleInitializer;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.base.widget.popup.FacePopPreferencesUtils;
import com.symetor.fintech.app.productions.bjtga.R;

/**
 * 人脸识别弹框
 */

public class FacePopDialog extends Dialog {
    private TextView titleTv,messageTv1;
    private Button yes;//确定按钮
    private Button no;//取消按钮
    private LinearLayout lay_cbx;
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private CheckBox ll_cbx;
    private Context mContext;
    private String titleStr;
    private String messageStr1;
    private String yesStr;
    private String noStr;
    /**
     * Set once in the constructor: mType picks the preference key the yes click writes to, and mNo
     * is the identifier appended to it.
     */
    private final String mType,mNo;

    /**
     * 设置取消按钮的显示内容和监听
     *
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null label keeps any earlier value, but the listener is always replaced, so passing a
        // null listener makes the no button do nothing.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // Same rule as the no button; the yes listener must be non-null for the checkbox choice to
        // be saved at all.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public FacePopDialog(Context context,String type,String no) {
        super(context, R.style.MyFaceDialog);
        mContext = context;
        mType = type;
        mNo = no;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the widget lookups in initView, and those lookups must
        // come before initData and initEvent, which use the fields they fill.
        setContentView(R.layout.face_pop_dialog_layout);
        //按空白处不能取消
        setCanceledOnTouchOutside(false);

        //初始化界面控件
        initView();
        //设置dialog样式
        setDialogStyle();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();
    }

    private void setDialogStyle() {
        //获得整个对话框的图形用户接口
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The window is 80% of the screen width, truncated to whole pixels: a 1080-pixel screen
        // gives 864.
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); //设置生效
        // Only a color mode of exactly "01" sets the flag; "00", null or any other value leaves
        // the dialog in full color.
        boolean specialFlag = false;
        String baseColorModeSpecial = BaseModuleInitializer.baseColorMode;
        if ("00".equals(baseColorModeSpecial)) {
            specialFlag = false;
        } else if ("01".equals(baseColorModeSpecial)) {
            specialFlag = true;
        }
        Paint mPaint = new Paint();
        //饱和度 0灰色 1全彩
        ColorMatrix mColorMatrix = new ColorMatrix();
        // Saturation 0, applied through the hardware layer's paint, renders the whole window in
        // grayscale.
        mColorMatrix.setSaturation(specialFlag?0:1);
        mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
    }

    /**
     * 初始化界面控件的事件
     */
    private void initEvent() {
       yes.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (yesOnclickListener != null) {
                   // Type "0" writes to "isCheckedface" and every other type writes to
                   // "isCheckedZiWen"; a null type throws here on click.
                   if(mType.equals("0")) {
                       String isCheckedface = (String) FacePopPreferencesUtils.getParam(mContext, "isCheckedface", "");
                       StringBuffer noInfo = new StringBuffer();
                       noInfo.append(isCheckedface);
                       // The stored value is an "&"-separated list that grows on each checked
                       // confirmation: from empty, mNo "A1" gives "&A1", then "B2" gives "&A1&B2".
                       // When the box is unchecked the old value is written back unchanged, and
                       // duplicates are not filtered.
                       if (ll_cbx.isChecked()) {
                           noInfo.append("&").append(mNo);
                       }
                       FacePopPreferencesUtils.setParam(mContext, "isCheckedface", noInfo.toString());
                   }else{
                       String isCheckedface = (String) FacePopPreferencesUtils.getParam(mContext, "isCheckedZiWen", "");
                       StringBuffer noInfo = new StringBuffer();
                       noInfo.append(isCheckedface);
                       if (ll_cbx.isChecked()) {
                           noInfo.append("&").append(mNo);
                       }
                       FacePopPreferencesUtils.setParam(mContext, "isCheckedZiWen", noInfo.toString());
                   }
                   // The listener runs after the preference write, so it can read the updated
                   // value.
                   yesOnclickListener.onYesClick();
               }
           }
       });
       no.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (noOnclickListener != null) {
                   noOnclickListener.onNoClick();
               }
           }
       });

       ll_cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

           }
       });
    }

    private void initData() {
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr1 != null) {
            messageTv1.setText(messageStr1);
        }

        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initView() {
        yes = (Button)findViewById(R.id.face_yes);
        no = (Button)findViewById(R.id.face_no);
        titleTv = (TextView) findViewById(R.id.tittle);
        messageTv1 = (TextView) findViewById(R.id.message1);
        ll_cbx = (CheckBox)findViewById(R.id.ll_cbx);
        lay_cbx = (LinearLayout)findViewById(R.id.lay_cbx);
    }

    /**
     * 当窗体标题需要更改的时候传值设置
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // Only stores the title; it reaches the title view when onCreate runs, so call this before
        // the dialog is first shown.
        this.titleStr = title;
    }


    /**
     * 当窗提示信息的时候传值用的方法
     *
     * @param message1 提示信息
     * @param message2 提示信息
     */
    public void setMessage(String message1, String message2) {
        // Only message1 is stored and shown in the single message view; message2 has no effect on
        // the dialog.
        this.messageStr1 = message1;
    }

    /**
     * 当窗提示信息的时候传值用的方法
     *
     * @param message1 提示信息
     */
    public void setMessage(String message1) {
        this.messageStr1 = message1;
    }

    /**
     * 设置取消按钮被点击后向外界提供的监听器接口
     */
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    /**
     * 设置确定按钮被点击后，向外界提供的监听器接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

}
