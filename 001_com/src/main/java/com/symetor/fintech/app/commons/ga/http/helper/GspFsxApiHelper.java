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
public class GspFsxApiHelper extends GAApiHelper implements IUris {

    private GspFsxApiHelper() {
    }

    public static GspFsxApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * gspFsx14001: posts gsp/fsx14001.
     */
    public void gspFsx14001(int requestCode, HttpCallback httpCallback, int pageNum, int pageSize, GspFsx14001RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx14001")
                        .setRequestBodyBean(requestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .setResponseBodyClass(GspFsx14001ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx14002: posts gsp/fsx14002.
     */
    public void gspFsx14002(int requestCode, HttpCallback httpCallback, String noticeId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("noticeId", noticeId);
        post(new GARequestConstructor.Builder("gsp/fsx14002")
                        .setRequestBodyBean(body)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx03009: posts gsp/fsx03009.
     */
    public void gspFsx03009(int requestCode, HttpCallback httpCallback, GspFsx03009RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx03009")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * appsMatterClickEvent: posts APPS/matter/clickEvent.
     */
    public void appsMatterClickEvent(int requestCode, HttpCallback httpCallback, AppsMatterClickEventRequestBean requestBean) {
        post(new GARequestConstructor.Builder("APPS/matter/clickEvent")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx05001: posts gsp/fsx05001.
     */
    public void gspFsx05001(int requestCode, HttpCallback httpCallback, int pageNum, int pageSize, GspFsx05001RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx05001")
                        .setResponseBodyClass(GspFsx05001ResponseBean.class)
                        .setRequestBodyBean(requestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx11007: posts gsp/fsx11007.
     */
    public void gspFsx11007(int requestCode, HttpCallback httpCallback, GspFsx11007RequestBean requestBean, int pageNum, int pageSize) {
        post(new GARequestConstructor.Builder("gsp/fsx11007")
                        .setRequestBodyBean(requestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx06021: posts gsp/fsx06021.
     */
    public void gspFsx06021(int requestCode, HttpCallback httpCallback, GspFsx06021RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx06021")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx03005: posts gsp/fsx03005.
     */
    public void gspFsx03005(int requestCode, HttpCallback httpCallback, String regn_code) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("regn_code", regn_code);
        post(new GARequestConstructor.Builder("gsp/fsx03005")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(GspFsx03005ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx11002: posts gsp/fsx11002.
     */
    public void gspFsx11002(int requestCode, HttpCallback httpCallback, GspFsx11002RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx11002")
                        .setResponseBodyClass(GspFsx11002ResponseBean.class)
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * TobaccotobaccoTmaMgnt7103: posts gsp/tmamgnt7103.
     */
    public void TobaccotobaccoTmaMgnt7103(int requestCode, HttpCallback httpCallback, TobaccoTmaMgnt7103RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/tmamgnt7103")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(TobaccoTmaMgnt7103ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * GspFsx01033: posts gsp/fsx01033.
     */
    public void GspFsx01033(int requestCode, HttpCallback httpCallback, GspFsx01033RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx01033")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspFsx01033ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * TobaccoGspGld01011: posts gsp/gld01011.
     */
    public void TobaccoGspGld01011(int requestCode, HttpCallback httpCallback, TobaccoGspGld01011RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/gld01011")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(TobaccoGspGld01011ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspFsx05002: posts gsp/fsx05002.
     */
    public void gspFsx05002(int requestCode, HttpCallback httpCallback, GspFsx05002RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/fsx05002")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(GspFsx05002ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspFsxApiHelper INSTANCE = new GspFsxApiHelper();
    }
}
