/*
 * Sends company authentication update (20004) and cancel (20015) requests under two fixed codes.
 * Each outcome is routed to the matching view callback together with the code and the raw result
 * or error message. Successes skip the base handler, while failures run it first. Any other
 * request code reaches no view callback.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.CancleComanyCertificationRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc20004RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ICompanyUpdateAuthenView;

public class CompanyUpdateAuthenPreSenter extends GAHttpPresenter<ICompanyUpdateAuthenView> {
    /**
     * UPDATE_CODE is 0x1000 (4096) and CANCLE_CODE is 0x1001 (4097); both switches below depend on
     * the two values differing.
     */
    public final static int UPDATE_CODE = 0x1000;
    public final static int CANCLE_CODE = 0x1001;
    public CompanyUpdateAuthenPreSenter(ICompanyUpdateAuthenView view) {
        super(view);
    }

    /**
     * 更新认证
     */
    public void updateAuthen(GspUc20004RequestBean request){
        GspUcApiHelper.getInstance().gspUc20004(request,UPDATE_CODE,this);
    }

    /**
     * 取消认证
     */
    public void cancleAuten(){
        // A new request bean is sent with no fields set here; cancellation takes no caller input.
        CancleComanyCertificationRequestBean cancleComanyCertificationRequestBean=new CancleComanyCertificationRequestBean();
        GspUcApiHelper.getInstance().gspUc20015(cancleComanyCertificationRequestBean,CANCLE_CODE,this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
       switch (requestCode){
            case UPDATE_CODE:
                // The result is passed uncast, so the view must know its type for each code.
                mView.onCompanyUpdateAuthenSuccess(requestCode,result);
                break;
            case CANCLE_CODE:
                mView.onCompanyCancleAuthenSuccess(requestCode,result);
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        // The base failure handler runs before the code-specific view callback.
        super.onHttpFailure(requestCode, errorMsg);
        switch (requestCode){
            case UPDATE_CODE:
                mView.onCompanyUpdateAuthenFailure(requestCode,errorMsg);
                break;
            case CANCLE_CODE:
                mView.onCompanyCancleAuthenFailure(requestCode,errorMsg);
                break;
        }
    }
}
