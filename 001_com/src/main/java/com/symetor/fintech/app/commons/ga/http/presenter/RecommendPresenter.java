/*
 * Requests featured nearby items with a fixed id list under code 1. Failures go to the view
 * through on05001Failure, together with their request code.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx11002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11002ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IRecommendView;

/**
 * 推荐周边模块
 */

public class RecommendPresenter extends GAHttpPresenter<IRecommendView> {



    public RecommendPresenter(IRecommendView view) {
        super(view);

    }



    /**
     * 查询精选周边
     */
    public void getRecommend() {
        // All ids travel in one string, separated by a comma and a space. The second bean argument
        // is "1".
        String id = "zy-xa-cx-001, wj-xa-cx-010, gf-xa-cx-002, sf-xa-jf-001, wj-xa-cx-002, hj-xa-cx-002, xy-xa-cx-001, jf-xa-zhjf-007";
        // The callback code is 1, which is what on05001Failure receives if the request fails.
        GspFsxApiHelper.getInstance().gspFsx11002(1, this, new GspFsx11002RequestBean(id, "1"));
    }

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        super.onHttpSuccess(requestCode, response);

        try {

            if (response instanceof GspFsx11002ResponseBean) {
                GspFsx11002ResponseBean gspFsx11002ResponseBean = (GspFsx11002ResponseBean) response;
            }

        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        // The code and the message are forwarded unchanged.
        mView.on05001Failure(requestCode, msg);

    }
}
