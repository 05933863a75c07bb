/*
 * Loads one news detail by id and hands its data model to the view. The constructor registers the
 * presenter with the view. onHttpSuccess checks the result's type, so a response of any other type
 * is only logged and the view is never told. Failures go to the base handler and the log only.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.response.BannerDetailRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IBannerMsgDetailView;

/**
 * Description:资讯详情presenter
 */

public class BannerMsgDetailPresenter extends GAHttpPresenter<IBannerMsgDetailView> {

    public BannerMsgDetailPresenter(IBannerMsgDetailView iBannerMsgDetailView) {
        super(iBannerMsgDetailView);
        // The null check lets the presenter be built without a view.
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    public void start(String newsId) {
        // Request code 0 is fixed; onHttpSuccess does not look at it.
        HomeApiHelper.getInstance().bannerDetail(newsId, 0, this);

    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        if (result instanceof BannerDetailRsp) {
            BannerDetailRsp bannerDetailRsp = (BannerDetailRsp) result;
            // getDate supplies the detail model, which is passed to the view as is, even when
            // null.
            BannerDetailRsp.DataModel detail = bannerDetailRsp.getDate();
            if (null != mView)
                mView.onLoadSuccess(detail);
        } else {
            // 数据类型不符，数据返回错误
            Log.e("e", "result is not a instance of BannerDetailRsp!");
        }

    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        super.onHttpFailure(requestCode, errorMsg);
        Log.e("e", errorMsg);
    }

}
