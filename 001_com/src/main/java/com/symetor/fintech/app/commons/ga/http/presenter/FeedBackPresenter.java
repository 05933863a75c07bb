/*
 * Loads a paged feedback list, submits new feedback and fetches the details of one feedback, all
 * through GspYyptApiHelper with this presenter as the callback. Every result of the three requests
 * lands in the same two view methods, so callers should give each request a different requestCode
 * to tell them apart.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl30010RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl30013RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspYyptApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IFeedBackView;

public class FeedBackPresenter extends GAHttpPresenter<IFeedBackView> {
    public FeedBackPresenter(IFeedBackView view) {
        super(view);
    }

    public void getFeedBackList(int requestCode, int startNum, int pageSize) {
        // startNum and pageSize are passed on unchanged, and the callback comes last here, unlike
        // in the other two helper calls.
        GspYyptApiHelper.getInstance().getyyptl30009(requestCode,startNum,pageSize, this);
    }

    public void addFeedBack(int requestCode, GspYypthl30013RequestBean bean) {
        GspYyptApiHelper.getInstance().addyyptl30013(requestCode,this,bean);
    }

    public void details(int requestCode, GspYypthl30010RequestBean bean){
        GspYyptApiHelper.getInstance().detailsyyptl30010(requestCode,this,bean);

    }
    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        mView.onFeedBackSuccess(requestCode, result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // The failure text reaches the view only after the base class has had its chance to show
        // the expired-login dialog.
        mView.onFeedBackFailure(requestCode, type);
    }
}
