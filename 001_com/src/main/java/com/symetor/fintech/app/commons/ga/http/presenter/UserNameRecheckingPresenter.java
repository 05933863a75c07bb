/*
 * Checks whether a user name is already taken and passes the typed reply to the view. It extends
 * HttpPresenter directly rather than GAHttpPresenter. Only its own request code is handled on
 * success, and failures go to the base handler and the log.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc99001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc99001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IQueryRepeatNameView;
import com.symetor.fintech.app.commons.http.presenter.HttpPresenter;

/**
 * 用户名重复检测
 */
public class UserNameRecheckingPresenter extends HttpPresenter<IQueryRepeatNameView> {
    /**
     * Evaluates to 4096, the same value as ServiceQueryPresenter.UC99003; codes are matched only
     * within each presenter.
     */
    public static final int UC9001 = 1000 * 4 + 96;

    public UserNameRecheckingPresenter(IQueryRepeatNameView view) {
        super(view);
    }

    public void queryRepeatName(GspUc99001RequestBean request) {
        GspUcApiHelper.getInstance().gspUc99001(request, UC9001, this);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Replies under any other code are ignored.
        switch (requestCode) {
            case UC9001:
                // The result is cast unchecked to GspUc99001ResponseBean.
                mView.onQueryRepeatSuccess((GspUc99001ResponseBean) result);
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        Log.e("e", type);
    }
}
