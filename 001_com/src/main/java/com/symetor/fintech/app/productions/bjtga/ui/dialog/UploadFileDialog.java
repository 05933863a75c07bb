/*
 * Shows a full-width sheet at the bottom of the screen offering camera, gallery, file and cancel
 * rows, and reports the choice to the caller as an int code before closing. Back key and outside
 * touch are both disabled, so a row click is the only way the user leaves it. The caller decides
 * what each code means.
 */
package com.symetor.fintech.app.productions.bjtga.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseDialog;

public class UploadFileDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_take_photo;
    private TextView tv_select_gallery;
    private TextView tv_select_file;
    private TextView tv_cancle;
    private Activity activity;
    private UploadFileDialogCallBack callBack;
    private int selectPicMode;
    private boolean isCut;

    /**
     * Codes passed to the callback: TAKE_Photo for the camera row, TAKE_PICTURE for the gallery
     * row, CHOOSE_FILE for the file row and CANCEL for the cancel row.
     */
    public static final int TAKE_Photo = 99;
    public static final int CHOOSE_FILE = 100;
    public static final int TAKE_PICTURE = 200;
    public static final int CANCEL = 300;

    public UploadFileDialog(Activity activity, UploadFileDialogCallBack callBack) {
        super(activity, R.style.Dialog);
        this.activity=activity;
        this.callBack=callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_file);
        setCanceledOnTouchOutside(false);//点击周边时不让dialog消失
        setCancelable(false); //设置点击返回键dialog不消失
        initView();
        setDialogStyle();
    }

    private void setDialogStyle() {
        // Bottom gravity plus MATCH_PARENT width makes the dialog span the bottom edge of the
        // screen, with height following the content.
        getWindow().setGravity(Gravity.BOTTOM);
        //获得整个对话框的图形用户接口
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); //设置生效
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        tv_take_photo=findViewById(R.id.tv_take_photo);
        tv_select_gallery=findViewById(R.id.tv_select_gallery);
        tv_select_file=findViewById(R.id.tv_select_file);
        tv_cancle=findViewById(R.id.tv_dialog_select_photo_cancle);
        // All four rows go to the same onClick, which tells them apart by id.
        tv_take_photo.setOnClickListener(this);
        tv_select_gallery.setOnClickListener(this);
        tv_select_file.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    public interface UploadFileDialogCallBack{
        void uploadFileDialogCallBack(int type);
    }

    public void onClick(View view) {
        // Cancel also goes through the callback, so the caller learns of it; with a null callback
        // every row only dismisses.
        switch (view.getId()){
            case R.id.tv_select_file:
                if(callBack!=null) callBack.uploadFileDialogCallBack(CHOOSE_FILE);
                break;
            case R.id.tv_select_gallery:
                if(callBack!=null) callBack.uploadFileDialogCallBack(TAKE_PICTURE);
                break;
            case R.id.tv_take_photo:
                if(callBack!=null) callBack.uploadFileDialogCallBack(TAKE_Photo);
                break;
            case R.id.tv_dialog_select_photo_cancle:
                if(callBack!=null) callBack.uploadFileDialogCallBack(CANCEL);
                break;
        }
        // Reached for every click, including any id outside the four cases.
        dismiss();
    }


}
