/*
 * Keeps one process-wide dispatcher, created lazily through the holder class, that routes a
 * MattersInfoParentBean through a registered list of LoadServicePresenter1. The list is set
 * through init(list); loadService then starts a ServicePresenterChain at index 0 over it, so the
 * first presenter whose isFit accepts the bean handles it. of() stores the activity and starter as
 * weak references on that same shared instance, so each call replaces whatever the previous caller
 * stored.
 */
package com.symetor.fintech.app.productions.bjtga.utils.matters;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.base.ui.IActivityStarter;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.productions.bjtga.http.bean.MattersInfoParentBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ServiceLoadMatterUtil {

    private WeakReference<BaseActivity> weakBaseActivity;
    private WeakReference<IActivityStarter> weakActivityStarter;
    private List<LoadServicePresenter1> loadServicePresenterList;


    private ServiceLoadMatterUtil() {
    }

    /**
     * Replaces the presenter list on the singleton. The list is kept by reference, so its order is
     * the order in which presenters are tried.
     */
    public static void init(List<LoadServicePresenter1> loadServicePresenterList) {
        UtilHolder.INSTANCE.setLoadServicePresenterList(loadServicePresenterList);
    }

    public static ServiceLoadMatterUtil init() {
        return UtilHolder.INSTANCE;
    }

    public static ServiceLoadMatterUtil of(@NonNull BaseActivity baseActivity) {
        return ServiceLoadMatterUtil.of(baseActivity, baseActivity);
    }

    public static ServiceLoadMatterUtil of(@NonNull BaseActivity baseActivity, @NonNull IActivityStarter activityStarter) {
        UtilHolder.INSTANCE.setWeakBaseActivity(new WeakReference<>(baseActivity));
        UtilHolder.INSTANCE.setWeakActivityStarter(new WeakReference<>(activityStarter));
        return UtilHolder.INSTANCE;
    }

    /**
     * The bean is logged as JSON before dispatch, and the baseActivity argument, not the weakly
     * held one, is what every isFit and handle call receives.
     */
    public void loadService(MattersInfoParentBean mattersInfoParentBean, BaseActivity baseActivity) {
        LogUtils.e("办事项跳转：" + JSON.toJSONString(mattersInfoParentBean));
        ServicePresenterChain servicePresenterChain = new ServicePresenterChain(getLoadServicePresenterList(),0,mattersInfoParentBean);
        servicePresenterChain.proceed(baseActivity);
    }

    public void setWeakBaseActivity(WeakReference<BaseActivity> weakBaseActivity) {
        this.weakBaseActivity = weakBaseActivity;
    }

    public void setWeakActivityStarter(WeakReference<IActivityStarter> weakActivityStarter) {
        this.weakActivityStarter = weakActivityStarter;
    }

    /**
     * When init(list) was never called, an empty list is created on first read, so loadService
     * then matches nothing instead of failing on null.
     */
    public List<LoadServicePresenter1> getLoadServicePresenterList() {
        if (loadServicePresenterList == null) {
            loadServicePresenterList = new ArrayList<>();
        }
        return loadServicePresenterList;
    }

    public void setLoadServicePresenterList(List<LoadServicePresenter1> loadServicePresenterList) {
        this.loadServicePresenterList = loadServicePresenterList;
    }


    //静态内部类获取单例
    private static class UtilHolder {
        /**
         * Created when UtilHolder is first initialized, which happens on the first INSTANCE
         * access; JVM class initialization makes this creation happen once.
         */
        private static final ServiceLoadMatterUtil INSTANCE = new ServiceLoadMatterUtil();
    }
}
