/*
 * Keeps the server's record of the current login device in step with the phone, and offers a
 * dialog for typing a device name. addLoginDevice asks the login device service to register this
 * device. It then caches, per person ID, a small JSON map holding the Android release and a
 * success flag. syncLoginDeviceIfNeed reads that cache back and calls addLoginDevice again when
 * the release has changed or the last attempt did not succeed. clear writes a failed flag so that
 * the next sync uploads again. Nothing is sent while the user is logged out.
 */
package com.cydetia.view.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.util.LoginUtil;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;

public class LoginDeviceUtil {

    /**
     * Both flags are stored as strings in the cached JSON. Any stored value other than "true" is
     * read back as a failure.
     */
    public static final String DEVICE_FLAG_ADD_SUCCESS = "true";
    public static final String DEVICE_FLAG_ADD_FAIL = "false";

    /**
     * Marks a parameter meant to hold one of the two flag constants. With SOURCE retention it is
     * dropped at compile time, and nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface DeviceSyncFlag {

    }

    /**
     * Builds a centred, non-cancelable dialog and passes the untrimmed text to callback after
     * dismissing. The context is cast to Activity, so any other Context throws ClassCastException.
     * The dialog is shown only when that activity is neither finishing nor destroyed, but it is
     * returned either way.
     */
    public static Dialog showLoginDeviceNameAlert(final Context context, String defaultDevice, final DeviceNameInputCallback callback) {

        final Dialog dlg = new Dialog(context, R.style.Dialog);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_input_login_device, null);
        final TextView titleView = (TextView) layout.findViewById(io.rong.imkit.R.id.dialog_title);
        final EditText dialog_message = (EditText) layout.findViewById(R.id.dialog_message);
        dialog_message.requestFocus();
        // After 100 ms, and only if the input method manager reports active, the soft keyboard is
        // toggled so it can appear for the focused field.
        dialog_message.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dialog_message.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
        final Button button_pos = (Button) layout.findViewById(R.id.button_pos);
        final Button buttonNeg = (Button) layout.findViewById(R.id.button_neg);

        // Title and button texts come from string resources. An empty resource hides that view
        // instead of showing a blank one.
        String title = context.getResources().getString(R.string.prompt_ccb_login_device_edit_name);
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (!StringUtil.isEmpty(defaultDevice)) {
            dialog_message.setHint(defaultDevice);
            dialog_message.setText(defaultDevice);
        }

        String negative = context.getResources().getString(R.string.btn_cancel);
        if (StringUtil.isEmpty(negative)) {
            buttonNeg.setVisibility(View.GONE);
        } else {
            buttonNeg.setText(negative);
            buttonNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        }

        // The confirm button starts disabled, and the text watcher added below is what enables it.
        // Because the watcher is attached after setText, a prefilled default name leaves the
        // button disabled until the text is edited.
        button_pos.setEnabled(Boolean.FALSE);

        String positive = context.getResources().getString(R.string.confirm);
        if (StringUtil.isEmpty(positive)) {
            button_pos.setVisibility(View.GONE);
        } else {
            button_pos.setText(positive);
            button_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    if (callback != null) {
                        String content = dialog_message.getText().toString();
                        callback.onInput(content);
                    }
                }
            });
        }

        dialog_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: input "  " trims to empty, so the button is disabled and given the
                // disabled text colour. "Pixel" enables it with the confirm colour.
                String content = dialog_message.getText().toString().trim().trim();
                if (StringUtil.isNotEmpty(content)) {
                    button_pos.setEnabled(Boolean.TRUE);
                    button_pos.setTextColor(context.getResources().getColorStateList(R.color.dialog_confirm_text));
                } else {
                    button_pos.setEnabled(Boolean.FALSE);
                    button_pos.setTextColor(context.getResources().getColorStateList(com.ralmetra.R.color.primary_text_disabled_material_light));
                }

            }
        });

        dlg.setContentView(layout);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog is 267 dp wide, converted to pixels for this screen, and as tall as its
        // content.
        params.width = PhoneUtil.dip2px(context, 267);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.onWindowAttributesChanged(params);
        // Not cancelable, so the back key does not close it; the two buttons dismiss it.
        dlg.setCancelable(false);

        Activity activity = Activity.class.cast(context);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dlg.show();
        }
        return dlg;
    }

    /**
     * 兼容旧安装包
     *
     * @param context
     */
    public static void compatPreVersion(Context context) {
        //添加登录设备
        addLoginDevice(context);

    }

    public static void addLoginDevice(Context context) {
        //未登录时不上传
        if (!LoginUtil.isLogin()) {
            return;
        }

        // The result is only cached, not returned. A non-null reply whose isSuccess is true
        // records the success flag. A failed reply, a null reply or an error all record the
        // failure flag, so the next sync retries.
        ServiceFactory.getLoginDeviceService(context).addCurrentDevice(new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
            @Override
            public void onSuccess(MReturnObject mReturnObject) {
                if (mReturnObject != null && mReturnObject.isSuccess()) {
                    //server add device success
                    cacheCurLoginDeviceState(DEVICE_FLAG_ADD_SUCCESS);
                } else {
                    //server add device fail
                    cacheCurLoginDeviceState(DEVICE_FLAG_ADD_FAIL);

                }
            }

            @Override
            public void onError(AppException error) {
                cacheCurLoginDeviceState(DEVICE_FLAG_ADD_FAIL);

            }
        });
    }


    /**
     * The cache key is made from the current person ID and "device", so each account on the phone
     * keeps its own entry. The stored version is always the release running now, whatever the
     * flag.
     */
    private static void cacheCurLoginDeviceState(@DeviceSyncFlag String flag) {

        String personID = DJCacheUtil.readPersonID();

        Map<String, String> cacheMap = new HashMap<>();
        //记录当前的系统版本
        cacheMap.put("version", Build.VERSION.RELEASE);

        //记录是否保存到远程服务器
        cacheMap.put("flag", flag);

        //缓存
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(personID, "device"), JSONUtil.toJSON(cacheMap));
    }

    private static String getCurCachedDeviceVersion() {
        Map<String, String> curCacheDeviceMap = getCurCacheDeviceMap();

        // When the map exists but has no version entry, String.valueOf turns the null into the
        // text "null". That does not match a normal release string, so a sync is still triggered.
        return curCacheDeviceMap == null ? null : String.valueOf(curCacheDeviceMap.get("version"));
    }

    private static String getCurCachedDeviceFlag() {
        Map<String, String> curCacheDeviceMap = getCurCacheDeviceMap();

        // A missing cache yields the failure flag. Otherwise only a stored "true" counts as
        // success, so a missing or unexpected flag is treated as failure.
        return curCacheDeviceMap == null ?
                DEVICE_FLAG_ADD_FAIL :
                (DEVICE_FLAG_ADD_SUCCESS.equals(String.valueOf(curCacheDeviceMap.get("flag"))) ? DEVICE_FLAG_ADD_SUCCESS : DEVICE_FLAG_ADD_FAIL);
    }


    @SuppressWarnings("unchecked")
    private static Map<String, String> getCurCacheDeviceMap() {

        String personID = DJCacheUtil.readPersonID();

        //获取
        String cacheDeviceInfo = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(personID, "device"));

        return JSONUtil.parseJSON(cacheDeviceInfo, Map.class);

    }


    /**
     * Example: a cache of version "9" with flag "true" on a phone now running "10" uploads again.
     * The same cache on "9" uploads nothing. Any cache with flag "false" uploads whatever the
     * version.
     */
    public static void syncLoginDeviceIfNeed(Context context) {

        //未登录时不上传
        if (!LoginUtil.isLogin()) {
            return;
        }

        /**
         *
         * 判断当前系统的安卓版本是否与缓存一致，若版本不一致上传当前手机设备
         * 另外上一次提交记录是否成功，若失败本次进行重新提交
         */
        if (!String.valueOf(Build.VERSION.RELEASE).equals(getCurCachedDeviceVersion()) ||
                DEVICE_FLAG_ADD_FAIL.equals(getCurCachedDeviceFlag())) {

            //缓存中无该用户相关信息，上传当前设备
            //or 缓存的安卓版本和当前安卓版本不一致
            addLoginDevice(context);
        }
    }

    public static void clear() {

        // Writing the failure flag forces the next syncLoginDeviceIfNeed for this person ID to
        // upload again.
        cacheCurLoginDeviceState(DEVICE_FLAG_ADD_FAIL);
    }


    public interface DeviceNameInputCallback {
        void onInput(String deviceName);
    }
}
