/*
 * Loads the 11007 list for the life tab, taking the paging values from the caller's request bean,
 * and passes the parsed reply to the view. needLogin is overridden to return false for this
 * presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx11007RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11007ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.LifeFragmentListView;

/**
 * 生活Fragment中列表GspFsx11007
 */

public class LifeFragmentListPresenter extends GAHttpPresenter<LifeFragmentListView> implements IUris {

    /**
     * This is the only code handled in onHttpSuccess; replies under other codes are ignored.
     */
    private static final int REQUEST_CODE_LIFE_FRAGMENT_LIST = 1000;
    public LifeFragmentListPresenter(LifeFragmentListView lifeFragmentListView) {
        super(lifeFragmentListView);
    }

    /**
     * Overridden to report that these requests need no login.
     */
    @Override public boolean needLogin() {
        return false;
    }

    public void getLifeFragmentList(GspFsx11007RequestBean requestBean){
        // The page number and page size are read from the same bean that is sent.
        GspFsxApiHelper.getInstance()
            .gspFsx11007(REQUEST_CODE_LIFE_FRAGMENT_LIST, this,requestBean,requestBean.getPageNum(),requestBean.getPageSize());
    }

    @Override public void onHttpSuccess(int code, Object result) {
        switch (code){
            case REQUEST_CODE_LIFE_FRAGMENT_LIST:
                Log.e("e",result.toString());
                // The reply is cast to String and parsed with fastjson, so a reply that is not a
                // string throws ClassCastException here.
                GspFsx11007ResponseBean response = JSON.parseObject((String) result, GspFsx11007ResponseBean.class);
                mView.onGetLifeListSuccess(response);
                break;
        }
    }

    @Override public void onHttpFailure(int code, String info) {
        super.onHttpFailure(code, info);
    }
}
