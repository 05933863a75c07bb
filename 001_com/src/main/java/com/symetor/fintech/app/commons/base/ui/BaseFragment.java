/*
 * Base fragment for the app's screens. onCreateView inflates the layout from getLayout(), runs
 * initView then init, and greys the whole window when BaseModuleInitializer.baseColorMode is "01".
 * onViewCreated and setUserVisibleHint share rootView, isFirstVisible and isFragmentVisible so
 * that onFragmentFirstVisible and onFragmentVisibleChange fire at the right moments in a
 * ViewPager. The permission methods store the request code and permissions in fields that
 * onActivityResult reads again after the user returns from system settings, and they report
 * through the authorizationSuccessful and authorizationFailed hooks. In is48 mode, denial times
 * are kept per permission name in the "permissionsData" preferences, and a permission denied less
 * than 2 days ago is not asked again.
 */
package com.symetor.fintech.app.commons.base.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.BaseModuleInitializer;
import com.symetor.fintech.app.commons.base.ui.view.IView;
import com.symetor.fintech.app.commons.base.utils.DateUtil;
import com.symetor.fintech.app.commons.base.utils.dialog.CommonBaseTools;
import com.symetor.fintech.app.commons.base.widget.dialog.DialogFactory;
import com.symetor.fintech.app.commons.base.widget.dialog.YesOrNoDialog;
import com.symetor.fintech.commons.base.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses supply getLayout, initView and init, and override the empty hooks (visibility
 * changes, activity results, permission outcomes) they need.
 */
public abstract class BaseFragment extends Fragment implements IView, IActivityStarter, View.OnClickListener,EasyPermissions.PermissionCallbacks {
    //请求码
    private  int mPermissionsrequestCode;
    //权限
    private String[] mPermissions;
    //记录该类名
    private String mClassName;
    /**
     * Set in onCreate and used for intents, RxPermissions, settings and finish(), so those calls
     * need onCreate to have run first.
     */
    protected AppCompatActivity mActivity;
    /**
     * When true, onCreateView sets saturation 0 on the window layer, which renders everything in
     * grey.
     */
    private Boolean isSpecial = false; //黑白色
    public long getClassID() {
        return classID;
    }

    public void setClassID(long classID) {
        this.classID = classID;
    }

    protected long classID;


    //---------------------- override ----------------------

    @Override
    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity, and so
        // does every delegating method below that goes through it.
        return ((BaseActivity) getActivity());
    }

    @Override
    public IActivityStarter getActivityStarter() {
        // The fragment itself implements IActivityStarter, so starter calls resolve to the
        // startActivity overloads below.
        return (IActivityStarter) this;
    }

    @Override
    public boolean needLogin() {
        // Defaults to true; subclasses return false for screens that can be shown without a login.
        return true;
    }
    /**
     * onViewCreated相关
     * */
    protected boolean isFirstVisible; //标志是不是第一次可见
    /**
     * Only initVariable clears this, in onCreate and onDestroy. A view recreated after
     * onDestroyView therefore does not replace it, and the visibility block in onViewCreated is
     * skipped.
     */
    private View rootView;  //根View
    /**
     * Reset to true by initVariable; reuseView changes it.
     */
    private boolean isReuseView; //是不是需要复用rootView,默认为TRUE,避免重复创建view
    private boolean isFragmentVisible; //标志fragment是否可见
    private boolean onFragmentFirstVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so isFirstVisible is true and rootView is null when the
        // first visibility callback arrives.
        initVariable(); //初始化相关变量
        mActivity = (AppCompatActivity) getActivity();
        mClassName = getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //为了避免重用的话重复创建fragment,所以必须用rootView存储this的view，每次都要调用 onViewCreated，并把参数替换掉
        if(rootView == null) {
            // setUserVisibleHint returns early while rootView is null, so any visibility that was
            // already set has to be applied here instead.
            rootView = view;
            // The hint is true by default for fragments outside a ViewPager, so such fragments get
            // the first-visible and visible callbacks as soon as their view is created.
            if(getUserVisibleHint()) {
                //如果是第一次可见的话 ,调用 onFragmentFirstVisible
                if(isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // With reuse on, which is the default, super receives the stored first view rather than
        // the new one. onCreateView still inflates a new view on every call.
        super.onViewCreated(isReuseView?rootView:view, savedInstanceState);
    }

    //完成对fragment内的数据的获取，初始化，以及数据的渲染
    protected abstract int getLayout();
    protected abstract void initView(View view);
    protected abstract void init();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(getLayout(), container,false);
        // initView binds views before init runs, so init can rely on them.
        initView(view);
        init();
        // Replaced on each onCreateView, so values put in it do not survive a view recreation.
        mMap = new ArrayMap<>();
        // 默认头部颜色模式 00正常彩色 01无彩色
        if("00".equals(BaseModuleInitializer.baseColorMode)){
            isSpecial = false;
        }else if("01".equals(BaseModuleInitializer.baseColorMode)) {
            isSpecial = true;
        }
        Paint mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 strips colour and 1 leaves it unchanged. The paint goes on the activity's
        // decor view as a hardware layer, so it covers the whole window, other fragments included.
        cm.setSaturation(isSpecial? 0: 1);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        getActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        // Called on every view creation, so the CommonBaseTools singleton is updated again each
        // time.
        initBaseDialog();
        return view;
    }

    /*
     *  创建公用提示框
     * */
    private void initBaseDialog(){
        // With a network connection the activity is handed to CommonBaseTools; without one only
        // setDebuggableDialog(true) is called.
        if (CommonBaseTools.getInstance().isNetworkConnected(getActivity())) {
            CommonBaseTools.getInstance().getContext(getActivity());
        } else {
            CommonBaseTools.getInstance().setDebuggableDialog(true);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the visibility flags and rootView so that a reused instance starts again as never
        // shown.
        initVariable();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists only the hint is stored; onViewCreated reads it later.
        if(rootView == null){
            return;
        }
        // Runs before the visible-change callback, so onFragmentFirstVisible can set a loading
        // state that onFragmentVisibleChange(true) then sees.
        if(isFirstVisible && isVisibleToUser){
            onFragmentFirstVisible();
            isFirstVisible= false;
        }
        // Fires on every true hint, even when the fragment is already visible.
        if(isVisibleToUser){
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // A false hint notifies only after a visible state, so repeated false hints cause one
        // callback at most.
        if(isFragmentVisible  && !isVisibleToUser) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }
    /**
     * 初始化相关变量
     */
    private void initVariable() {
        // isFirstVisible and isReuseView both start as true; the other two start as false and
        // null.
        isFirstVisible= true;
        isFragmentVisible= false;
        rootView=null;
        isReuseView= true;
    }
    /**
     * 设置是否使用 view 的复用，默认开启
     * view 的复用是指，ViewPager 在销毁和重建 Fragment 时会不断调用 onCreateView() -> onDestroyView()
     * 之间的生命函数，这样可能会出现重复创建 view 的情况，导致界面上显示多个相同的 Fragment
     * view的复用其实就是指保存第一次创建的 view，后面再 onCreateView() 时直接返回第一次创建的 view
     * @param isReuse
     */
    protected void reuseView(boolean isReuse) {
        // Affects only which view onViewCreated passes to super.
        isReuseView= isReuse;
    }

    /**
     * 去除setUserVisibleHint()多余的回调场景，保证只有当fragment可见状态发生变化时才回调
     * 回调时机在view创建完后，所以支持ui操作，解决在setUserVisibleHint()里进行ui操作有可能报null异常的问题
     * 可在该回调里进行:
     * 1.ui操作
     * 2.加载数据
     * @param isVisible true  不可见 -> 可见
     * false 可见  -> 不可见
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    protected void refersh() {
    }

    /**
     * 在fragment首次可见时回调，可在这里进行加载数据，
     * 保证只在第一次打开Fragment时才会加载数据，这样就可以防止每次进入都重复加载数据
     * 该方法会在 onFragmentVisibleChange() 之前调用，所以第一次打开时，可以用一个全局变量表示数据下载状态，然后在该方法内将状态设置为下载状态，数据下载完成后再改变状态
     */
    protected void onFragmentFirstVisible() {

    }

    /**
     * fragment是否可见
     * @return true可见  false不可见
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }


    /**
     * Null until the first onCreateView.
     */
    protected Map<String, Object> mMap;
    public void setData(Object object) {
    }

    @Override
    public void onClick(View v) {

    }
    //---------------------- implement ----------------------

    @Override
    public void startActivity(Class<?> cls) {
        // A request code of -1 means no result is expected, as with
        // Activity.startActivityForResult.
        startActivityForResult(cls, -1);
    }

    @Override
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivityForResult(cls, bundle, -1);
    }

    @Override
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        // Uses the activity cached in onCreate as the context for the explicit intent.
        intent.setClass(mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppSettingsDialog uses this code when it opens system settings from onPermissionsDenied.
        // The permissions stored by the last request are checked again on return.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置页返回后重新检查权限
            if (EasyPermissions.hasPermissions(getContext(), mPermissions)) {
                authorizationSuccessful( mPermissionsrequestCode);
            }else {
                // If the permissions are still missing, the host activity is closed unless it is
                // that one main activity class.
                String activityName  = mActivity.getClass().getName();//判断是哪一个Activity
                if (!"com.symetor.fintech.app.productions.hbga.ui.MainActivity".equals(activityName)){
                    mActivity.finish();//定位等权限，关闭当前页面
                }
            }
        }
        // -1 is Activity.RESULT_OK, so only successful results reach onMyActivityResult. A
        // settings return with RESULT_OK runs both branches.
        if (resultCode == -1) {
            onMyActivityResult(requestCode, resultCode, data);
        }
    }
    public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /*
     * 权限使用
     * */
    protected  void accessPermissions(String title ,int permissionsrequestCode, String[] permissions){
        // Kept in fields so that onActivityResult can check the same permissions after a trip to
        // settings.
        mPermissionsrequestCode = permissionsrequestCode;
        mPermissions = permissions;
        // Requests go through EasyPermissions, and the outcome comes back through
        // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
        boolean getNet = EasyPermissions.hasPermissions(getContext(),mPermissions);
        if (getNet) {
            // Already have permission, do the thing
            authorizationSuccessful(mPermissionsrequestCode);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, title,
                    mPermissionsrequestCode, mPermissions);
        }

    }
    /*是否是四八平台  长度为3的可变参数加入提示信息*/
    boolean is48 = false;
    protected String tv_title_Text = "";
    protected String tv_content_Text = "";
    /**
     * Uses RxPermissions rather than EasyPermissions. mes[0] switches is48, and mes[1] and mes[2]
     * become the dialog title and content.
     */
    public void accessPermissions(String title, int permissionsrequestCode, String[] permissions ,String...mes) {
        // A null or empty title falls back to the default prompt text.
        if (title==null||"".equals(title)){
            title = "获取相关权限";
        }
        List<String>newlist=new ArrayList<>();
        // mes[0] equal to "1" turns on 48 mode; any other value, or no mes, leaves it off.
        is48 = false;
        if(mes!=null&&mes.length>0&&mes[0]!=null) {
            if ("1".equals(mes[0])) {
               is48 = true;
            }else{
               is48 = false;
            }
        }
        mPermissionsrequestCode = permissionsrequestCode;
        mPermissions = permissions;
        // The dialog texts are only ever overwritten, never cleared. Once a call has passed three
        // mes values, later calls keep showing those texts until another call replaces them.
        if (mes.length>2){
            tv_title_Text = mes[1];
            tv_content_Text = mes[2];
        }
        // If everything is already granted, the success hook runs at once and no dialog or request
        // happens.
        boolean getNet = EasyPermissions.hasPermissions(getActivity(), mPermissions);
        if (getNet) {
            // Already have permission, do the thing
            authorizationSuccessful(mPermissionsrequestCode);
        } else {
            // Do not have permissions, request them now
            try {
                // Keeps only the permissions with no stored denial time, or with one at least 2
                // days old. If getIntervalDays reports 1, that permission is left out this time;
                // at 2 it is asked again.
                if(is48){
                    for(int j=0;j<permissions.length;j++){
                        SharedPreferences share = getActivity().getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                        String time = share.getString(permissions[j], "");
                        Log.e("BaseFragment", "权限1time---" + time);
                        if (time==null||"".equals(time)){
                            Log.e("BaseFragment", "权限2---" + permissions[j]);
                            newlist.add(permissions[j]);
                        }else{
                            String newtime = DateUtil.getTime();
                            int daytime = DateUtil.getIntervalDays(time,newtime);
                            if (daytime>=2){
                                Log.e("BaseFragment", "权限1---" + permissions[j]);
                                newlist.add(permissions[j]);
                            }
                        }
                    }
                    // If every permission was filtered out, the method returns with neither hook
                    // called.
                    if (newlist==null||newlist.size()==0){
                        return;
                    }
                    // The filtered list replaces permissions, so the dialog, the request and the
                    // denial stamps all cover only the permissions being asked again.
                    String[]newper = new String[newlist.size()];
                    for(int i=0;i<newlist.size();i++){
                        newper[i] = newlist.get(i);
                    }
                    permissions = newper;
                }
                //提示框
                showPermissionDialog(permissions,title);
                // The explanation dialog is shown first and stays up until the request's callback
                // dismisses it.
                RxPermissions rxPermissions = new RxPermissions(mActivity);
                // A final copy is needed so the anonymous subscriber can read the filtered array.
                final String[] deniedPermissions = permissions;
                // requestEachCombined emits a single combined Permission, which is granted only
                // when every requested permission is granted.
                rxPermissions.requestEachCombined(permissions)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // Dismisses the dialog most recently created by
                                // showPermissionDialog, the one shown just above.
                                alertDialog.dismiss();
                               Log.e("BaseFragment", "权限框架整改--" +permission.name);
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    authorizationSuccessful(mPermissionsrequestCode);
                                } else {
                                    // 用户拒绝了该权限
                                    authorizationFailed(permissionsrequestCode);
                                    // The failure hook gets the method argument, while the success
                                    // branch reads the field.
                                    if(is48){
                                        SharedPreferences share = getActivity().getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                                        // On a denial in 48 mode, each requested permission's name
                                        // is stored with the current time. An existing stamp is only
                                        // replaced once it is at least 2 days old, so the 2-day
                                        // quiet period runs from the first denial, not the latest
                                        // one.
                                        SharedPreferences.Editor edit = share.edit();
                                        for (String name : deniedPermissions) {
                                        String mes = share.getString(name, "");
                                        if (mes==null||"".equals(mes)){
                                            edit.putString(name, DateUtil.getTime());
                                            edit.commit();
                                        }else{
                                            String newtime = DateUtil.getTime();
                                            int daytime = DateUtil.getIntervalDays(mes,newtime);
                                            if (daytime>=2){
                                                edit.putString(name, DateUtil.getTime());
                                                edit.commit();
                                            }
                                        }
                                        }
                                    }
                                }
                            }
                        });

            }catch (Exception e){
                // Failures are only logged; neither hook is called.
                Log.e("BaseFragment", "权限异常--" + e.getMessage());
            }

        }
    }
    /*
     * 权限接口添加功能名判断，按功能名记录拒绝时间
     * */
    public void accessPermissionsOneResult(String functionName ,String title ,int permissionsrequestCode, String[] permissions,String...mes){
        // Same flow as the is48 overload of accessPermissions, with three differences: it reports
        // authorizationFailed when filtering leaves nothing to ask, it uses request() with a
        // Boolean result, and on a denial it can offer a dialog that opens system settings.
        if (title==null||"".equals(title)){
            title = "获取相关权限";
        }
        List<String>newlist=new ArrayList<>();
        is48 = false;
        if(mes!=null&&mes.length>0&&mes[0]!=null) {
            if ("1".equals(mes[0])) {
                is48 = true;
            }else{
                is48 = false;
            }
        }
        mPermissionsrequestCode = permissionsrequestCode;
        mPermissions = permissions;
        if (mes.length>2){
            tv_title_Text = mes[1];
            tv_content_Text = mes[2];
        }
        boolean getNet = EasyPermissions.hasPermissions(getActivity(), mPermissions);
        if (getNet) {
            // Already have permission, do the thing
            authorizationSuccessful(mPermissionsrequestCode);
        } else {
            // Do not have permissions, request them now
            try {
                if(is48){
                    for(int j=0;j<permissions.length;j++){
                        SharedPreferences share = getActivity().getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                        String time = share.getString(permissions[j], "");
                        Log.e("BaseFragment", "权限1time---" + time);
                        if (time==null||"".equals(time)){
                            Log.e("BaseFragment", "权限2---" + permissions[j]);
                            newlist.add(permissions[j]);
                        }else{
                            String newtime = DateUtil.getTime();
                            int daytime = DateUtil.getIntervalDays(time,newtime);
                            if (daytime>=2){
                                Log.e("BaseFragment", "权限1---" + permissions[j]);
                                newlist.add(permissions[j]);
                            }
                        }
                    }
                    // Unlike the other overload, the caller is told about the skip through
                    // authorizationFailed.
                    if (newlist==null||newlist.size()==0){
                        authorizationFailed(permissionsrequestCode);
                        return;
                    }
                    String[]newper = new String[newlist.size()];
                    for(int i=0;i<newlist.size();i++){
                        newper[i] = newlist.get(i);
                    }
                    permissions = newper;
                }
                //提示框
                showPermissionDialog(permissions,title);
                RxPermissions rxPermissions = new RxPermissions(mActivity);
                final String finalTitle = title;
                final String[] finalPermissions = permissions;
                // request() emits one Boolean, which is true only when all the permissions are
                // granted.
                rxPermissions
                        .request(permissions)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                alertDialog.dismiss();
                                if (aBoolean) {
                                    authorizationSuccessful(mPermissionsrequestCode);
                                } else {
                                    // 用户选中『不再询问』时引导前往设置
                                    if (!shouldShowRequestPermissionRationale(finalPermissions)) {
                                        // Title and message come from mes: mes[1] replaces the
                                        // title when there are at least 2 values, and mes[2] is
                                        // put before the fixed message when there are at least 3.
                                        String title = "必要权限申请";
                                        String strPermission = "";
                                        if (finalTitle == null || "".equals(finalTitle)) {
                                            title = "获取相关权限";
                                        }
                                        if (mes != null && mes.length > 0) {
                                            if (mes.length >= 2) {
                                                title = mes[1];
                                            }
                                            if (mes.length >= 3) {
                                                strPermission = mes[2] + ",";
                                            }
                                        }
                                        DialogFactory.getYesOrNoDialog(mActivity, title, strPermission + "请允许使用权限，否则该功能将无法使用;请前往手机设置打开。", "前往打开", "关闭", new YesOrNoDialog.OnYesOrNoClickListener() {
                                            @Override
                                            public void onDialogButtonClick(int resultCode, boolean isPositive) {
                                                if (isPositive) {
                                                    // Opens this app's details page in system settings.
                                                    // NEW_TASK lets it start as its own task. No result
                                                    // is awaited, so onActivityResult does not check
                                                    // again here.
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                                    intent.setData(uri);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mActivity.startActivity(intent);
                                                }
                                            }
                                        }).show();
                                    }
                                    // Reported whether or not the settings dialog was shown.
                                    authorizationFailed(permissionsrequestCode);
                                    if (is48) {
                                        SharedPreferences share = getActivity().getSharedPreferences("permissionsData", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = share.edit();
                                        // The denial time is stored under each requested
                                        // permission, the key the filter above reads.
                                        for (String name : finalPermissions) {
                                        String mes = share.getString(name, "");
                                        if (mes == null || "".equals(mes)) {
                                            edit.putString(name, DateUtil.getTime());
                                            edit.commit();
                                        } else {
                                            String newtime = DateUtil.getTime();
                                            int daytime = DateUtil.getIntervalDays(mes, newtime);
                                            if (daytime >= 2) {
                                                edit.putString(name, DateUtil.getTime());
                                                edit.commit();
                                            }
                                        }
                                        }
                                    }
                                }
                            }
                        });

            }catch (Exception e){
                Log.e("BaseFragment", "权限异常--" + e.getMessage());
            }

        }
}

    //创建全局权限提示框
    protected TextView tv_title,tv_content;
    /**
     * Replaced on each showPermissionDialog call, so the subscribers dismiss whichever dialog was
     * built last.
     */
    protected AlertDialog alertDialog;
    protected void showPermissionDialog(String[] permissions,String title){
        // Inflated with no parent because the dialog takes the view through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_permission_details,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The dialog can't be cancelled, so it stays until the permission callback dismisses it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        // Placed at the top so the system permission prompt below it stays visible.
        alertDialog.getWindow().setGravity(Gravity.TOP);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        // The generated title is used only while both custom texts are empty. The loop does not
        // stop at a match, so the last recognised permission wins: {CAMERA, ACCESS_FINE_LOCATION}
        // gives the location title. Permissions it does not recognise leave the layout's own
        // title.
        if ("".equals(tv_content_Text)&&"".equals(tv_title_Text)){
            for(int i=0;i<permissions.length;i++){
                switch (permissions[i]){
                    case Manifest.permission.ACCESS_COARSE_LOCATION:{
                        tv_title.setText("位置权限使用说明");
                        break;
                    }
                    case Manifest.permission.ACCESS_FINE_LOCATION:{
                        tv_title.setText("位置权限使用说明");
                        break;
                    }
                    case Manifest.permission.READ_PHONE_STATE:{
                        tv_title.setText("获取设备信息权限使用说明");
                        break;
                    }
                    case Manifest.permission.CAMERA:{
                        tv_title.setText("内容存储及相机权限使用说明");
                        break;
                    }
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:{
                        tv_title.setText("内容存储及相机权限使用说明");
                        break;
                    }
                    case Manifest.permission.READ_EXTERNAL_STORAGE:{
                        tv_title.setText("内容存储及相机权限使用说明");
                        break;
                    }
                    case Manifest.permission.CALL_PHONE:{
                        tv_title.setText("拨打电话及通话管理权限使用说明");
                        break;
                    }
                    case Manifest.permission.RECORD_AUDIO:{
                        tv_title.setText("录音权限使用说明");
                        break;
                    }
                    default:
                        break;
                }
            }
            tv_content.setText(title);
        }else{
            tv_title.setText(tv_title_Text);
            tv_content.setText(tv_content_Text);
        }
        alertDialog.show();
    }

    //自定义权限获取方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. That covers the requests made by the EasyPermissions overload of
        // accessPermissions; the RxPermissions flows handle their own results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * EasyPermissions calls this with the granted subset, so when only some permissions are
     * granted both this method and onPermissionsDenied run for one request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //一些导航等需要权限的动作
        authorizationSuccessful(requestCode);
    }
    //某些权限获取失败后的动作
    protected void authorizationFailed(int permissionsrequestCode){

    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For a permanent denial, a settings dialog is shown, and the return is handled in
        // onActivityResult under DEFAULT_SETTINGS_REQ_CODE. For an ordinary denial the host
        // activity is closed, unless it is the main activity class.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("禁止必要权限将会影响功能的正常使用，请前往手机设置打开。")
                    .setNegativeButton("关闭页面")
                    .setPositiveButton("前往打开")
                    .setRationale(" ")
                    .build()
                    .show();
        }else{
            String activityName  = mActivity.getClass().getName();//判断是哪一个Activity
            if (!"com.symetor.fintech.app.productions.hbga.ui.MainActivity".equals(activityName)){
                mActivity.finish();//定位等权限，关闭当前页面
            }
        }

    }
    //此处为判断权限后的执行
    protected void authorizationSuccessful(int permissionsrequestCode){

    }

    public void showToast(String msg) {
        // This method and the three below all forward to the host BaseActivity.
        getBaseActivity().showToast(msg);
    }


    public void setNetworkStackTag(int tag) {
        getBaseActivity().setNetworkStackTag(tag);
    }

    public void onHttpLoadingDialogShow() {
        getBaseActivity().onHttpLoadingDialogShow();
    }

    public void onHttpLoadingDialogDismiss() {
        getBaseActivity().onHttpLoadingDialogDismiss();
    }

    /**
     * 颜色模式切换事件，仅记录日志
     * @param s
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authSuccess(String s) {
        Log.e("BaseFragment","黑白模式-->"+s);
    }

    /**
     * Returns true as soon as any permission should show a rationale. Runtime permissions start at
     * API 23, so below that the result is always false.
     */
    private boolean shouldShowRequestPermissionRationale(@NonNull String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
