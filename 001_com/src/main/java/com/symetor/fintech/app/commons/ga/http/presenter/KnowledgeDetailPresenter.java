/*
 * Fetches one knowledge base entry by id and passes its message entity to the view; the presenter
 * registers itself with the view on construction. Replies of any other type, and failures, are
 * only logged.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.response.KnowledgeDetailEntityModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.KnowledgeDetailRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IKnowledgeDetailView;

/**
 * 知识库详情Presenter
 */

public class KnowledgeDetailPresenter extends GAHttpPresenter<IKnowledgeDetailView> {

    public KnowledgeDetailPresenter(IKnowledgeDetailView iKnowledgeDetailView) {
        super(iKnowledgeDetailView);
        if (mView != null)
            mView.setPresenter(this);
    }

    /**
     * Request code 0 is sent, but onHttpSuccess ignores the code and checks the reply type
     * instead.
     */
    public void start(String mKnowledgeId) {
        //request knowledge detail data
        HomeApiHelper.getInstance().knowledgeDetail(mKnowledgeId, 0, this);
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        if (result instanceof KnowledgeDetailRsp) {
            KnowledgeDetailRsp rsp = (KnowledgeDetailRsp) result;
            // The entity is forwarded without a check, so the view receives whatever the reply
            // carries.
            KnowledgeDetailEntityModel model = rsp.getMsgEntity();
            if (mView != null) {
                mView.onLoadSuccess(model);
            }
        } else {
            Log.e("e", "result is not a instance of KnowledgeDetailRsp!");
        }
    }

    @Override
    public void onHttpFailure(int code, String info) {
        super.onHttpFailure(code, info);
        Log.e("e",info);
    }
}
