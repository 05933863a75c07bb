/*
 * Queries one notice by object id through GspFsxApiHelper under a fixed request code and delivers
 * the reply to the view as a string.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGovernmentAssistantInnerNotificationDetailQueryView;

/**
 * @Description 通知公告单条信息查询
 */
public class GovernmentAssistantInnerNotificationDetailQueryPresenter extends GAHttpPresenter<IGovernmentAssistantInnerNotificationDetailQueryView> {

    /**
     * Used only when sending; neither handler checks the code they receive.
     */
    private static final int REQUEST_CODE_QUERY_GAIN_DETAIL = 1;

    public GovernmentAssistantInnerNotificationDetailQueryPresenter(IGovernmentAssistantInnerNotificationDetailQueryView view) {
        super(view);
    }

    public void queryGovernmentAssistantInnerNotificationDetail(String objectId) {
        GspFsxApiHelper.getInstance().gspFsx14002(REQUEST_CODE_QUERY_GAIN_DETAIL,this,objectId);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast assumes a String reply; any success goes to this one view method whatever its
        // code.
        mView.queryGovernmentAssistantInnerNotificationDetailSuccess((String) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        // Since super is not called, the base expired-login dialog never appears here, and the
        // view alone handles the failure text.
        mView.queryGovernmentAssistantInnerNotificationDetailFailure(type);
    }
}
