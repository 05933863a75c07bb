/*
 * Requests the 11007 service list for a region and type code, first page of 10, and hands the
 * parsed reply to the view. The reply arrives as a JSON string and is parsed with fastjson into
 * GspFsx11007ResponseBean; a reply that is not a String is only logged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx11007RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11007ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IWantView;

public class IWantPresenter extends GAHttpPresenter<IWantView> {
    private static final int REQUEST_CODE_IWANT = 1000;

    public IWantPresenter(IWantView iWantView) {
        super(iWantView);
        if (mView != null)
            mView.setPresenter(this);
    }

    /**
     * handleWay is fixed to "1" for every call; the reply returns under REQUEST_CODE_IWANT.
     */
    public void start(String regionCode, String typeCode) {
        GspFsx11007RequestBean requestBean = new GspFsx11007RequestBean();
        requestBean.setRegn_code(regionCode);
        requestBean.setHandleWay("1");
        requestBean.setType_code(typeCode);
        GspFsxApiHelper.getInstance().gspFsx11007(REQUEST_CODE_IWANT, this, requestBean, 1, 10);
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        if (result instanceof String) {
            GspFsx11007ResponseBean responseBean = JSON.parseObject((String) result, GspFsx11007ResponseBean.class);
            // A null parse result means the view gets no update.
            if (responseBean != null)
                mView.onLoadSuccess(responseBean);
        } else {
            Log.e("e", "result is not a instance of GspFsx11007ResponseBean");
        }
    }

}
