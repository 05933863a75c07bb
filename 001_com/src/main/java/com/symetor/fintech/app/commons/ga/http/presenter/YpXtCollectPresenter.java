/*
 * Adds an item to a collection through YpXtApiHelper under request code 0. The String reply is
 * parsed into YpXtQueryProductResponseBean, the same bean type the delete call uses, and passed to
 * IYpXtCollectView. Failure text goes to the view. When a base URL is set, the request goes
 * through of(baseUrl, ...).
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.YpXtCollectRequestBen;
import com.symetor.fintech.app.commons.ga.http.bean.response.YpXtQueryProductResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.YpXtApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpXtCollectView;

public class YpXtCollectPresenter extends GAHttpPresenter<IYpXtCollectView> {

    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;



    public YpXtCollectPresenter(IYpXtCollectView view) {
        super(view);
    }

    public YpXtCollectPresenter(IYpXtCollectView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void collect(YpXtCollectRequestBen requestBean) {

        // A baseUrl passed to the two-argument constructor redirects this call; otherwise the
        // default helper is used.
        if(StringUtil.isNotEmpty(baseUrl,true)){
            YpXtApiHelper.getInstance()
                         .of(baseUrl, YpXtApiHelper.class)
                         .ypXtCollect(requestBean, 0, this);
        }else {
            YpXtApiHelper.getInstance().ypXtCollect(requestBean, 0, this);
        }
    }

    @Override public void onHttpSuccess(int requestCode, Object result) {
        // A reply that is not a String throws ClassCastException. JSON that fastjson cannot parse
        // throws as well, and neither reaches the view as an error.
        switch (requestCode) {
            case 0:
                String result1 = (String) result;

                YpXtQueryProductResponseBean ypXtQueryProductResponseBean = JSON.parseObject(result1,YpXtQueryProductResponseBean.class);

                mView.xtCollectHttpSuccess(ypXtQueryProductResponseBean);
                break;
        }

    }

    @Override public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // super runs first for every code, but only code 0 is forwarded to the view.
        switch (requestCode) {
            case 0:
                mView.xtCollectHttpError(type);
                break;
        }
    }
}
