/*
 * Routes a tapped service item to the first registered presenter that accepts it, after logging
 * the item and recording the click. Recording is skipped when the tenancy id is empty or equals
 * the excluded id. One instance, created by a holder, is shared app-wide: init(list) installs the
 * presenter list, of(...) stores weak references to the current activity and starter, and
 * loadService runs checkService, then recordService, then a ServicePresenterChain starting at
 * index 0. recordService sends an AppsMatterClickEventRequestBean to the backend through a lazily
 * created SearchRecordAddPresenter. For three specific tenancy ids it also sends a
 * JumpAnalyticsSDK event whose name and payload differ by tenant.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.base.ui.IActivityStarter;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterClickEventRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.presenter.SearchRecordAddPresenter;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ISearchRecordAddView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.utils.PhoneInfoUtils;
import com.janalytics.stat.JumpAnalyticsSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLoadUtil {

    /**
     * These are weak references so that the shared singleton does not keep a destroyed activity
     * reachable.
     */
    private WeakReference<BaseActivity> weakBaseActivity;
    private WeakReference<IActivityStarter> weakActivityStarter;
    private SearchRecordAddPresenter searchRecordAddPresenter;
    /**
     * This stays null until init(list) or the first getLoadServicePresenterList call; the list
     * order sets which presenter gets the first chance.
     */
    private List<LoadServicePresenter> loadServicePresenterList;

    private String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO};

    /**
     * The constructor is private, so the only instance is UtilHolder.INSTANCE.
     */
    private ServiceLoadUtil() {
    }

    /**
     * This replaces the shared list rather than adding to it, and keeps the caller's list object,
     * so later changes the caller makes to that list are seen by the chain.
     */
    public static void init(List<LoadServicePresenter> loadServicePresenterList) {
        UtilHolder.INSTANCE.setLoadServicePresenterList(loadServicePresenterList);
    }

    /**
     * Only returns the shared instance; it changes no state.
     */
    public static ServiceLoadUtil init() {
        return UtilHolder.INSTANCE;
    }

    public static ServiceLoadUtil of(@NonNull BaseActivity baseActivity) {
        return of(baseActivity, baseActivity);
    }

    /**
     * Each call overwrites the references that the previous activity set, so the most recent
     * caller wins.
     */
    public static ServiceLoadUtil of(@NonNull BaseActivity baseActivity, @NonNull IActivityStarter activityStarter) {
        UtilHolder.INSTANCE.setWeakBaseActivity(new WeakReference<>(baseActivity));
        UtilHolder.INSTANCE.setWeakActivityStarter(new WeakReference<>(activityStarter));
        return UtilHolder.INSTANCE;
    }

    /**
     * The click is recorded before dispatch, so recording happens even when no presenter fits.
     * Dispatch uses the baseActivity argument, not the weak reference stored by of().
     */
    public void loadService(ServiceInfoResponseNewBean bean, BaseActivity baseActivity) {
        LogUtils.e("办事项跳转：" + JSON.toJSONString(bean));

        String url = bean.getUrl();
        bean.setUrl(url);

        checkService(bean);
        //记录点击数据，610000000000 租户不记录
        if (!TextUtils.isEmpty(MemoryData.getInstance().getTenancyId())
                && !MemoryData.getInstance().getTenancyId().equals("610000000000")) {
            recordService(bean, baseActivity);
        }

        // Starting at index 0 tries the first presenter first; with an empty list, nothing handles
        // the bean.
        ServicePresenterChain presenterChain = new ServicePresenterChain(getLoadServicePresenterList(), 0, bean);
        presenterChain.proceed(baseActivity);

    }

    private void checkService(ServiceInfoResponseNewBean bean) {

    }


    public void recordService(ServiceInfoResponseNewBean bean, Context context) {
        AppsMatterClickEventRequestBean appsMatterClickEventRequestBean = new AppsMatterClickEventRequestBean();
        // In mode "1" the item is identified by its basic code; in every other case, including
        // null, its businessId is used.
        appsMatterClickEventRequestBean.setBusinessId("1".equals(bean.getRelMatterMode()) ? bean.getBasicCode() : bean.getBusinessId());
        appsMatterClickEventRequestBean.setKeywords(bean.getMatter_name());
        appsMatterClickEventRequestBean.setMember_id(MemoryData.getInstance().getUserInfo().getLoginAccountId());
        if (bean.getRelMatterMode() != null) {
            // Mode "1" gives search type "03". Mode "2" gives "00" for a standard matter
            // (isStandardMatter "1") and "03" otherwise. Any other non-null mode leaves the search
            // type unset.
            switch (bean.getRelMatterMode()) {
                case "1":
                    appsMatterClickEventRequestBean.setSearch_type("03");
                    break;
                case "2":
                    if ("1".equals(bean.getIsStandardMatter())) {
                        appsMatterClickEventRequestBean.setSearch_type("00");
                        break;
                    }

                    appsMatterClickEventRequestBean.setSearch_type("03");
                    break;
            }
        } else {
            appsMatterClickEventRequestBean.setSearch_type(bean.getType());
        }

        appsMatterClickEventRequestBean.setIp_address(PhoneInfoUtils.getIpAddressString());
        appsMatterClickEventRequestBean.setUnit_type(PhoneInfoUtils.getUnitTypeString(context));
        appsMatterClickEventRequestBean.setRel_matter_mode(bean.getRelMatterMode());
        appsMatterClickEventRequestBean.setStandard_matter(bean.getIsStandardMatter());
        // This is sent for every recorded click, before the tenant-specific analytics below.
        getSearchRecordAddPresenter().addSearchRecord(appsMatterClickEventRequestBean);


        // This tenant tracks the whole bean, serialized by fastjson and then parsed into an
        // org.json object, under an event name built from the mode; for example, mode "2" with
        // businessId 42 gives "2_42". Other modes send nothing.
        if ("530000000000".equals(MemoryData.getInstance().getTenancyId())) {
            try {
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(bean));
                if ("1".equals(appsMatterClickEventRequestBean.getRel_matter_mode())) {
                    JumpAnalyticsSDK.getInstance().track(context, "1_" + bean.getBasicCode(), jsonObject);
                } else if ("2".equals(appsMatterClickEventRequestBean.getRel_matter_mode())) {
                    JumpAnalyticsSDK.getInstance().track(context, "2_" + bean.getBusinessId(), jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("341000000000".equals(MemoryData.getInstance().getTenancyId())) {
            try {
                // This tenant sends a fixed event name with the matter's ids, its name and the
                // current region code.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("matterId", bean.getMatter_id());
                jsonObject.put("relRecId", bean.getRelRecId());
                jsonObject.put("source", bean.getSource());
                jsonObject.put("recId", bean.getRecId());
                jsonObject.put("matterName", bean.getMatter_name());
                jsonObject.put("region", MemoryData.getInstance().getRegionCode());
                JumpAnalyticsSDK.getInstance().track(context, "Click_Matter", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("130000000000".equals(MemoryData.getInstance().getTenancyId())) {
            // Falls back to the abbreviated name, writing it into the caller's bean; if neither
            // name is present, no event is sent.
            if (TextUtils.isEmpty(bean.getMatter_name())) {
                if (TextUtils.isEmpty(bean.getAbbreName())) {
                    return;
                } else {
                    bean.setMatter_name(bean.getAbbreName());
                }
            }

            Map<String, String> map = new HashMap<>();
            // Asks the router for the signed-in account id; the cast assumes the router returns a
            // String.
            String userId = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            if (TextUtils.isEmpty(userId)) {
                // 未登录时使用本地保存的随机用户标识
                userId = context.getSharedPreferences("share_date", Context.MODE_PRIVATE).getString("randomUserId", "");
            }
            map.put("userid", userId);
            map.put("platformCode", "ZHB");
            map.put("channel", "app");
            // The short name is preferred over the full name, and below, recId is preferred over
            // the matter id.
            map.put("matterName", TextUtils.isEmpty(bean.getShort_matter_name()) ? bean.getMatter_name() : bean.getShort_matter_name());
            map.put("sceneName", "matter");
            // TMS is the current epoch time in milliseconds, as a string.
            map.put("TMS", System.currentTimeMillis() + "");
            map.put("platformIndex", "01");
            map.put("relRecId", TextUtils.isEmpty(bean.getRecId()) ? bean.getMatter_id() : bean.getRecId());
            JSONObject jsonObject = new JSONObject(map);
            JumpAnalyticsSDK.getInstance().track(context, "View_Matter", jsonObject);
        }
    }

    /**
     * Created on first use and then reused. Its view callbacks only log success, so loading-dialog
     * and toast requests do nothing.
     */
    public SearchRecordAddPresenter getSearchRecordAddPresenter() {
        if (searchRecordAddPresenter == null) {
            searchRecordAddPresenter = new SearchRecordAddPresenter(new ISearchRecordAddView() {
                @Override
                public void setNetworkStackTag(int hashCode) {
                }

                @Override
                public void onHttpLoadingDialogShow() {
                }

                @Override
                public void onHttpLoadingDialogDismiss() {
                }

                @Override
                public void showToast(String s) {
                }

                @Override
                public void addSearchRecordSuccess() {
                    LogUtils.i("向后台发送用户搜索或点击记录【成功】");
                }
            });
        }
        return searchRecordAddPresenter;
    }

    /**
     * Never returns null, so the chain in loadService always has a list to walk.
     */
    public List<LoadServicePresenter> getLoadServicePresenterList() {
        if (loadServicePresenterList == null) {
            loadServicePresenterList = new ArrayList<>();
        }
        return loadServicePresenterList;
    }


    /**
     * The holder idiom: the JVM creates INSTANCE once, on first access to UtilHolder, under its
     * class-initialization lock.
     */
    private static class UtilHolder {
        private static final ServiceLoadUtil INSTANCE = new ServiceLoadUtil();
    }

    public void setWeakBaseActivity(WeakReference<BaseActivity> weakBaseActivity) {
        this.weakBaseActivity = weakBaseActivity;
    }

    public void setWeakActivityStarter(WeakReference<IActivityStarter> weakActivityStarter) {
        this.weakActivityStarter = weakActivityStarter;
    }

    /**
     * Called by init(list); passing null makes the getter create a new empty list.
     */
    public void setLoadServicePresenterList(List<LoadServicePresenter> loadServicePresenterList) {
        this.loadServicePresenterList = loadServicePresenterList;
    }
}
