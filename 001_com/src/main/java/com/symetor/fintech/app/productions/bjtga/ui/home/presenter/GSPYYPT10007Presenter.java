/*
 * Runs a 10007 query through JNTApiHelper with the caller's GspYypthl10007RequestBean. It passes
 * the typed response or the error message to an IGSPYYPT10007View. The base handler runs before
 * each view callback, and the presenter holds no state of its own.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10007RequestBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT10007View;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

/**
 * 微信绑定解绑查询接口
 */
public class GSPYYPT10007Presenter extends GAHttpPresenter<IGSPYYPT10007View> implements IUris {

    public GSPYYPT10007Presenter(IGSPYYPT10007View view) {
        super(view);
    }

    public void getGspyypt10007Data(GspYypthl10007RequestBean reqBean) {
        // Request code 10012 is fixed, and the callbacks below do not check it.
        JNTApiHelper.getInstance().getGspyypthl10007Data(reqBean, 10012, this);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The payload must be a GspYypthl10007ResponseBean, or this cast throws
        // ClassCastException. A null mView throws NullPointerException.
        GspYypthl10007ResponseBean gspYypthl10007ResponseBean = (GspYypthl10007ResponseBean) object;
        mView.onGet10007DataSuccess(gspYypthl10007ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet10007DataFail(errorMsg);
    }
}
