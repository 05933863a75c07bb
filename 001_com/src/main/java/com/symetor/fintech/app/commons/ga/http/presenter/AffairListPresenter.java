/*
 * Loads the GspFsx05001 children for a type and region and keeps them in an in-memory cache for 20
 * minutes. start builds a key from the class name, the type and the region code, and returns the
 * cached children if they have not expired. Otherwise it sends request 5001, and onHttpSuccess
 * stores the first element's children under that key and passes them to the view. requestId is
 * shared state: start sets it and the response handler reads it, so start must run first.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx05001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx05001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.RequestCacheData;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAffairListView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.util.List;

public class AffairListPresenter extends GAHttpPresenter<IAffairListView> {
    public static final int REQUEST_CODE = 5001;

    /**
     * This is 20 minutes in milliseconds: 1000 * 60 * 20 = 1,200,000.
     */
    private int validTime = 1000 * 60 * 20;
    private String requestId;

    public AffairListPresenter(IAffairListView view) {
        super(view);
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void start(String type) {
        String regionCode = (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();
        // For example, type "2" and region "440100" give the key "AffairListPresenter2440100".
        requestId = getClass().getSimpleName() + type + regionCode;
        RequestCacheData.ResponseCache cache = RequestCacheData.getInstance().get(requestId);
        if (cache != null && cache.getExpiredTime() > System.currentTimeMillis()) {
            mView.onLoadSuccess((List<GspFsx05001ResponseBean.ChildrenBean>) cache.getResponseBody());
            return;
        }

        // The type sets the first two fields. "2" maps to ("01", ""), "0" to ("00", "0") and "1"
        // to ("00", "1"). Any other type gives ("00", "").
        GspFsx05001RequestBean gspFsx05001RequestBean = new GspFsx05001RequestBean(
                "2".equals(type) ? "01" : "00",
                "0".equals(type) ? "0" :
                        "1".equals(type) ? "1" : "",
                "1",
                regionCode);

        GspFsxApiHelper.getInstance().gspFsx05001(REQUEST_CODE, this, 1, 100, gspFsx05001RequestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        Log.i("", JSON.toJSONString(result));
        try {
            // Expects a list whose first element holds the children; an empty list or wrong type
            // throws and is reported as a failure.
            List<GspFsx05001ResponseBean> fsx05001ResponseBeanList = (List<GspFsx05001ResponseBean>) result;
            List<GspFsx05001ResponseBean.ChildrenBean> childrenBeanList = fsx05001ResponseBeanList.get(0).getChildren();
            if (mView != null) {
                // The expiry is the current time plus validTime, and the children are cached only
                // when a view is attached.
                RequestCacheData.getInstance().put(requestId, new RequestCacheData.ResponseCache(System.currentTimeMillis() + validTime, childrenBeanList));
                mView.onLoadSuccess(childrenBeanList);
            }
        } catch (Exception e) {
            Log.e("e", e.toString());
            // A parse error takes the same path as a network failure.
            onHttpFailure(requestCode, e.toString());
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
    }

}
