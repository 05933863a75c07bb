/*
 * Lets a caller pick a picture through a choice dialog, either a bottom sheet or a bottom-anchored
 * alert, and save pictures to disk. Each dialog option starts the PictureSelector gallery or
 * camera with a square 1:1 crop and compression, and the result returns to the caller's activity
 * through startActivityForResult with request code 1 for the gallery or 909 for the camera.
 * cropPhoto sends a Uri to the system crop action with request code 3. The two save methods write
 * a Bitmap as PNG or JPEG. The only state is the lazily created singleton, so the public methods
 * can be called in any order; the bottom-sheet variant needs API 23.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectPicUtil {

    /**
     * Created on the first getInstance call and kept afterwards; the class has no other fields, so
     * every caller shares an instance with no state.
     */
    private static SelectPicUtil utils;

    public static SelectPicUtil getInstance() {
        if (utils == null) {
            utils = new SelectPicUtil();
        }
        return utils;
    }

    /**
     * 处理底部虚拟按键的图层变化的适配
     * 自定义白色底色处理
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        // When the dialog has no window, nothing is changed.
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Reads the display's pixel height, which becomes the top inset of the white layer
            // below.
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Bottom layer is a GradientDrawable with no color set, so nothing is painted above
            // the white layer.
            GradientDrawable dw = new GradientDrawable();

            int dialogHeight = dm.heightPixels;

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = dw;
            drawables[1] = navigationBarDrawable;

            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // Insets the white layer from the top by the full display height: on a 2000 px tall
            // display the white rectangle starts at y = 2000 and fills only what the window
            // extends below that point.
            layerDrawable.setLayerInsetTop(1, dialogHeight);

            // Replaces the window background; showTypeDialog calls this only after show().
            window.setBackgroundDrawable(layerDrawable);
        }
    }

    /**
     * 选择相机 | 相册 | 取消的对话框
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showTypeDialog(final Activity activity) {
        // Bottom sheet holding the shared dialog_select_photo layout; each option dismisses it
        // after launching the picker.
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);

        View root = View.inflate(activity, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = root.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = root.findViewById(R.id.tv_select_camera);

        // 选择图片
        tv_select_gallery.setOnClickListener(v -> {
            // Gallery path with single selection (selectionMode 1), a 1:1 crop and compression;
            // the chosen image reaches the activity's onActivityResult with request code 1.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(1)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(false)// 是否显示拍照按钮
                    .imageFormat(".JPEG")// 拍照保存图片格式后缀
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .cropCompressQuality(10)// 裁剪压缩质量
                    .minimumCompressSize(1)// 小于1kb的图片不压缩
                    .cropWH(100, 100)// 裁剪宽高，设置如果大于图片本身宽高则无效
                    .glideOverride(100, 100)// 图片加载宽高
                    .withAspectRatio(1, 1)// 裁剪比例如16:9 3:2 3:4 1:1 可自定义
                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .previewEggs(true)
                    .forResult(1);
            // The sheet is dismissed right after the picker starts, so it is gone when the user
            // returns.
            dialog.dismiss();
        });

        // 选择照相
        tv_select_camera.setOnClickListener(v -> {
            // Camera path with the same 1:1 crop and compression but saved as .png, answered on
            // request code 909, so onActivityResult must handle both 1 and 909.
            PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .cropCompressQuality(10)// 裁剪压缩质量
                    .minimumCompressSize(1)// 小于1kb的图片不压缩
                    .cropWH(100, 100)// 裁剪宽高，设置如果大于图片本身宽高则无效
                    .glideOverride(100, 100)// 图片加载宽高
                    .withAspectRatio(1, 1)// 裁剪比例如16:9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .forResult(909);
            dialog.dismiss();
        });
        // setContentView must come first, because it builds the sheet whose design_bottom_sheet
        // container is looked up next.
        dialog.setContentView(root);
        View delegateView = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        // A transparent sheet container lets the inflated layout's own background show.
        delegateView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

        dialog.show();
        // The navigation-bar styling is applied after the dialog is shown.
        this.setWhiteNavigationBar(dialog);
    }

    /**
     * AlertDialog variant; imgName is accepted but never used.
     */
    public void showTypeDialog(final Activity activity, String imgName) {
        // Carries no API 23 requirement because it does not call setWhiteNavigationBar; the click
        // handlers start the same gallery (code 1) and camera (code 909) flows.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();

        View root = View.inflate(activity, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = root.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = root.findViewById(R.id.tv_select_camera);

        // 选择图片
        tv_select_gallery.setOnClickListener(v -> {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(1)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(false)// 是否显示拍照按钮
                    .imageFormat(".JPEG")// 拍照保存图片格式后缀
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .cropCompressQuality(10)// 裁剪压缩质量
                    .minimumCompressSize(1)// 小于1kb的图片不压缩
                    .cropWH(100, 100)// 裁剪宽高，设置如果大于图片本身宽高则无效
                    .glideOverride(100, 100)// 图片加载宽高
                    .withAspectRatio(1, 1)// 裁剪比例如16:9 3:2 3:4 1:1 可自定义
                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .previewEggs(true)
                    .forResult(1);
            dialog.dismiss();
        });

        // 选择照相
        tv_select_camera.setOnClickListener(v -> {
            PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .cropCompressQuality(10)// 裁剪压缩质量
                    .minimumCompressSize(1)// 小于1kb的图片不压缩
                    .cropWH(100, 100)// 裁剪宽高，设置如果大于图片本身宽高则无效
                    .glideOverride(100, 100)// 图片加载宽高
                    .withAspectRatio(1, 1)// 裁剪比例如16:9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .forResult(909);
            dialog.dismiss();
        });

        // The window exists once create() has run, so it can be anchored to the bottom and
        // stretched to full width before show().
        Window window = dialog.getWindow();
        //设置窗口出现的位置在底部
        window.setGravity(Gravity.BOTTOM);
        //获取窗口属性
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置窗口属性宽度充满全屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height wraps the inflated layout, so the dialog takes only the space its content needs.
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        window.setAttributes(wl);

        // Installs the layout as the created dialog's custom view before it is shown.
        dialog.setView(root);
        dialog.show();
    }

    //截取图片
    public void cropPhoto(Uri caremaBmp, Activity activity) {
        //调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Hands the image Uri to any activity that answers the crop action; the result comes back
        // on request code 3.
        intent.setDataAndType(caremaBmp, "image/*");
        intent.putExtra("crop", "true");
        //X方向上的比例
        intent.putExtra("aspectX", 1);
        //Y方向上的比例
        intent.putExtra("aspectY", 1);
        //裁剪区的宽
        intent.putExtra("outputX", 150);
        //裁剪区的高
        intent.putExtra("outputY", 150);
        // return-data asks the crop activity to put the cropped 150×150 bitmap in the result
        // Intent's extras.
        intent.putExtra("return-data", true);

        // If no activity handles the crop action, startActivityForResult throws
        // ActivityNotFoundException.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Writes the bitmap into the folder at path under a timestamped name; missing parent folders
     * are created, and a failed write is only printed.
     */
    public void savePicToExternal(Bitmap bitmap, String path) {
        // path names a folder; the file name is added when the stream is opened.
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // The file name is the current time in milliseconds, so a path of "/x" gives
            // "/x/<millis>.png".
            fos = new FileOutputStream(path + "/" + System.currentTimeMillis() + ".png");
            // The data is PNG, matching the .png file name; the quality value is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setPicToView(Bitmap mBitmap, String path, String imgName) {
        // Returns without writing unless external storage is mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream b = null;
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        // imgName is appended with no separator, so path must end with '/': "/a/b/" + "c.jpg"
        // gives "/a/b/c.jpg".
        String fileName = path + imgName;
        try {
            b = new FileOutputStream(fileName);
            // JPEG at quality 100 into the opened stream.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (b != null) {
                try {
                    // Flush and close run in finally, and only when the stream was opened.
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
