package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ICCBBankTokenView;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX12004RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX12004ResponseBean;

/**
 * Gets the bank's access token for the logged-in user (gsp/fsx12004).
 */
public class CCBBankToekPresenter extends GAHttpPresenter<ICCBBankTokenView> {
    private static final int REQUEST_CODE_CCB_TOKEN = 12004;

    public CCBBankToekPresenter(ICCBBankTokenView view) {
        super(view);
    }

    public void getCCBBankToken(GSPFSX12004RequestBean requestBean) {
        JNTApiHelper.getInstance().getCCBBankToken(requestBean, REQUEST_CODE_CCB_TOKEN, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_CODE_CCB_TOKEN) {
            mView.getCCBTokenView((GSPFSX12004ResponseBean) result);
        }
    }
}
