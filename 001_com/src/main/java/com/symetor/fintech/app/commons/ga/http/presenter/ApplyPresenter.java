/*
 * Requests a page of GspFsx11007 results for a region and passes the parsed list to the
 * IApplyView. start fills in a default request (handleWay "1", page 1, empty type code), while
 * getData sends a bean that the caller built. Both use request code 1000 and take the page number
 * and size from the bean. onHttpSuccess expects the reply as a raw JSON string.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx11007RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11007ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IApplyView;

public class ApplyPresenter extends GAHttpPresenter<IApplyView> {
    private static final int REQUEST_CODE_APPLY = 1000;
    public ApplyPresenter(IApplyView view) {
        super(view);
        if(mView != null)
            mView.setPresenter(this);
    }

    public void start(String regionCode) {
        GspFsx11007RequestBean gspFsx11007RequestBean = new GspFsx11007RequestBean();
        gspFsx11007RequestBean.setRegn_code(regionCode);
        gspFsx11007RequestBean.setHandleWay("1");
        gspFsx11007RequestBean.setPageNum(1);
        // The page size is not set here, so the bean's default getPageSize value is sent.
        gspFsx11007RequestBean.setType_code("");
        GspFsxApiHelper.getInstance().gspFsx11007(REQUEST_CODE_APPLY, this, gspFsx11007RequestBean, gspFsx11007RequestBean.getPageNum(), gspFsx11007RequestBean.getPageSize());
    }

    public void getData(GspFsx11007RequestBean gspFsx11007RequestBean) {
        GspFsxApiHelper.getInstance().gspFsx11007(REQUEST_CODE_APPLY, this, gspFsx11007RequestBean, gspFsx11007RequestBean.getPageNum(), gspFsx11007RequestBean.getPageSize());
    }
    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        Log.e("e",result.toString());
        // Only a String reply is parsed. Any other type is logged and the view is not called, and
        // a null parse result also skips the view.
        if (result instanceof String) {
            // 将 String 转换为 GspFsx11007ResponseBean
            GspFsx11007ResponseBean gspFsx11001ResponseBean = JSON.parseObject((String) result, GspFsx11007ResponseBean.class);
            if (gspFsx11001ResponseBean != null) {
                mView.onLoadSuccess(gspFsx11001ResponseBean.getList());
            }
        } else {
            Log.e("e",  "result is not a instance of GspFsx11007ResponseBean");
        }

    }
}
