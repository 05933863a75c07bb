/*
 * Searches the knowledge base page by page and shows the results. The last list received is kept
 * so that onItemClick can map a tapped position to a knowledge id. A reply of the wrong type
 * reaches the view as onLoadSuccess(null), and a failure as onLoadError.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.response.KnowledgeEntityModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.KnowledgeModel;
import com.symetor.fintech.app.commons.ga.http.bean.response.KnowledgeSearchRsp;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IKnowledgeView;

import java.util.List;

/**
 * 知识库Presenter
 */

public class KnowledgePresenter extends GAHttpPresenter<IKnowledgeView> {
    /**
     * This code is passed with the search, but onHttpSuccess decides by the reply type, not by the
     * code.
     */
    public static final int KNOWLEDGE_SEARCH_CODE = 4097;
    private List<KnowledgeModel> knowledges;

    public KnowledgePresenter(IKnowledgeView iKnowledgeView) {
        super(iKnowledgeView);
        if (mView != null)
            mView.setPresenter(this);
    }

    public void search(String keywords, int pageNum) {
        //search knowledge repository
        HomeApiHelper.getInstance().knowledgeRepositorySearch(keywords, pageNum, KNOWLEDGE_SEARCH_CODE, this);
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        if (result instanceof KnowledgeSearchRsp) {
            KnowledgeSearchRsp rsp = (KnowledgeSearchRsp) result;
            KnowledgeEntityModel entity = rsp.getMsgEntity();
            // A reply with no entity leaves knowledges and the view unchanged.
            if (entity != null) {
                // knowledges is replaced, not appended to, on each reply, so positions in
                // onItemClick refer only to the latest page.
                knowledges = entity.getData();
                if (mView != null) {
                    mView.onLoadSuccess(knowledges);
                }
            }
        } else {
            Log.e("", "result is not a instance of KnowledgeRsp!");
            // The view is still called in this case, with null in place of a list.
            if (mView != null)
                mView.onLoadSuccess(null);
        }
    }

    @Override
    public void onHttpFailure(int code, String info) {
        super.onHttpFailure(code, info);
        Log.e("e",info);
        if (mView != null) ((IKnowledgeView) mView).onLoadError();
    }

    public void onItemClick(int posiiton) {
        // This must follow a successful search; posiiton indexes the list from the latest reply.
        KnowledgeModel model = knowledges.get(posiiton);
        if (mView != null)
            mView.onItemClick(model.getKnwldgId());
    }
}
