/*
 * Fetches an entity list through YpJgApiHelper under request code 0 and hands the raw response
 * string to IYpJgEntityListView. The failure text goes to the view as well. A non-empty base URL
 * routes the call through the helper returned by of(baseUrl, ...).
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.YpJgEntityListRequestBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.YpJgApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IYpJgEntityListView;

public class YpJgEntityListPresenter extends GAHttpPresenter<IYpJgEntityListView> implements IUris {
    private static final int BY_TENCENT_LOGIN_REQUEST_CODE = 1000;
    private String baseUrl;

    public YpJgEntityListPresenter(IYpJgEntityListView view) {
        super(view);
    }

    public YpJgEntityListPresenter(IYpJgEntityListView view, String baseUrl) {
        super(view);
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean needLogin() {
        // Tells GAHttpPresenter that this request is made without login.
        return false;
    }

    public void entityList(YpJgEntityListRequestBean requestBean) {
        // The one-argument constructor leaves baseUrl null, so StringUtil.isNotEmpty decides which
        // path it takes.
        if(StringUtil.isNotEmpty(baseUrl,true)){
            YpJgApiHelper.getInstance()
                         .of(baseUrl, YpJgApiHelper.class)
                         .ypJgEntityList(requestBean, 0, this);
        }else {
            YpJgApiHelper.getInstance().ypJgEntityList(requestBean, 0, this);
        }
    }

    @Override public void onHttpSuccess(int requestCode, Object result) {
        // The text is passed on unparsed. A non-String result throws ClassCastException, and
        // super.onHttpSuccess is not called.
        switch (requestCode) {
            case 0:
                String data = (String) result;
                mView.YnJgEntityListHttpSuccess(data);
                break;
        }
    }

    @Override public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        switch (requestCode) {
            case 0:
                mView.YnJgEntityListHttpError(type);
                break;
        }
    }
}
