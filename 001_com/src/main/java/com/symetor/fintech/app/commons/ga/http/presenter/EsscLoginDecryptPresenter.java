/*
 * Sends an XML payload to a decryption service under request code 9 and reports the success or
 * failure to the view.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.helper.GspMngApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IEsscLoginDectyptView;

/**
 * 安全SDK解密
 */

public class EsscLoginDecryptPresenter extends GAHttpPresenter<IEsscLoginDectyptView> {

    public EsscLoginDecryptPresenter(IEsscLoginDectyptView mView) {
        super(mView);
    }

    public void decrypt(String xml) {
        GspMngApiHelper.getInstance().gspMng19068(xml, 9, this);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Only code 9 reaches the view. Neither this override nor onHttpFailure calls the base
        // handler.
        switch (requestCode) {
            case 9:
                // The decrypted result is passed on as a String; a result of another type would
                // fail this cast.
                mView.onEsscLoginDecryptSuccess((String) result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        switch (requestCode) {
            case 9:
                mView.onEsscLoginDecryptFailure(type);
                break;
            default:
                break;
        }
    }
}
