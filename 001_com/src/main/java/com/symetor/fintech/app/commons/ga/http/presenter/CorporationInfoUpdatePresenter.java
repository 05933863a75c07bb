/*
 * Submits edited corporation details as one request and tells the view when it succeeds.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc70011RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ICorporationInfoUpdateView;

public class CorporationInfoUpdatePresenter extends GAHttpPresenter<ICorporationInfoUpdateView> {


    public CorporationInfoUpdatePresenter(ICorporationInfoUpdateView view) {
        super(view);
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    public void update(String corpType, String corpName, String userName, String corpIdCode, String corpId) {
        // The caller's values are placed between fixed codes. Their positions must match the
        // GspUc70011RequestBean constructor, because every argument is a String and a swap would
        // not fail to compile.
        GspUc70011RequestBean requestBean = new GspUc70011RequestBean(
                "02", "08", userName,
                corpIdCode, corpId, corpName, "02", corpType
        );
        GspUcApiHelper.getInstance().gspUc70011(requestBean, 0, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Every success is reported, whatever the request code or result holds, and the result is
        // never inspected.
        if (mView != null) {
            mView.onUpdateSuccess();
        }
    }

}
