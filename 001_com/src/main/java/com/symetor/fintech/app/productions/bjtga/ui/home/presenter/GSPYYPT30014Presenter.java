/*
 * Fetches 30014 data through JNTApiHelper and hands the single typed response to the view. Every
 * request uses the fixed code 10000. onHttpSuccess does not check the code, so any success
 * delivered here is cast to GspYypthl30014ResponseBean. Failures reach only the base presenter.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT30014View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl30014RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl30014ResponseBean;

public class GSPYYPT30014Presenter extends GAHttpPresenter<IGSPYYPT30014View> implements IUris {
    public GSPYYPT30014Presenter(IGSPYYPT30014View view) {
        super(view);
    }

    public void getGspyypt30014Data(GspYypthl30014RequestBean requestBean) {

        JNTApiHelper.getInstance().getGspyypthl30014Data( requestBean,10000, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);
        // The cast accepts null, but toString() on the next line would then throw, so the view is
        // reached only with a non-null response.
        GspYypthl30014ResponseBean yypthl30014ResponseBean = (GspYypthl30014ResponseBean)responseBean;
        LogUtils.e("long",yypthl30014ResponseBean.toString());
        mView.onGet30014DataSuccess(yypthl30014ResponseBean);
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
    }
}
