/*
 * Asks GspFsxApiHelper for a recommendation list covering a fixed set of service names. It
 * forwards the typed response to IXaRecommendView.onSuccess, and forwards failure text to
 * onFailure.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx11002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11002ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IXaRecommendView;

public class XaRecommendPresenter extends GAHttpPresenter<IXaRecommendView> {


    public XaRecommendPresenter(IXaRecommendView view) {
        super(view);
    }

    public void getRecommend() {
        // One comma-separated string names all eight services, and it is sent with "1" under
        // request code 1.
        String service_name = "zy-xa-cx-001, wj-xa-cx-010, gf-xa-cx-002, sf-xa-jf-001, wj-xa-cx-002, hj-xa-cx-002, ggfw-gc-xa-cx-002, jf-xa-zhjf-007";
        GspFsxApiHelper.getInstance().gspFsx11002(1,this,new GspFsx11002RequestBean(service_name,"1"));
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // Any exception is logged rather than rethrown, including one thrown by the view's own
        // onSuccess. A response of another type is only logged, and the view hears nothing.
        try {
            if (result instanceof GspFsx11002ResponseBean) {
                GspFsx11002ResponseBean bean = (GspFsx11002ResponseBean) result;
                mView.onSuccess(bean);
            } else {
                Log.e("e", "result isn't a instance of GspFsx11002ResponseBean!");
            }
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // mView is not null-checked here, unlike the success path's try block.
        mView.onFailure(type);
    }

}
