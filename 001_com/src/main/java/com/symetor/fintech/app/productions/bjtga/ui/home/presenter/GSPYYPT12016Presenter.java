/*
 * Sends a 12016 query through JNTApiHelper and forwards either the typed
 * GspYypthl12016ResponseBean or the error text to an IGSPYYPT12016View. Both callbacks run the
 * base handler first.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl12016RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT12016View;

public class GSPYYPT12016Presenter extends GAHttpPresenter<IGSPYYPT12016View> implements IUris {

    public GSPYYPT12016Presenter(IGSPYYPT12016View view) {
        super(view);
    }

    public void getGspyypt12016Data(GspYypthl12016RequestBean gspYYPT12016RequestBean) {
        // The literal arguments 0 and 2 are fixed here, ahead of request code 10010, and callers
        // cannot change them through this method.
        JNTApiHelper.getInstance().getGGspyypthl12016Data(gspYYPT12016RequestBean, 0, 2, 10010, this);
    }


    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The helper must deliver a GspYypthl12016ResponseBean, or the cast throws
        // ClassCastException.
        GspYypthl12016ResponseBean gspYypthl12016ResponseBean = (GspYypthl12016ResponseBean) object;
        mView.onGet12016DataSuccess(gspYypthl12016ResponseBean);
    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet12016DataFail(errorMsg);
    }
}
