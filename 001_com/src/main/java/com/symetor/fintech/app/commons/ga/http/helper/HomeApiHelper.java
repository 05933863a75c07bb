package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;

import java.util.HashMap;

/**
 * Requests of its server interfaces; each method posts one path.
 */
public class HomeApiHelper extends GAApiHelper implements IUris {

    private HomeApiHelper() {
    }

    public static HomeApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * rejectAcceptOrder: posts gov/rejectAcceptOrder.
     */
    public void rejectAcceptOrder(String ids, String happenDiv, String happenId, String remark, String rjctCd, String rEFUSE, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("ids", ids);
        body.put("happenDiv", happenDiv);
        body.put("happenId", happenId);
        body.put("remark", remark);
        body.put("rjctCd", rjctCd);
        body.put("rEFUSE", rEFUSE);
        post(new GARequestConstructor.Builder("gov/rejectAcceptOrder")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * orders: posts gov/orders.
     */
    public void orders(OrderReq requestBean, int pageNum, int pageSize, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gov/orders")
                        .setResponseBodyClass(OrderRsp.class)
                        .setRequestBodyBean(requestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * banner: posts gov/banner.
     */
    public void banner(int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gov/banner")
                        .setRequestBodyBean(new HashMap<String, Object>())
                        .setResponseBodyClass(BannerRsp.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * handleOrder: posts gov/handleOrder.
     */
    public void handleOrder(String taskId, String seqNo, String materialNo, String orderTransactList, String disposeOpinion, String yBL, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("seqNo", seqNo);
        body.put("materialNo", materialNo);
        body.put("orderTransactList", orderTransactList);
        body.put("disposeOpinion", disposeOpinion);
        body.put("yBL", yBL);
        post(new GARequestConstructor.Builder("gov/handleOrder")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(ImageServiceUploadImageResponseBean1.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * orderHandleTrace: posts gov/orderHandleTrace.
     */
    public void orderHandleTrace(String orderId, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("orderId", orderId);
        post(new GARequestConstructor.Builder("gov/orderHandleTrace")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(OrderTraceRsp.class)
                        .build(),
                0, httpCallback);
    }

    /**
     * knowledgeDetail: posts gov/knowledgeDetail.
     */
    public void knowledgeDetail(String mKnowledgeId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("mKnowledgeId", mKnowledgeId);
        post(new GARequestConstructor.Builder("gov/knowledgeDetail")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(KnowledgeDetailRsp.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * bannerDetail: posts gov/bannerDetail.
     */
    public void bannerDetail(String newsId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("newsId", newsId);
        post(new GARequestConstructor.Builder("gov/bannerDetail")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(BannerDetailRsp.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * knowledgeRepositorySearch: posts gov/knowledgeRepositorySearch.
     */
    public void knowledgeRepositorySearch(String keywords, int pageNum, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("keywords", keywords);
        body.put("pageNum", pageNum);
        post(new GARequestConstructor.Builder("gov/knowledgeRepositorySearch")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(KnowledgeSearchRsp.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * acceptOrder: posts gov/acceptOrder.
     */
    public void acceptOrder(String id, String taskId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("taskId", taskId);
        post(new GARequestConstructor.Builder("gov/acceptOrder")
                        .setRequestBodyBean(body)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * orderDetail: posts gov/orderDetail.
     */
    public void orderDetail(String id, String taskId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("taskId", taskId);
        post(new GARequestConstructor.Builder("gov/orderDetail")
                        .setResponseBodyClass(OrderDetailRsp.class)
                        .setRequestBodyBean(body)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * searchAccessories: posts gov/searchAccessories.
     */
    public void searchAccessories(String id, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        post(new GARequestConstructor.Builder("gov/searchAccessories")
                        .setResponseBodyClass(AccessoryRsp.class)
                        .setRequestBodyBean(body)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final HomeApiHelper INSTANCE = new HomeApiHelper();
    }
}
