/*
 * Sends an Fsx11002 request under code 10086 and passes the typed response to the view, and
 * signals failure without the message. A base URL given to the second constructor sends the
 * request to that host through of(); otherwise the helper's default host is used. The presenter
 * declares that it needs no login.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx11002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11002ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IPersonaliseListIsLocationDataView;

/**
 * 个性化列表是否有位置模板接口
 */
public class PersonaliseListIsLocationDataPresenter extends GAHttpPresenter<IPersonaliseListIsLocationDataView> {

    public static final int PERSONALISE_LIST_IS_LOCATION_DATA = 10086;

    /**
     * Stays null with the one-argument constructor, which selects the default helper below.
     */
    private String baseUrl;

    public PersonaliseListIsLocationDataPresenter(IPersonaliseListIsLocationDataView view) {
        super(view);
    }

    public PersonaliseListIsLocationDataPresenter(IPersonaliseListIsLocationDataView view,String url) {
        super(view);
        baseUrl = url;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public void personaliseListIsLocationData(GspFsx11002RequestBean bean) {
        // A null or empty base URL falls back to the default helper.
        if (StringUtil.isNotEmpty(baseUrl,true)){
            GspFsxApiHelper.getInstance().of(baseUrl,GspFsxApiHelper.class).gspFsx11002(PERSONALISE_LIST_IS_LOCATION_DATA, this, bean);
        }else {
            GspFsxApiHelper.getInstance().gspFsx11002(PERSONALISE_LIST_IS_LOCATION_DATA, this, bean);
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        super.onHttpSuccess(requestCode, response);
        // The response must be a GspFsx11002ResponseBean, or the cast throws before the view is
        // reached.
        mView.onIsLocationDataSuccess((GspFsx11002ResponseBean) response);
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        // The failure message is not forwarded; the view only learns that the request failed.
        mView.onIsLocationDataFail();
    }
}
