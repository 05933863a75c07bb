/*
 * Sends a 16022 query through JNTApiHelper and forwards the typed GspYypthl16022ResponseBean to an
 * IGSPYYPT16022View on success. On failure only the base handler runs, so a screen waiting on this
 * call gets no error callback from this presenter.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT16022View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl16022RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16022ResponseBean;

/**
 * 16022 精准帮扶查询接口去市局接口查询防伪认证信息
 */
public class GSPYYPT16022Presenter extends GAHttpPresenter<IGSPYYPT16022View> implements IUris {

    public GSPYYPT16022Presenter(IGSPYYPT16022View view) {
        super(view);
    }

    public void getGspyypt16022Data(GspYypthl16022RequestBean gspYYPT16022RequestBean) {
        // Request code 10010 is fixed, and the presenter receives the reply.
        JNTApiHelper.getInstance().getGGspyypthl16022Data(gspYYPT16022RequestBean, 10010, this);
    }


    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The cast throws ClassCastException unless the helper delivers a
        // GspYypthl16022ResponseBean.
        GspYypthl16022ResponseBean gspYypthl16022ResponseBean = (GspYypthl16022ResponseBean) object;
        mView.onGet16022DataSuccess(gspYypthl16022ResponseBean);
    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        // The error text is not forwarded to the view.
        super.onHttpFailure(mRequestCode, errorMsg);
    }
}
