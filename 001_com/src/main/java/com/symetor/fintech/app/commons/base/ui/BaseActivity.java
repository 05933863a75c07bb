/*
 * Serves as the abstract base for this app's screens. onCreate runs its setup in a fixed order:
 * login gate, variables, layout, status bar, portrait lock, dialog-tool setup, stack registration,
 * subclass views and data, and finally the optional saturation filter. It also adds helpers to
 * start activities by class, show toasts, show a counted loading dialog and tag network requests,
 * which onDestroy cancels. The permission flows share mPermissions, mPermissionsrequestCode, is48
 * and the explanation-text fields, and report through authorizationSuccessful and
 * authorizationFailed. When message[0] is "1", denial times are kept in the "permissionsData"
 * preferences, and a denied permission is not asked again until DateUtil.getIntervalDays reports
 * at least 2.
 */
package com.symetor.fintech.app.commons.base.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.BaseModuleInitializer;
import com.symetor.fintech.app.commons.base.ui.view.IView;
import com.symetor.fintech.app.commons.base.utils.DateUtil;
import com.symetor.fintech.app.commons.base.utils.dialog.CommonBaseTools;
import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.commons.base.utils.stack.RequestManager;
import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.commons.base.widget.dialog.DialogFactory;
import com.symetor.fintech.app.commons.base.widget.dialog.YesOrNoDialog;
import com.symetor.fintech.app.commons.base.widget.statusbar.StatusBarCompat;
import com.symetor.fintech.app.commons.base.widget.toast.ToastUtils;
import com.symetor.fintech.commons.base.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements IView, IActivityStarter, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /*
     * 基础图标展示模式
     * 00-正常模式
     * 01-灰色模式
     * */
    private Boolean isSpecial = false;

    /**
     * Returns mActivity, which is assigned only at the start of onCreate, so this is null if
     * called before onCreate runs.
     */
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * The activity implements IActivityStarter itself, so the starter handed out is this same
     * instance.
     */
    public IActivityStarter getActivityStarter() {
        return this;
    }

    public boolean needLogin() {
        return true;
    }

    /**
     * Gates the saturation step at the end of onCreate. A subclass returning false skips that step
     * entirely, leaving the decor view's layer type untouched.
     */
    protected boolean useSpecial() {
        return true;
    }

    /**
     * On API 26, when the theme is translucent or floating, the request is dropped instead of
     * passed on, because the framework throws for fixed orientations there. onCreate's portrait
     * lock goes through this override, so such screens stay unlocked.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //Android 8.0 透明或浮动窗口不允许固定方向
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {

        } else {

            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // When loginInterceptor returns false, onCreate ends here: no layout, no AppManager
        // registration and no initView or init. onDestroy will still run its cleanup for this
        // instance.
        if (!loginInterceptor()) {
            return;
        }
        initVariables();
        // The window feature must be requested before setContentView; once content is added, the
        // framework rejects the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout id of 0 skips setContentView, leaving the subclass to supply its content in
        // initView or init.
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // 浅色状态栏（深色图标）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // This goes through the setRequestedOrientation override above, so translucent screens on
        // API 26 are not locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before initView and init, so CommonBaseTools is already configured when subclass
        // setup code runs.
        initBaseDialog();
        // Paired with removeActivity in onDestroy; the stack holds the instance until then.
        AppManager.getAppManager().addActivity(mActivity);
        initView();
        init();

        //是否使用选中置灰模式
        if (useSpecial()) {
            // "00" clears the flag and "01" sets it. Any other mode value leaves isSpecial
            // unchanged, which is false on a fresh instance.
            if ("00".equals(BaseModuleInitializer.baseColorMode)) {
                isSpecial = false;
            } else if ("01".equals(BaseModuleInitializer.baseColorMode)) {
                isSpecial = true;
            }
            // Saturation 0 renders the window in grayscale, and 1 leaves colours unchanged. The
            // filter is applied to a hardware layer on the decor view, so every child drawn inside
            // it is affected. Whenever useSpecial is true, the layer is set even in normal mode.
            Paint mPaint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(isSpecial ? 0 : 1);
            mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        }
    }

    /**
     * Runs once per created activity. With a network connection it hands this activity to
     * CommonBaseTools; without one it switches the tool to debuggable dialogs, and this method
     * never switches that back to false.
     */
    private void initBaseDialog() {
        CommonBaseTools commonBaseTools=CommonBaseTools.getInstance();
        //检查网络状态

        boolean isNetworkConnected=CommonBaseTools.isNetworkConnected(mActivity);
        if(isNetworkConnected){
            commonBaseTools.getContext(mActivity);
        }else{
            //该 CommonBaseTools所有的Dialog将会使用debug版本
            commonBaseTools.setDebuggableDialog(true);
        }

    }

    /*
    * 是否需要登录
    * */
    protected boolean loginInterceptor() {
        // The default lets every screen through. Returning false aborts onCreate right after
        // super.onCreate and mActivity are set.
        return true;
    }

    /**
     * Runs before setContentView, so views from getLayout are not yet available here.
     */
    protected void initVariables() {
    }

    /**
     * 获取布局id
     */
    @LayoutRes
    protected abstract int getLayout();

    /**
     * 初始化view(将控件注册写在这里)
     */
    protected abstract void initView();

    /**
     * 初始化界面展示数据，可在这里加载数据
     */
    protected void init() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Holds this same instance once onCreate starts. It is the Context used for intents, dialogs
     * and RxPermissions throughout the class.
     */
    protected BaseActivity mActivity;


    /**
     * 无参跳转
     *
     * @param targetClass 跳转目标
     */
    public void startActivity(Class<?> targetClass) {
        // A request code of -1 makes the framework treat the launch as a plain start, so
        // onActivityResult is not called for it.
        startActivityForResult(targetClass, -1);
    }

    /**
     * 有返回结果跳转
     *
     * @param targetClass 目标
     * @param requestCode 请求结果
     */
    public void startActivityForResult(Class<?> targetClass, int requestCode) {
        // Every class-based overload funnels into the three-argument version below.
        startActivityForResult(targetClass, null, requestCode);
    }

    /**
     * 有参跳转
     *
     * @param targetClass 目标
     * @param bundle      参数
     */
    public void startActivity(Class<?> targetClass, Bundle bundle) {
        startActivityForResult(targetClass, bundle, -1);
    }

    /**
     * 有数据返回，有参数跳转
     *
     * @param targetClass 目标
     * @param bundle      参数
     * @param requestCode 请求结果
     */
    public void startActivityForResult(Class<?> targetClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, targetClass);
        // A null bundle is allowed and simply adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示toast提示框，内容超过10个字时长时间显示
     *
     * @param msg 提示内容文本
     */
    public void showToast(String msg) {
        // The duration flag is 0 for messages of up to 10 characters and 1 for longer ones. For
        // example, "Saved" (5 characters) gives 0, and a 12-character message gives 1. A null msg
        // throws at msg.length().
        int showTime = 0;
        if (msg.length() > 10) {
            showTime = 1;
        }
        ToastUtils.show(this, msg, showTime);
    }

    public void showToast(String msg, @DrawableRes int bgColor) {
        int showTime = 0;
        if (msg.length() > 10) {
            showTime = 1;
        }
        ToastUtils.show(this, msg, showTime);
    }

    //    获取权限
    private String[] mPermissions;
    /**
     * Holds the request code and permission set of the most recent accessPermissions call.
     * onPermissionsGranted, onPermissionsDenied and onActivityResult read these shared values.
     */
    private int mPermissionsrequestCode;
    //  获取权限标题
    protected String tv_title_Text = "";
    /**
     * These texts are assigned only by calls that pass at least three message items, and they are
     * never reset. Once set, they keep overriding the default titles in showPermissionDialog for
     * later calls that pass fewer items.
     */
    protected String tv_content_Text = "";

    /**
     * 获取权限
     * message[0]是否走48小时   message[1]自定义说明标题  message[2]自定义说明内容
     */
    boolean is48 = false;
    /***
     * 错误成功都返回
     * @param applicationAuthorization 应用权限名称
     * @param permName     提示描述需要权限（弹窗消息）
     * @param permRequestCode 请求码
     * @param strings      权限
     * @param message      message[0] 是否走48小时("0"为不走  "1"为走)；message[1] 自定义说明标题；message[2] 自定义说明内容
     */
    public void accessPermissionsOneResult(String applicationAuthorization, String permName, int permRequestCode, String[] strings, String... message) {
        // An empty or null description is replaced by a default text, which becomes the dialog
        // content.
        if (permName == null || "".equals(permName)) {
            permName = "\u83b7\u53d6\u76f8\u5173\u6743\u9650";
        }
        // Collects the permissions that are due for a prompt when the is48 timing rule is active.
        List mapList = new ArrayList();
        // Reset on every call so that a previous call's flag cannot leak into this one; only
        // message[0] equal to "1" enables the rule.
        is48 = false;
//      判断权限48小时是否弹框
        if (message != null && message.length > 0) {
            if (message[0] != null) {
                if ("1".equals(message[0])) {
                    is48 = true;
                } else {
                    is48 = false;
                }
            }
        }
        mPermissionsrequestCode = permRequestCode;
        mPermissions = strings;
//        自定义说明标题
        if (message.length > 2) {
            tv_title_Text = message[1];
            tv_content_Text = message[2];
        }
//            首先，if(){}else{} 判断是否已有权限
//            无权限，权限获取动态化，出弹框较慢，导致提示信息一直显示，需增加一层弹框
//            有权限，走
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            authorizationSuccessful(mPermissionsrequestCode);
        } else {
//            判断是否弹框//true需要；false不需要弹框
            try {
                // Under the timing rule, each permission is checked on its own. It is due when it
                // has no stored time or when the interval since the stored time is at least 2.
                if (is48) {
                    for (int i = 0; i < strings.length; i++) {
                        SharedPreferences sharedPreferences = getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                        String time = sharedPreferences.getString(strings[i], "");
                        Log.e("BaseActivity", "\u6743\u96501time---" + time);
                        if (time == null || "".equals(time)) {//弹框
                            Log.e("BaseActivity", "\u6743\u96502---" + strings[i]);
                            mapList.add(strings[i]);//弹框添加
                        } else {
//                            判断直接是否弹框 false不弹直接返回失败，true去弹框
                            if (DateUtil.getIntervalDays(time, DateUtil.getTime()) >= 2) {//弹框
                                Log.e("BaseActivity", "\u6743\u96501---" + strings[i]);
                                mapList.add(strings[i]);//弹框添加
                                continue;
                            }
                        }
                    }
                    // When nothing is due, failure is reported without a prompt.
                    if (mapList == null || mapList.size() == 0) {
                        authorizationFailed(permRequestCode);
                        return;
                    }
                    // Narrows strings to the due permissions, so the dialog, the system prompt and
                    // the stored times cover only these. For example, a request for CAMERA and
                    // RECORD_AUDIO, where CAMERA was denied less than 2 intervals ago, becomes
                    // just RECORD_AUDIO.
                    strings = new String[mapList.size()];
                    for (int i = 0; i < mapList.size(); i++) {
                        strings[i] = (String) mapList.get(i);
                    }
                }

                // Shows the explanation dialog before the system prompt and keeps it in
                // alertDialog so the callback can dismiss it.
                showPermissionDialog(strings, permName);
                // A final copy is needed for the anonymous Consumer, because strings is reassigned
                // above and so is not effectively final.
                final String[] requestedPermissions = strings;
//            权限监听
                new RxPermissions(mActivity)
                        .request(strings)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                alertDialog.dismiss();
                                if (aBoolean) {
                                    authorizationSuccessful(mPermissionsrequestCode);
                                } else {
                                    // Failure is reported before any denial times are written.
                                    authorizationFailed(permRequestCode);

                                    if (is48) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        for (String perm : requestedPermissions) {
                                            String time = sharedPreferences.getString(perm, "");
//                                      判断数据是否存在  null 不存在，走存储数据
                                            if (time == null || "".equals(time)) {
                                                // The denial time is stored under each requested
                                                // permission, the key the due check above reads.
                                                edit.putString(perm, DateUtil.getTime());
                                                edit.commit();
                                            } else {
                                                // An existing entry is refreshed only once its
                                                // interval reaches 2, which matches the due test
                                                // used before prompting.
                                                int days = DateUtil.getIntervalDays(time, DateUtil.getTime());
//                                            间隔不少于2天，更新记录时间
                                                if (days >= 2) {
                                                    edit.putString(perm, DateUtil.getTime());
                                                    edit.commit();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Any exception in this flow is only logged, so neither authorizationSuccessful
                // nor authorizationFailed runs for it.
                Log.e("BaseActivity", "\u6743\u9650\u5f02\u5e38--" + e.getMessage());
            }
        }
    }

    /**
     * 获取权限
     * message[0]是否走48小时   message[1]自定义说明标题  message[2]自定义说明内容
     *
     * @param permName        提示描述需要权限（弹窗消息）
     * @param permRequestCode 请求码
     * @param strings         权限
     * @param message         message[0] 是否走48小时("0"为不走  "1"为走)；message[1] 自定义说明标题；message[2] 自定义说明内容
     */
    public void accessPermissions(String permName, int permRequestCode, String[] strings, String... message) {
        // Follows the same setup as accessPermissionsOneResult but differs in three ways. The
        // timing check reads one entry keyed by all the names joined together. A permission that
        // is not yet due returns without any callback. A denial can also open a dialog that leads
        // to the system settings.
        if (permName == null || "".equals(permName)) {
            permName = "\u83b7\u53d6\u76f8\u5173\u6743\u9650";
        }
        is48 = false;
//      判断权限48小时是否弹框
        if (message != null && message.length > 0) {
            if (message[0] != null) {
                if ("1".equals(message[0])) {
                    is48 = true;
                } else {
                    is48 = false;
                }
            }
        }
        mPermissionsrequestCode = permRequestCode;
        mPermissions = strings;
//        自定义说明标题
        if (message.length > 2) {
            tv_title_Text = message[1];
            tv_content_Text = message[2];
        }
        //            首先，if(){}else{} 判断是否已有权限
//            无权限，权限获取动态化，出弹框较慢，导致提示信息一直显示，需增加一层弹框
//            有权限，走
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            authorizationSuccessful(mPermissionsrequestCode);
        } else {
//            判断是否弹框//true 需要；false 不需要弹框
            try {
                if (is48) {
                    // Joins the names with ", " and no trailing separator. For example, {CAMERA,
                    // RECORD_AUDIO} becomes "android.permission.CAMERA,
                    // android.permission.RECORD_AUDIO".
                    String name = "";
                    for (int i = 0; i < strings.length; i++) {
                        if (i + 1 == strings.length) {
                            name += strings[i];
                        } else {
                            name += strings[i] + ", ";
                        }

                    }
                    SharedPreferences sharedPreferences = getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                    String time = sharedPreferences.getString(name, "");
                    Log.e("BaseActivity", name + "\u6743\u96501time---" + time);
                    // With no stored time, the flow falls through to the prompt. With a stored
                    // time and an interval below 2, the method returns silently, and the subclass
                    // receives neither success nor failure.
                    if (time == null || "".equals(time)) {//为确保，弹框

                    } else {
//                        有数据
                        if (DateUtil.getIntervalDays(time, DateUtil.getTime()) >= 2) {//弹框
                            //                    true弹框，允许权限弹框

                        } else {
                            //                  为false,则无需弹框，则直接返回
                            return;
                        }
                    }
                }
                showPermissionDialog(strings, permName);
                // A final copy is needed so the anonymous Consumer can read the possibly replaced
                // description.
                String finalPermName = permName;
//            权限监听
                new RxPermissions(mActivity)
                        .requestEachCombined(strings)
                        .subscribe(new Consumer<Permission>() {

                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                Log.e("BaseActivity", "\u6743\u9650\u6846\u67b6\u6574\u6539--" + permission.name);
                                if (permission.granted) {
//                            	用户已授予该权限
                                    authorizationSuccessful(mPermissionsrequestCode);
                                } else {
//                                	拒绝权限
                                    if (!shouldShowRequestPermissionRationale(strings)) {
//                                    	拒绝并且不再询问
                                        String message1 = "\u5fc5\u8981\u6743\u9650\u7533\u8bf7";
                                        String message2 = "";
                                        if (finalPermName == null || "".equals(finalPermName)) {
                                            message1 = "\u83b7\u53d6\u76f8\u5173\u6743\u9650";
                                        }
                                        // message[1], when present, replaces the dialog title, and
                                        // message[2], when present, is placed before the fixed
                                        // body text followed by a comma.
                                        if (message != null && message.length > 0) {
                                            if (message.length >= 2) {
                                                message1 = message[1];
                                            }
                                            if (message.length >= 3) {
                                                message2 = message[2] + ",";

                                            }
                                        }
                                        // The positive button opens this package's app-details
                                        // settings page. FLAG_ACTIVITY_NEW_TASK starts that page
                                        // as a new task. The negative button only closes the
                                        // dialog.
                                        DialogFactory.getYesOrNoDialog(mActivity, message1, message2 + "\u8bf7\u5141\u8bb8\u4f7f\u7528\u6743\u9650\uff0c\u5426\u5219\u8be5\u529f\u80fd\u5c06\u65e0\u6cd5\u4f7f\u7528;\u8bf7\u524d\u5f80\u624b\u673a\u8bbe\u7f6e\u6253\u5f00\u3002", "\u524d\u5f80\u6253\u5f00", "\u5173\u95ed", new YesOrNoDialog.OnYesOrNoClickListener() {
                                            @Override
                                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                                if (isPositive) {
                                                    //前往手机权限设置
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                                    intent.setData(uri);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mActivity.startActivity(intent);
                                                }
                                            }
                                        }).show();
                                    }
                                    // Failure is reported whether or not the settings dialog was
                                    // shown.
                                    authorizationFailed(permRequestCode);

                                    // The denial time is stored under permission.name, which here
                                    // is the combined name of the whole request.
                                    if (is48) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        String time = sharedPreferences.getString(permission.name, "");
//                                      判断数据是否存在  null 不存在，走存储数据
                                        if (time == null || "".equals(time)) {
                                            edit.putString(permission.name, DateUtil.getTime());
                                            edit.commit();
                                        } else {
                                            int days = DateUtil.getIntervalDays(time, DateUtil.getTime());
//                                            间隔不少于2天，更新记录时间
                                            if (days >= 2) {
                                                edit.putString(permission.name, DateUtil.getTime());
                                                edit.commit();
                                            }
                                        }
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Exceptions are logged and swallowed, as in the single-result variant.
                Log.e("BaseActivity", "\u6743\u9650\u5f02\u5e38--" + e.getMessage());
            }
        }
    }

    protected View parmentView;

    /**
     * Only stores the view; nothing else in this class reads parmentView.
     */
    public void setParmentView(View view) {
        parmentView = view;
    }

    //  保证代码可读性
    protected TextView tv_title;
    protected TextView tv_content;
    /**
     * Holds the most recent explanation dialog. Each showPermissionDialog call replaces it, and
     * the permission callbacks dismiss it.
     */
    protected AlertDialog alertDialog;

    /**
     * 权限申请说明弹框
     */
    protected void showPermissionDialog(String[] strings, String PermissionName) {
        // The dialog is not cancelable, so only the permission callbacks close it. It is anchored
        // to the top of the window.
        Log.e("BaseActivity", "\u6743\u9650--" + PermissionName);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_permission_details, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.getWindow().setGravity(Gravity.TOP);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);

        // Default titles are used only when both custom texts are empty. Each recognised
        // permission overwrites the title, so the last recognised one in the array wins. For
        // example, {CAMERA, RECORD_AUDIO} ends with the RECORD_AUDIO title. Unrecognised
        // permissions leave the layout's own title in place.
        if ("".equals(tv_content_Text) && "".equals(tv_title_Text)) {
//                权限可变长，先对权限进行 各个单个标题 赋值
            for (int i = 0; i < strings.length; i++) {

                switch (strings[i]) {
                    case android.Manifest.permission.RECORD_AUDIO: {
                        tv_title.setText("\u5f55\u97f3\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                    }
                    break;
                    case Manifest.permission.CAMERA:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE: {
                        tv_title.setText("\u5185\u5bb9\u5b58\u50a8\u53ca\u76f8\u673a\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                    }
                    break;

                    case android.Manifest.permission.READ_PHONE_STATE: {
                        tv_title.setText("\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                    }
                    break;

                    case android.Manifest.permission.CALL_PHONE: {
                        tv_title.setText("\u62e8\u6253\u7535\u8bdd\u53ca\u901a\u8bdd\u7ba1\u7406\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                    }
                    break;

                    case android.Manifest.permission.ACCESS_FINE_LOCATION:
                    case android.Manifest.permission.ACCESS_COARSE_LOCATION: {
                        tv_title.setText("\u4f4d\u7f6e\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                    }
                    break;
                    default:
                        break;
                }


            }
            tv_content.setText(PermissionName);
        } else {
            // If either custom text is set, both are used as given, even if the other one is
            // empty.
            tv_title.setText(tv_title_Text);
            tv_content.setText(tv_content_Text);
        }

        alertDialog.show();
    }

    /**
     * 权限结果
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Declared final so that subclasses always forward results to EasyPermissions.
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // Success is reported only when the granted list is as long as the latest stored request,
        // meaning all of it was granted. Partial grants are left to onPermissionsDenied.
        if (mPermissions != null && mPermissions.length == perms.size()) {
            //权限允许
            authorizationSuccessful(requestCode);
        }
    }

    //获取权限通过 子类覆写
    protected void authorizationSuccessful(int permissionsrequestCode) {

    }


    //获取权限失败 子类覆写
    protected void authorizationFailed(int permissionsrequestCode) {

    }


    /**
     * 记录http回调后的状态 0:请求完成 1：请求中
     */
    public int mDialogState;
    /**
     * Created lazily on the first show and reused for the activity's lifetime.
     */
    private BaseDialog mLoadingDialog;
    private List<Integer> mNetworkStackTags;

    /**
     * Counts the HTTP calls in flight, on the UI thread. The dialog is shown only when the count
     * goes from 0 to 1. For example, two overlapping requests raise the count to 2 but show one
     * dialog; it closes only after both dismiss calls bring the count back to 0.
     */
    public void onHttpLoadingDialogShow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogState++;
                if (mDialogState == 1) {
                    if (mActivity != null) {
                        if (mLoadingDialog == null) {
                            mLoadingDialog = DialogFactory.getLoadingDialog(mActivity);
                        }
                        mLoadingDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Each call must pair with a show. An unmatched dismiss pushes the count below zero, and the
     * next show then only brings it back to zero without displaying the dialog.
     */
    public void onHttpLoadingDialogDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogState--;
                if (mDialogState == 0) {
                    if (mLoadingDialog != null) {
                        try {
                            // Exceptions from dismiss are ignored, so a dialog whose window is
                            // already gone does not crash the callback.
                            mLoadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 关联网络请求的Tag
     */
    public void setNetworkStackTag(int tag) {
        // The list is created on first use. Duplicate tags are kept, so a tag added twice is
        // cancelled twice in onDestroy.
        if (mNetworkStackTags == null) {
            mNetworkStackTags = new ArrayList<>();
        }
        mNetworkStackTags.add(tag);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from EasyPermissions' settings screen. If the stored permissions are
        // now granted, success is reported; otherwise the activity finishes.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
//            setting 页面进入
            if (EasyPermissions.hasPermissions(this, mPermissions)) {
//                用户已授予该权限
                authorizationSuccessful(mPermissionsrequestCode);
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every tagged request, then drops the list so that any later setNetworkStackTag
        // starts a new one.
        if (mNetworkStackTags != null) {
            for (int tag : mNetworkStackTags) {
                RequestManager.cancelRequest(tag);
            }
        }

        mNetworkStackTags = null;

        // The loading dialog is closed regardless of the in-flight count.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        AppManager.getAppManager().removeActivity(mActivity);
    }

    /**
     * 权限结果
     * 110:成功
     * 111:永久拒绝
     * 112:失败
     *
     * @param permissionList
     */
    public static int checkMorePermissions(Context context, List<String> permissionList) {
        //        判断是否取消权限，并不再提醒
        if (permissionList == null) {

            // A null list counts as success, and so does an empty list by falling through to the
            // final return.
            return 110;
        }


        if (permissionList != null && permissionList.size() != 0) {
            boolean isFirst = true;
            // Stops at the first permission that should still show a rationale and returns 112. If
            // none should, it returns 111. For example, [CAMERA] denied with "never ask again"
            // gives false here, so the result is 111.
            for (int i = 0; i < permissionList.size(); i++) {
                String string = permissionList.get(i);

                boolean isFlag = judgePermission(context, string);
                if (isFlag) {
                    isFirst = false;
                    break;
                }
            }
            if (isFirst) {
                return 111;
            } else {

                return 112;
            }
        }
        return 110;
    }

    public static boolean judgePermission(Context context, String permission) {


        // Casts the context to Activity, so a non-Activity context throws ClassCastException.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //判断用户是否点击了不再提醒
//        如果权限没有被允许
        int type = checkMorePermissions(this, perms);
        Log.e("\u6743\u9650code", type + "");
        switch (type) {
            case 110:
                authorizationSuccessful(requestCode);
                break;
            case 112: {
                authorizationFailed(requestCode);
            }
            break;
            case 111: {//禁止
//                    setting 页面进入
                if (mPermissionsrequestCode == requestCode) {
                    new AppSettingsDialog.Builder(this).setTitle("\u7981\u6b62\u5fc5\u8981\u6743\u9650\u5c06\u4f1a\u5f71\u54cd\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u524d\u5f80\u624b\u673a\u8bbe\u7f6e\u6253\u5f00\u3002").setNegativeButton("\u5173\u95ed\u9875\u9762").setPositiveButton("\u524d\u5f80\u6253\u5f00").setRationale(" ").build().show();

                }
                authorizationFailed(requestCode);
            }
            break;
        }
    }


    /**
     * Reads the internal Window styleable array and calls ActivityInfo's non-public
     * isTranslucentOrFloating by reflection. Any failure there is printed and treated as false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;

        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    //是否有任一权限需要显示申请说明
    private boolean shouldShowRequestPermissionRationale(String[] usePermission) {
        // Returns true at the first permission that needs an explanation. Below API 23 it always
        // returns false.
        boolean clicked = false;
        if (Build.VERSION.SDK_INT >= 23) {

            for (String permission : usePermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    return true;
                }
            }

        }
        return clicked;

    }

}
