/*
 * Builds and shows modal dialogs: a text-input prompt, a two-button confirm, a countdown confirm,
 * a fixed permission notice and an agreement dialog whose text is assembled from protocol entries.
 * Each builder inflates a layout, fills or hides its parts from the strings passed in, wires the
 * buttons to the caller's listeners and sizes the window before showing it. Button handlers never
 * dismiss the dialog themselves, so each listener decides whether to close it. The countdown
 * dialog is a Dialog subclass configured through a Builder: its timer is created in onCreate,
 * started by show() and cancelled by dismiss(). The agreement path collects ClickableText segments
 * through addClickableContent and passes them to showMsgClickableDialog, which turns clickable
 * segments into spans.
 */
package com.cydetia.view.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.main.model.ClickableText;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.CacheProtocolData;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class DJDialogUtil {


    /**
     * Input-dialog overload with no title, no icon, plain (non-password) input and a non-clickable
     * icon. It forwards to the ten-argument form, which adds the icon-clickable flag as false.
     */
    public static Dialog showAlert(Context context, String msg, String negStr,
                                   DJDialogUtil.OnClickListener negLis, String posStr,
                                   DJDialogUtil.OnClickListener posLis,
                                   boolean isCancel) {
        return showAlert(context, null, msg, null, negStr, negLis, posStr, posLis, isCancel, false);
    }

    /**
     * Input-dialog overload with a title. It forwards with a null icon and a non-password field,
     * so the icon view ends up hidden.
     */
    public static Dialog showAlert(Context context, String title, String msg, String negStr,
                                   DJDialogUtil.OnClickListener negLis, String posStr,
                                   DJDialogUtil.OnClickListener posLis,
                                   boolean isCancel) {
        return showAlert(context, title, msg, null, negStr, negLis, posStr, posLis, isCancel, false);
    }

    /**
     * Input-dialog overload with a title and the icon-clickable flag. The icon is still null here,
     * so the icon view is hidden whatever the flag says.
     */
    public static Dialog showAlert(Context context, String title, String msg, String negStr,
                                   DJDialogUtil.OnClickListener negLis, String posStr,
                                   DJDialogUtil.OnClickListener posLis,
                                   boolean isCancel, boolean isIconClickable) {
        return showAlert(context, title, msg, null, negStr, negLis, posStr, posLis, isCancel, false, isIconClickable);
    }

    /**
     * Input-dialog overload with an icon URL and a password flag. The icon is shown but is not
     * clickable.
     */
    public static Dialog showAlert(Context context, String title, String msg, String icon, String negStr,
                                   DJDialogUtil.OnClickListener negLis, String posStr,
                                   DJDialogUtil.OnClickListener posLis,
                                   boolean isCancel, boolean isPassword) {
        return showAlert(context, title, msg, icon, negStr, negLis, posStr, posLis, isCancel, isPassword, false);
    }

    /**
     * Builds the input dialog. The EditText's text, trimmed, is handed to whichever button
     * listener fires. The positive button stays disabled until the field holds at least one
     * non-whitespace character.
     */
    public static Dialog showAlert(Context context, String title, String msg, String icon, String negStr,
                                   DJDialogUtil.OnClickListener negLis, String posStr,
                                   DJDialogUtil.OnClickListener posLis,
                                   boolean isCancel, boolean isPassword, boolean isIconClickable) {
        final Dialog dlg = new Dialog(context, R.style.Dialog);
        LinearLayout lay = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_input, null);

        final TextView tv_title = (TextView) lay.findViewById(R.id.dialog_title);

        final ImageView dialog_iv = (ImageView) lay.findViewById(R.id.dialog_iv);
        // With an empty icon the view is GONE, so it takes no space in the layout.
        if (StringUtil.isNotEmpty(icon)) {
            dialog_iv.setVisibility(View.VISIBLE);
            com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.displayImage(icon, dialog_iv, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // After each successful load, the URL is removed from the image loader's disk
                    // and memory caches, so the next display of the same URL cannot be served from
                    // them and fetches the image again.
                    DiskCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getMemoryCache());
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        }else {
            dialog_iv.setVisibility(View.GONE);
        }

        // A disabled view does not deliver clicks, so the listener below only reloads the icon
        // when isIconClickable is true. A click re-displays the same URL, which is uncached by
        // then, so it acts as a refresh of the image.
        dialog_iv.setEnabled(isIconClickable);
        dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.displayImage(icon, dialog_iv, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        //这里删除表面上的imageUrl以及内存缓存，
                        DiskCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache(icon, ImageLoader.getInstance().getMemoryCache());
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }
        });
        EditText dialog_message = lay.findViewById(R.id.dialog_message);
        // Focus is requested before the delayed keyboard toggle so the soft keyboard, once shown,
        // targets this field.
        dialog_message.requestFocus();
        // Password mode only masks the characters. The text passed to listeners is still the plain
        // trimmed content.
        if (isPassword) {
            dialog_message.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The keyboard toggle is posted 100 ms later so it runs after the dialog window has been
        // shown at the end of this method. It only toggles when the input method manager reports
        // an active connection.
        dialog_message.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dialog_message
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);

        final Button button_pos = (Button) lay.findViewById(R.id.button_pos);
        final Button button1 = (Button) lay.findViewById(R.id.button_neg);

        if (StringUtil.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        // msg is shown as a hint, not as prefilled text, so it never reaches the listeners' msg
        // argument.
        if (!StringUtil.isEmpty(msg)) {
            dialog_message.setHint(msg);
        }

        if (StringUtil.isEmpty(negStr)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(negStr);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass 0 as which, so a listener shared by both buttons cannot
                    // tell them apart by that argument. The text is read at click time, not when
                    // the dialog is built.
                    if (negLis != null) {
                        String etMsg = dialog_message.getText().toString().trim();
                        negLis.onClick(dlg, 0, etMsg);
                    }
                }
            });
        }
        // The button starts disabled because the field starts empty. The watcher below re-enables
        // it once text appears.
        button_pos.setEnabled(false);

        if (StringUtil.isEmpty(posStr)) {
            button_pos.setVisibility(View.GONE);
        } else {
            button_pos.setText(posStr);
            button_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posLis != null) {
                        String etMsg = dialog_message.getText().toString().trim();
                        posLis.onClick(dlg, 0, etMsg);
                    }
                }
            });
        }

        // Only afterTextChanged acts. On every edit it switches the positive button between
        // enabled with the confirm color and disabled with the disabled color, based on the
        // trimmed text.
        dialog_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input such as "   " trims to empty, so it keeps the button
                // disabled.
                String trim = dialog_message.getText().toString().trim().trim();
                if (StringUtil.isNotEmpty(trim)) {
                    button_pos.setEnabled(true);
                    button_pos.setTextColor(context.getResources().
                            getColorStateList(R.color.dialog_confirm_text));
                } else {
                    button_pos.setEnabled(false);
                    button_pos.setTextColor(context.getResources().
                            getColorStateList(R.color.primary_text_disabled_material_light));
                }
            }
        });

        // The content view is set before the window attributes are read and changed, so the size
        // applies to the inflated layout. The width is 267 passed through PhoneUtil.dip2px, and
        // the height wraps the content.
        dlg.setContentView(lay);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = PhoneUtil.dip2px(context, 267); //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        //当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改,也可以用setAttributes
        dlg.onWindowAttributesChanged(p);
        // isCancel controls only back-key cancelling here. Touch-outside behavior is left to the
        // dialog style.
        dlg.setCancelable(isCancel);
        dlg.show();
        return dlg;
    }


    /**
     * Plain confirm dialog with a text message and DialogInterface listeners. It has the same
     * layout rules as the input dialog but no input field and no disabled state.
     */
    public static Dialog showAlert(Context context, String title, String msg, String negStr,
                                   DialogInterface.OnClickListener negLis, String posStr,
                                   DialogInterface.OnClickListener posLis,
                                   boolean isCancel) {
        final Dialog dlg = new Dialog(context, R.style.Dialog);
        LinearLayout lay = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm2, null);
        final TextView tv_title = (TextView) lay.findViewById(R.id.dialog_title);
        final TextView dialog_message = (TextView) lay.findViewById(R.id.dialog_message);
        final Button button_pos = (Button) lay.findViewById(R.id.button_pos);
        final Button button1 = (Button) lay.findViewById(R.id.button_neg);
        if (StringUtil.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        if (!StringUtil.isEmpty(msg)) {
            dialog_message.setText(msg);
        }

        // An empty label hides that button entirely. With both labels empty and isCancel false,
        // the dialog can only be closed from code.
        if (StringUtil.isEmpty(negStr)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(negStr);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negLis != null) {
                        negLis.onClick(dlg, 0);
                    }
                }
            });
        }

        if (StringUtil.isEmpty(posStr)) {
            button_pos.setVisibility(View.GONE);
        } else {
            button_pos.setText(posStr);
            button_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posLis != null) {
                        posLis.onClick(dlg, 0);
                    }
                }
            });
        }
        dlg.setContentView(lay);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = PhoneUtil.dip2px(context, 267); //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        //当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改,也可以用setAttributes
        dlg.onWindowAttributesChanged(p);
        dlg.setCancelable(isCancel);
        dlg.show();
        return dlg;
    }

    /**
     * Builds a countdown dialog for the given activity and shows it only while the activity is
     * neither finishing nor destroyed. The dialog is returned even when it is not shown, so
     * callers must not assume it is visible.
     */
    public static TimerDialog showTimerAlert(BaseActivity activity, String title, String msg, String negStr,
                                             DialogInterface.OnClickListener negLis, String posStr,
                                             DialogInterface.OnClickListener posLis, boolean isCancel,
                                             int timeCount, TimerDialog.TimeCountDownFinish timeCountDownFinish) {

        TimerDialog timerDialog = new TimerDialog.Builder(activity)
                .timeCount(timeCount)
                .title(title)
                .isCancel(isCancel)
                .message(msg)
                .negStr(negStr)
                .posStr(posStr)
                .negLis(negLis)
                .posLis(posLis)
                .timeCountDownFinish(timeCountDownFinish)
                .build();
        // Showing a dialog on a finishing or destroyed activity fails at the window level.
        // Skipping show() here also means the timer never starts.
        boolean isRunning = !activity.isFinishing() && !activity.isDestroyed();
        if (isRunning) {
            timerDialog.show();
        }
        return timerDialog;
    }

    /**
     * Confirm dialog whose positive button label counts down. It is the tick handler for its own
     * CustomCountDownTimer. All text fields must be set through the Builder or the setters before
     * the first show(), because onCreate reads them once.
     */
    public static class TimerDialog extends Dialog implements CustomCountDownTimer.ICountDownHandler {
        private String title;
        private String message;

        private String negStr;
        private String posStr;

        private DialogInterface.OnClickListener negLis;
        private DialogInterface.OnClickListener posLis;

        private boolean isCancel;

        /**
         * Kept as a field because onTicker and onFinish rewrite its label after onCreate has run.
         */
        private Button button_pos;


        /**
         * Created in onCreate, which the first show() triggers. startTimer and stopTimer rely on
         * it having been created by then.
         */
        private CustomCountDownTimer timer;
        private int timeCount;

        private TimeCountDownFinish timeCountDownFinish;
        private BaseActivity activity;

        public TimerDialog(Context context) {
            super(context);
        }

        public TimerDialog(Context context, int theme) {
            super(context, theme);
        }

        protected TimerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        /**
         * Runs on the first show(). It binds the views, applies the same hide-if-empty rules as
         * the static builders, sizes the window and creates the timer with timeCount.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_timer);
            button_pos = findViewById(R.id.button_pos);
            final TextView tv_title = findViewById(R.id.dialog_title);
            final TextView tv_message = findViewById(R.id.dialog_message);
            final Button button1 = findViewById(R.id.button_neg);

            if (StringUtil.isEmpty(title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }

            if (!StringUtil.isEmpty(message)) {
                tv_message.setText(message);
            }

            if (StringUtil.isEmpty(negStr)) {
                button1.setVisibility(View.GONE);
            } else {
                button1.setText(negStr);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negLis != null) {
                            negLis.onClick(TimerDialog.this, 0);
                        }
                    }
                });
            }

            if (StringUtil.isEmpty(posStr)) {
                button_pos.setVisibility(View.GONE);
            } else {
                button_pos.setText(posStr);
                button_pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (posLis != null) {
                            posLis.onClick(TimerDialog.this, 0);
                        }
                    }
                });
            }


            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                p.gravity = Gravity.CENTER;
                // The width uses the activity stored by the Builder, so a dialog built without
                // setActivity has no context for this conversion.
                p.width = PhoneUtil.dip2px(activity, 267); //宽度
                p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
                //当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改,也可以用setAttributes
                onWindowAttributesChanged(p);
            }

            // Unlike the static builders, isCancel here also controls cancelling by a touch
            // outside the dialog.
            setCancelable(isCancel);
            setCanceledOnTouchOutside(isCancel);
            // The timer is built only after the views exist, so its first tick finds button_pos
            // bound.
            timer = new CustomCountDownTimer(timeCount, this);

        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNegStr(String negStr) {
            this.negStr = negStr;
        }

        public void setPosStr(String posStr) {
            this.posStr = posStr;
        }

        public void setNegLis(DialogInterface.OnClickListener negLis) {
            this.negLis = negLis;
        }

        public void setPosLis(DialogInterface.OnClickListener posLis) {
            this.posLis = posLis;
        }

        public void setTimeCount(int timeCount) {
            this.timeCount = timeCount;
        }

        public void setTimeCountDownFinish(TimeCountDownFinish timeCountDownFinish) {
            this.timeCountDownFinish = timeCountDownFinish;
        }

        public void isCancel(boolean cancel) {
            isCancel = cancel;
        }

        public void setActivity(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * super.show() runs first so that onCreate has created the timer before startTimer uses
         * it.
         */
        @Override
        public void show() {
            super.show();
            startTimer();
        }

        /**
         * The timer is cancelled before the window goes away, so no tick tries to relabel a
         * dismissed dialog.
         */
        @Override
        public void dismiss() {
            stopTimer();
            super.dismiss();
        }

        private void startTimer() {
            timer.start();
        }

        private void stopTimer() {
            timer.cancel();
        }


        /**
         * Called by the timer with the seconds remaining. For example, posStr "确定" with timeLeft 5
         * gives the label "确定（5s）", using full-width parentheses.
         */
        @Override
        public void onTicker(int timeLeft) {
            String textTimer = posStr + "（" + timeLeft +"s）";
            button_pos.setText(textTimer);
        }

        /**
         * Restores the plain label, then hands this dialog to the finish callback. Closing or
         * acting on the dialog is up to that callback.
         */
        @Override
        public void onFinish() {
            button_pos.setText(posStr);
            if (timeCountDownFinish != null) {
                timeCountDownFinish.onTimerFinish(this);
            }
        }

        /**
         * Collects the dialog settings and copies them onto a new TimerDialog in build(). Unset
         * values stay null, 0 or false, and an empty posStr or negStr hides that button.
         */
        public static class Builder {

            private BaseActivity activity;
            private String title;
            private String message;

            public Builder(BaseActivity activity) {
                this.activity = activity;
            }

            public Builder title(String title){
                this.title = title;
                return this;
            }

            public Builder message(String message){
                this.message = message;
                return this;
            }

            private String negStr;
            private String posStr;

            public Builder negStr(String negStr){
                this.negStr = negStr;
                return this;
            }

            public Builder posStr(String posStr){
                this.posStr = posStr;
                return this;
            }

            private int timeCount;

            public Builder timeCount(int timeCount){
                this.timeCount = timeCount;
                return this;
            }

            private DialogInterface.OnClickListener negLis;
            private DialogInterface.OnClickListener posLis;

            public Builder negLis(DialogInterface.OnClickListener negLis){
                this.negLis = negLis;
                return this;
            }

            public Builder posLis(DialogInterface.OnClickListener posLis){
                this.posLis = posLis;
                return this;
            }

            private TimeCountDownFinish timeCountDownFinish;

            public Builder timeCountDownFinish(TimeCountDownFinish timeCountDownFinish){
                this.timeCountDownFinish = timeCountDownFinish;
                return this;
            }

            private boolean isCancel;

            public Builder isCancel(boolean isCancel){
                this.isCancel = isCancel;
                return this;
            }


            /**
             * Each call creates a new dialog, so one Builder can produce several independent
             * dialogs with the same settings.
             */
            public TimerDialog build(){
                // The activity becomes both the dialog's context and the context used for sizing
                // in onCreate.
                final TimerDialog dlg = new TimerDialog(activity, R.style.Dialog);
                dlg.setActivity(activity);
                dlg.setTitle(title);
                dlg.setMessage(message);
                dlg.setNegStr(negStr);
                dlg.setPosStr(posStr);
                dlg.setNegLis(negLis);
                dlg.setPosLis(posLis);
                dlg.setTimeCount(timeCount);
                dlg.setTimeCountDownFinish(timeCountDownFinish);
                dlg.isCancel(this.isCancel);
                return dlg;
            }
        }

        /**
         * Callback run once the countdown ends, after the positive label has been restored.
         */
        public abstract static class TimeCountDownFinish{
            public abstract void onTimerFinish(TimerDialog timerDialog);
        }
    }


    /**
     * Shows a fixed storage and phone-state permission explanation. The activity context must be
     * an Activity, because it is cast for the running check before showing.
     */
    public static Dialog showDynamicPermissionAlert(Context context, String title, String negStr,
                                                    DialogInterface.OnClickListener negLis, String posStr,
                                                    DialogInterface.OnClickListener posLis, boolean isCancel) {
        final Dialog dlg = new Dialog(context, R.style.Dialog);
        LinearLayout lay = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_confirm, null);
        TextView tv_title = (TextView) lay.findViewById(R.id.dialog_title);
        if (StringUtil.isNotBlank(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // The message is fixed text with only the app name filled in from
        // Configuration.getAppName.
        StringBuilder msgSb = new StringBuilder();
        msgSb.append("为了切实保护用户隐私权，在您使用")
                .append(Configuration.getAppName(context))
                .append("时需要使用您手机如下权限，请确认开启：\n\n")
                .append("1、存储权限：用于文件缓存和图片上传等功能。")
                .append("\n")
                .append("2、读取手机状态权限：用于记录您的登录设备，提高账户安全性。");
        TextView dialog_message = (TextView) lay.findViewById(R.id.dialog_message);
        dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
        dialog_message.setText(msgSb.toString());
        dialog_message.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Unlike the other builders, a blank label keeps the layout's default text instead of
        // hiding the button, so both buttons are always visible here.
        Button button_pos = lay.findViewById(R.id.button_pos);
        if (StringUtil.isNotBlank(posStr)) {
            button_pos.setText(posStr);
        }

        Button button_neg = lay.findViewById(R.id.button_neg);
        if (StringUtil.isNotBlank(negStr)) {
            button_neg.setText(negStr);
        }

        // Listeners are attached whether or not a label was given. A null listener makes that
        // button do nothing.
        button_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negLis!=null) {
                    negLis.onClick(dlg, 0);
                }
            }
        });
        button_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posLis!=null) {
                    posLis.onClick(dlg, 0);
                }
            }
        });
        dlg.setContentView(lay);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = PhoneUtil.dip2px(context, 267); //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        dlg.onWindowAttributesChanged(p);
        dlg.setCancelable(isCancel);
        // The dialog is returned even when the activity is finishing or destroyed and show() is
        // skipped.
        boolean isRunning = !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
        if (isRunning) {
            dlg.show();
        }
        return dlg;
    }


    /**
     * Ensures the user has agreed to the listed protocols before listener.onGrant runs. The dialog
     * appears when ProtocolUtil says it is needed or when showAgreedDialog forces it. In every
     * other case, including an empty protocol list, onGrant is called at once on the calling
     * thread.
     */
    public static void showPrivacyAndPolicyAlert(Context context, OnGrantPrivacyAndPolicy listener, boolean showAgreedDialog) {
        if (ProtocolUtil.isShowPrivacyAndPolicyAlert() || showAgreedDialog) {
            List<ClickableText> clickableTexts =  new ArrayList<>();

            // Segments are built in reading order. For example, two protocols A and B give
            // "我们更新了", "《A》", "、", "《B»" and then the closing paragraph, which is five entries.
            List<LoginProtocolView.Protocol> protocolList = ProtocolUtil.listProtocols();
            if (protocolList != null && protocolList.size() > 0) {
                addClickableContent(context, clickableTexts, "我们更新了", null);

                for (int i = 0; i < protocolList.size(); i++) {
                    addClickableContent(context, clickableTexts, null, protocolList.get(i));
                    // A separator goes between names only, so nothing follows the last one.
                    if (i != protocolList.size() - 1) {
                        addClickableContent(context, clickableTexts, "、", null);
                    }
                }

                addClickableContent(context, clickableTexts,
                        "。用户协议作为党群同心APP提供服务的依据，确定你在何种条件、以何种方式使用本应用级本应用的服务。" +
                                "个人信息保护政策帮助你了解我们为什么、以及如何收集、储存、使用、保护你的个人信息。" +
                                "自2020年1月1日起，如果你继续使用党群同心app即表示你同意相关的《用户协议》及《个人信息保护政策》。", null);

                // The decline handler turns off the push SDK's data collection authorization and
                // smart push, records the refusal and exits the app. The agree handler records
                // consent, dismisses the dialog and then calls onGrant.
                showMsgClickableDialog(context, "用户协议及个人信息保护政策", clickableTexts, "暂不使用", (dialog, which) -> {
                    JCollectionAuth.setAuth(GlobalApplication.getContext(), false);
                    JPushInterface.setSmartPushEnable(GlobalApplication.getContext(), false);
                    dialog.dismiss();
                    // The refusal is recorded before exitApp so the stored state survives the
                    // exit.
                    CacheProtocolData.getInstance().cacheStateDeny();
                    GlobalApplication globalApplication = (GlobalApplication) context.getApplicationContext();
                    globalApplication.exitApp(null);
                }, "同意", (dialog, which) -> {
                    // Consent is stored before onGrant, so code run from the callback already sees
                    // the granted state.
                    CacheProtocolData.getInstance().cacheStateGrant();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onGrant();
                    }
                });
            } else {
                if (listener != null) {
                    listener.onGrant();
                }
            }
        } else {
            if (listener != null) {
                listener.onGrant();
            }
        }
    }

    /**
     * Renders msgTexts into one TextView. Plain segments are appended as they are, and clickable
     * segments become spans that call their ClickableText listener. The dialog cannot be
     * cancelled, so only the buttons' listeners can close it.
     */
    private static void showMsgClickableDialog(Context context, String title, List<ClickableText> msgTexts,
                                               String negStr, DialogInterface.OnClickListener negLis,
                                               String posStr, DialogInterface.OnClickListener posLis) {
        final Dialog dlg = new Dialog(context, R.style.Dialog);
        LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);

        TextView tv_title = lay.findViewById(R.id.dialog_title);
        TextView dialog_message = lay.findViewById(R.id.dialog_message);
        Button button_pos = lay.findViewById(R.id.button_pos);
        Button button1 = lay.findViewById(R.id.button_neg);

        if (StringUtil.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        if (msgTexts != null) {
            for (int i = 0; i < msgTexts.size(); i++) {
                ClickableText clickableText = msgTexts.get(i);
                // Null or blank segments are skipped without leaving a gap.
                if (clickableText == null || !StringUtil.isNotBlank(clickableText.getContent())) {
                    continue;
                }
                // The span covers the whole segment, so tapping anywhere on 《name》 triggers it.
                if (clickableText.isClickable()) {
                    SpannableString spannableString = new SpannableString(clickableText.getContent());
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (clickableText.getClickListener() != null) {
                                clickableText.getClickListener().onClick();
                            }
                        }

                        // The link is drawn without an underline, in the theme's "titleColor",
                        // which matches the positive button.
                        @Override
                        public void updateDrawState(TextPaint ds)
                        {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            int titleColor = ThemeEngine.getInstance().getColor("titleColor");
                            ds.setColor(titleColor);
                        }
                    };
                    spannableString.setSpan(clickableSpan, 0, spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog_message.append(spannableString);
                } else {
                    dialog_message.append(clickableText.getContent());
                }
            }

            // Without a LinkMovementMethod, taps on ClickableSpans are not dispatched.
            dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (StringUtil.isEmpty(negStr)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(negStr);
            button1.setOnClickListener(v -> {
                if (negLis != null) {
                    negLis.onClick(dlg, 0);
                }
            });
        }

        if (StringUtil.isEmpty(posStr)) {
            button_pos.setVisibility(View.GONE);
        } else {
            button_pos.setTextColor(ThemeEngine.getInstance().getColor("titleColor"));
            button_pos.setText(posStr);
            button_pos.setOnClickListener(v -> {
                if (posLis != null) {
                    posLis.onClick(dlg, 0);
                }
            });
        }

        dlg.setContentView(lay);
        Window window = dlg.getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            // The width is 80% of the screen and the height is 4/3 of that. For example, a 1080 px
            // screen gives a width of 864 and a height of 864 * 4 / 3 = 1152.
            p.width = (int) (((float)ScreenUtil.getScreenWidth(context)) * 0.8f); //宽度
            p.height = p.width * 4 / 3; //高度
            //当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改,也可以用setAttributes
            dlg.onWindowAttributesChanged(p);
        }

        // This is forced off whatever the caller wants, so the back key cannot bypass the agree or
        // decline choice.
        dlg.setCancelable(false);
        boolean isRunning;
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older versions check
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isRunning =  !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
        } else {
            isRunning = !((Activity)context).isFinishing();
        }
        if (isRunning) {
            dlg.show();
        }
    }

    /**
     * Adds one segment. A null protocol means directContent is plain text. Otherwise the protocol
     * name, wrapped in 《》, becomes a clickable segment that opens that protocol's detail page.
     */
    private static void addClickableContent(Context context,
                                            List<ClickableText> clickableTexts,
                                            String directContent,
                                            LoginProtocolView.Protocol protocol) {
        if (protocol == null) {
            clickableTexts.add(new ClickableText(directContent, false, null));
        } else {
            // directContent is ignored whenever a protocol is given.
            String protTitle = "《" + protocol.getName() + "》";
            clickableTexts.add(new ClickableText(protTitle,
                    true, () -> ProtocolUtil.openProtocolDetailWeb(context, protocol)));
        }
    }

    /**
     * Input-dialog callback. msg is the trimmed field text read at click time.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which, String msg);
    }

    /**
     * Called once the agreement is accepted, or right away when no agreement dialog is needed.
     */
    public interface OnGrantPrivacyAndPolicy {
        void onGrant();
    }
}
