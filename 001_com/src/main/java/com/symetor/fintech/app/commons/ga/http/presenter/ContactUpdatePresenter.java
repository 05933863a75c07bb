/*
 * Sends a contact-information update request and passes the server's typed response straight to
 * the view.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx01033RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx01033ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IContactUpdateView;

//修改联系信息
public class ContactUpdatePresenter extends GAHttpPresenter<IContactUpdateView> implements IUris {

    /**
     * Passed to the helper with each request; onHttpSuccess does not check it, so every success is
     * treated as this update.
     */
    private static final int REQUESTCODE = 1033;

    public ContactUpdatePresenter(IContactUpdateView view) {
        super(view);
    }

    public void contactUpdate(GspFsx01033RequestBean gspFsx01033RequestBean){
        GspFsxApiHelper.getInstance().GspFsx01033(REQUESTCODE,this,gspFsx01033RequestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast assumes the helper delivers an already parsed GspFsx01033ResponseBean rather
        // than a JSON string.
        mView.contactUpdateSuccess((GspFsx01033ResponseBean)result);
    }
}
