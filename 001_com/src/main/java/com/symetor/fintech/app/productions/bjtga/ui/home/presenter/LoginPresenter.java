/*
 * Starts one of two logins, personLogin or leagalLogin, through JNTApiHelper, each tagged with its
 * own request code. Both pass this presenter as the callback. onHttpSuccess switches on the code,
 * and both branches hand the response to the same view method as Uc10006ReponseBean. Failures go
 * only to the base presenter.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ILoginView;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.Uc10006RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.Uc10006ReponseBean;

public class LoginPresenter extends GAHttpPresenter<ILoginView> {

    /**
     * These are the codes for personLogin and leagalLogin; the switch in onHttpSuccess matches
     * responses against them.
     */
    private static final int REQUEST_CODE_ONE = 0x3e8;
    private static final int REQUEST_CODE_TWO = 0x3ea;


    public LoginPresenter(ILoginView view) {
        super(view);
    }

    public void personLogin(Uc10006RequestBean requestBean) {
        JNTApiHelper.getInstance().getGspuc10006Data(requestBean, REQUEST_CODE_ONE, this);
    }

    /**
     * This calls the 20006 helper method but uses the same request bean type as personLogin.
     */
    public void leagalLogin(Uc10006RequestBean requestBean) {
        JNTApiHelper.getInstance().getGspuc20006Data(requestBean, REQUEST_CODE_TWO, this);
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);

        // A request code other than the two constants matches no case, so the view is not called.
        switch (requestCode) {
            case REQUEST_CODE_ONE:
                mView.getGspUcLoginSuccess((Uc10006ReponseBean) responseBean);
                break;
            case REQUEST_CODE_TWO:
                mView.getGspUcLoginSuccess((Uc10006ReponseBean) responseBean);
                break;
        }
    }
}
