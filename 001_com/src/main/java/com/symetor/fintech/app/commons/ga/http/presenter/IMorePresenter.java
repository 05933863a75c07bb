/*
 * Loads the list for the More module. start reads a region code through the router and requests
 * page 1, with a page size of 10000, from the 05001 service. onHttpSuccess takes the children of
 * the first returned entry and passes them to the view. Any exception while unpacking the reply is
 * turned into a call to onHttpFailure.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx05001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx05001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IMoreView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.util.List;

/**
 * 更多模块：列表Presenter
 */
public class IMorePresenter extends GAHttpPresenter<IMoreView> {
    /**
     * 1024 * 4 + 1 = 4097.
     */
    public static final int REQUEST_CODE = 1024 * 4 + 1;

    public IMorePresenter(IMoreView iMoreView) {
        super(iMoreView);
    }

    public void start() {
        // The router path yields the region code as an Object, which is cast here to String.
        String regionCode = (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();
        GspFsxApiHelper.getInstance().gspFsx05001(REQUEST_CODE, this, 1, 10000,
                new GspFsx05001RequestBean("00", "", "1", regionCode));
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        // Only the first entry of the reply list is read; its children are what the view receives.
        List<GspFsx05001ResponseBean.ChildrenBean> childrenBeanList = null;
        // Any wrong type, empty list or missing children is caught and logged, and then reported
        // through the failure path.
        try {
            //result转化
            List<GspFsx05001ResponseBean> bean = (List<GspFsx05001ResponseBean>) result;
            //列表
            childrenBeanList = bean.get(0).getChildren();
            if (mView != null)
                mView.onLoadSuccess(childrenBeanList);
        } catch (Exception e) {
            Log.e("e", e.toString());
            // Routing the exception text into onHttpFailure lets super.onHttpFailure handle a
            // malformed reply the same way as a reported failure.
            onHttpFailure(code, e.toString());
        }
    }

    @Override
    public void onHttpFailure(int code, String info) {
        super.onHttpFailure(code, info);
    }

}
