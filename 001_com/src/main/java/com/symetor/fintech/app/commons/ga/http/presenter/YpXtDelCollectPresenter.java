/*
 * Removes an item from a collection through YpXtApiHelper under request code 0. Like the collect
 * presenter, it parses the String reply into YpXtQueryProductResponseBean with fastjson and passes
 * it to its own view, IYpXtDelCollectView. The failure text is forwarded to the view unchanged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.YpXtDelCollectRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.YpXtQueryProductResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.YpXtApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpXtDelCollectView;

public class YpXtDelCollectPresenter extends GAHttpPresenter<IYpXtDelCollectView> {

    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;

    public YpXtDelCollectPresenter(IYpXtDelCollectView view) {
        super(view);
    }

    public YpXtDelCollectPresenter(IYpXtDelCollectView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void delCollect(YpXtDelCollectRequestBean requestBean) {

        // With a base URL that passes StringUtil.isNotEmpty, the helper from of(baseUrl, ...)
        // sends the request. Otherwise the default helper does.
        if(StringUtil.isNotEmpty(baseUrl,true)){
            YpXtApiHelper.getInstance()
                    .of(baseUrl, YpXtApiHelper.class)
                    .ypXtDelCollect(requestBean, 0, this);
        }else {
            YpXtApiHelper.getInstance().ypXtDelCollect(requestBean, 0, this);
        }
    }

    @Override public void onHttpSuccess(int requestCode, Object result) {
        // Parsing failures and non-String results throw here and are not turned into
        // xtDelCollectHttpError. Codes other than 0 are ignored.
        switch (requestCode) {
            case 0:
                String result1 = (String) result;

                YpXtQueryProductResponseBean ypXtQueryProductResponseBean = JSON.parseObject(result1,YpXtQueryProductResponseBean.class);

                mView.xtDelCollectHttpSuccess(ypXtQueryProductResponseBean);
                break;
        }

    }

    @Override public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // After super handles the failure, code 0 is reported to the view.
        switch (requestCode) {
            case 0:
                mView.xtDelCollectHttpError(type);
                break;
        }
    }
}
