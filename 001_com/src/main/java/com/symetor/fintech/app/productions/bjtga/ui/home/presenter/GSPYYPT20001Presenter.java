/*
 * Requests 20001 data through JNTApiHelper with a caller-chosen tag and passes itself as the
 * callback, so the result comes back to onHttpSuccess or onHttpFailure. On success the response is
 * treated as a list, and only its first element reaches the view, along with the request code.
 * Failures go only to the base presenter, so the view gets no failure callback.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT20001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl20001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;

import java.util.List;

public class GSPYYPT20001Presenter extends GAHttpPresenter<IGSPYYPT20001View> implements IUris {
    public GSPYYPT20001Presenter(IGSPYYPT20001View view) {
        super(view);
    }

    /**
     * The tag is passed through as the request code, which lets the view tell apart results from
     * calls made with different tags.
     */
    public void getGspyypt20001Data(GspYypthl20001RequestBean requestBean, int tag) {

        JNTApiHelper.getInstance().getGspyypthl20001Data(requestBean, tag, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);

        // The string comparison guards against a response delivered as the literal text "null"; an
        // empty list is skipped before get(0).
        if (responseBean != null && !responseBean.equals("null")) {
            List<GspYypthl20001ResponseBean> list = (List) responseBean;
            if (!list.isEmpty()) {
                // Elements after the first are dropped. An empty list leaves the view uncalled, so
                // the view gets no signal for that request.
                mView.onGet20001DataSuccess(list.get(0), requestCode);
            }

        }


    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
    }
}
