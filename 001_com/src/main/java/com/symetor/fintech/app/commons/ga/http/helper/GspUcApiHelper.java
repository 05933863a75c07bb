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
public class GspUcApiHelper extends GAApiHelper implements IUris {

    private GspUcApiHelper() {
    }

    public static GspUcApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * gspUc10101: posts gsp/uc10101.
     */
    public void gspUc10101(GspUc10101BindRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc10101")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc00003: posts gsp/uc00003.
     */
    public void gspUc00003(int requestCode, HttpCallback httpCallback, GspUc30003RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc00003")
                        .setResponseBodyClass(GspUc30003ResponseBean.class)
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc60011: posts gsp/uc60011.
     */
    public void gspUc60011(GspUc60011RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc60011")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(AppsLoginNpResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getPushMsg: posts gsp/yypthl30015.
     */
    public void getPushMsg(Yypthl30015RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/yypthl30015")
                        .setResponseBodyClass(Yyphtl30015ReponseBean.class)
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc11001: posts gsp/uc11001.
     */
    public void gspUc11001(GspUc11001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc11001")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspUc11001ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc00001: posts gsp/uc00001.
     */
    public void gspUc00001(int requestCode, HttpCallback httpCallback, GspUc00001RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc00001")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspUc99003ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc99003: posts gsp/uc99003.
     */
    public void gspUc99003(String protocolId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("protocolId", protocolId);
        post(new GARequestConstructor.Builder("gsp/uc99003")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(GspUc99003ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc99008: posts gsp/uc99008.
     */
    public void gspUc99008(GspUC99008RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc99008")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspUc99008ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspGabj0001: posts gsp/gabj0001.
     */
    public void gspGabj0001(int requestCode, HttpCallback httpCallback, GspGabj0001RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/gabj0001")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspGabj0001ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10020: posts gsp/uc10020.
     */
    public void gspUc10020(GspUc10020RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc10020")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(AppsLoginNpResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc11034: posts gsp/uc11034.
     */
    public void gspUc11034(int requestCode, HttpCallback httpCallback, GspUc11034RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc11034")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc11035: posts gsp/uc11035.
     */
    public void gspUc11035(int requestCode, HttpCallback httpCallback, GspUc11035RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc11035")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc11002: posts gsp/uc11002.
     */
    public void gspUc11002(GspUc11002RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc11002")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(AppsLoginNpResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc20004: posts gsp/uc20004.
     */
    public void gspUc20004(GspUc20004RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc20004")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc20015: posts gsp/uc20015.
     */
    public void gspUc20015(CancleComanyCertificationRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc20015")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10019: posts gsp/uc10019.
     */
    public void gspUc10019(GspUc10019RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc10019")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(AppsLoginNpResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10002: posts gsp/uc10002.
     */
    public void gspUc10002(int requestCode, HttpCallback httpCallback, GspUc10002RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc10002")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc01014: posts gsp/uc01014.
     */
    public void gspUc01014(int requestCode, HttpCallback httpCallback, GspUc01014RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc01014")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getPushTokenandRed: posts gsp/yypthl00001.
     */
    public void getPushTokenandRed(Yypthl00001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/yypthl00001")
                        .setResponseBodyClass(Yyphtl00001ReponseBean.class)
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10004: posts gsp/uc10004.
     */
    public void gspUc10004(int requestCode, HttpCallback httpCallback, GspUc10004RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc10004")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10015Or20015: posts gsp/uc10015or20015.
     */
    public void gspUc10015Or20015(String user_id, int requestCode, HttpCallback httpCallback, String type) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("user_id", user_id);
        body.put("type", type);
        post(new GARequestConstructor.Builder("gsp/uc10015or20015")
                        .setRequestBodyBean(body)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10015: posts gsp/uc10015.
     */
    public void gspUc10015(GspUc10015RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc10015")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc99001: posts gsp/uc99001.
     */
    public void gspUc99001(GspUc99001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc99001")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspUc99001ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc10102: posts gsp/uc10102.
     */
    public void gspUc10102(GspUc10102RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc10102")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc99005: posts gsp/uc99005.
     */
    public void gspUc99005(GspUC99005RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc99005")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc99006: posts gsp/uc99006.
     */
    public void gspUc99006(GspUC99006RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc99006")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc99007: posts gsp/uc99007.
     */
    public void gspUc99007(GspUC99007RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc99007")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc60021: posts gsp/uc60021.
     */
    public void gspUc60021(int requestCode, HttpCallback httpCallback, GspUc60021RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc60021")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc60022: posts gsp/uc60022.
     */
    public void gspUc60022(int requestCode, HttpCallback httpCallback, GspUc60022RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc60022")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc60023: posts gsp/uc60023.
     */
    public void gspUc60023(int requestCode, HttpCallback httpCallback, GspUc60023RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/uc60023")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc70011: posts gsp/uc70011.
     */
    public void gspUc70011(GspUc70011RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc70011")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspUcApiHelper INSTANCE = new GspUcApiHelper();
    }
}
