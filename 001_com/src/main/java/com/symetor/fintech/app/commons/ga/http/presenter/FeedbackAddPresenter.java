/*
 * Submits one new feedback entry through GspFsxApiHelper under a fixed request code and hands the
 * reply to the view as a string. Failures get only the inherited handling.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx06021RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IFeedbackAddView;

/**
 * @Description 新增反馈 Presenter
 */
public class FeedbackAddPresenter extends GAHttpPresenter<IFeedbackAddView> {

    /**
     * Fixed code for the only request this presenter sends; onHttpSuccess matches on it.
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 1;

    public FeedbackAddPresenter(IFeedbackAddView view) {
        super(view);
    }

    public void addFeedback(GspFsx06021RequestBean gspFsx06021RequestBean) {
        GspFsxApiHelper.getInstance().gspFsx06021(REQUEST_CODE_ADD_FEEDBACK,
                this, gspFsx06021RequestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // A result with any other code falls into the empty default and reaches no view method.
        switch (requestCode) {
            case REQUEST_CODE_ADD_FEEDBACK:
                // The cast assumes the helper delivers a String for this request; any other type
                // throws ClassCastException.
                mView.addFeedbackSuccess((String) result);
                break;
            default:
        }
    }
}
