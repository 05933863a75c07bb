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
public class GspMngApiHelper extends GAApiHelper implements IUris {

    private GspMngApiHelper() {
    }

    public static GspMngApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * gspMng19068: posts gsp/mng19068.
     */
    public void gspMng19068(String xml, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("xml", xml);
        post(new GARequestConstructor.Builder("gsp/mng19068")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspMng30061: posts gsp/mng30061.
     */
    public void gspMng30061(GspMng30061RequsterBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/mng30061")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspMng80050: posts gsp/mng80050.
     */
    public void gspMng80050(GspMng80050RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/mng80050")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspMng60042: posts gsp/mng60042 (cancel a marriage-registration appointment).
     */
    public void gspMng60042(String memberId, String prodcd, String phone, String orderNo, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("member_id", memberId);
        body.put("prodcd", prodcd);
        body.put("phone", phone);
        body.put("order_no", orderNo);
        post(new GARequestConstructor.Builder("gsp/mng60042")
                        .setRequestBodyBean(body)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspMngApiHelper INSTANCE = new GspMngApiHelper();
    }
}
