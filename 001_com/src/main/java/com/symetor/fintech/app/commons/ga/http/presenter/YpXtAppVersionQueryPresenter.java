/*
 * Queries the app version through YpXtApiHelper under request code 0. The String response is
 * parsed with fastjson into YpXtAppVersionQueryResponseBean before it reaches
 * IYpXtAppVersionQueryView. Failure text goes to the view unchanged. A non-empty base URL sends
 * the call through of(baseUrl, ...).
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.YpXtAppVersionQueryRequestBen;
import com.symetor.fintech.app.commons.ga.http.bean.response.YpXtAppVersionQueryResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.YpXtApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpXtAppVersionQueryView;

public class YpXtAppVersionQueryPresenter extends GAHttpPresenter<IYpXtAppVersionQueryView> {

    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;

    public YpXtAppVersionQueryPresenter(IYpXtAppVersionQueryView view) {
        super(view);
    }

    public YpXtAppVersionQueryPresenter(IYpXtAppVersionQueryView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void getAppVersionQuery(YpXtAppVersionQueryRequestBen bean) {
        // StringUtil.isNotEmpty(baseUrl, true) chooses between the helper bound to baseUrl and the
        // default one.
        if (StringUtil.isNotEmpty(baseUrl, true)) {
            YpXtApiHelper.getInstance()
                    .of(baseUrl, YpXtApiHelper.class)
                    .ypXtAppVersionQuery(bean, 0, this);
        } else {
            YpXtApiHelper.getInstance().ypXtAppVersionQuery(bean, 0, this);
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Parsing happens on this callback. Malformed JSON makes fastjson throw, and nothing here
        // catches it, so the view is then not called.
        switch (requestCode) {
            case 0:
                String result1 = (String) result;

                YpXtAppVersionQueryResponseBean bean = JSON.parseObject(result1, YpXtAppVersionQueryResponseBean.class);

                mView.xtGetAppVersionQueryHttpSuccess(bean);
                break;
        }

    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Only request code 0 reaches the view; other codes stop after super.
        switch (requestCode) {
            case 0:
                mView.xtGetAppVersionQueryHttpError(type);
                break;
        }
    }
}
