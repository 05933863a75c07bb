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
public class GspHeApiHelper extends GAApiHelper implements IUris {

    private GspHeApiHelper() {
    }

    public static GspHeApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * licenseLists: posts gsp/he/licenseLists.
     */
    public void licenseLists(GspHeZwb00030RequestBean requestBean, int requestCode, int tPageJump, int tRecInPage, HttpCallback httpCallback) {
        postLicenseLists(requestBean, requestCode, tPageJump, tRecInPage, httpCallback);
    }

    /**
     * licenseLists: posts gsp/he/licenseLists.
     */
    public void licenseLists(GspHeZwb00047RequestBean requestBean, int requestCode, int tPageJump, int tRecInPage, HttpCallback httpCallback) {
        postLicenseLists(requestBean, requestCode, tPageJump, tRecInPage, httpCallback);
    }

    /**
     * licenseLists: posts gsp/he/licenseLists.
     */
    public void licenseLists(GspHeZwb0008RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        postLicenseLists(requestBean, requestCode, httpCallback);
    }

    /**
     * getHuiDiao: posts gsp/he/getHuiDiao.
     */
    public void getHuiDiao(GspMng60005RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getHuiDiao")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getWeiTuo: posts gsp/he/getWeiTuo.
     */
    public void getWeiTuo(GspHeZwb0008RequestBean requestBean, int requestCode, int pageNumber, int pageSize, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getWeiTuo")
                        .setRequestBodyBean(requestBean)
                        .setRequestCommonBean(pageNumber, pageSize)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getHuoQuShouQuanMa: posts gsp/he/getHuoQuShouQuanMa.
     */
    public void getHuoQuShouQuanMa(EspHeElms0021RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getHuoQuShouQuanMa")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * licenseList: posts gsp/he/licenseList.
     */
    public void licenseList(GspHeZwb00001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/licenseList")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getLicenseDetail: posts gsp/he/getLicenseDetail.
     */
    public void getLicenseDetail(GspHeZwb00025RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getLicenseDetail")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * downLoadLicense: posts gsp/he/downLoadLicense.
     */
    public void downLoadLicense(GspHeZwb00001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/downLoadLicense")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getMarryLicenseDetail: posts gsp/he/getMarryLicenseDetail.
     */
    public void getMarryLicenseDetail(GspHeZwb00029RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getMarryLicenseDetail")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getTuiJianRen: posts gsp/he/getTuiJianRen.
     */
    public void getTuiJianRen(GspHeUser0004RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getTuiJianRen")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * getBrithDetail: posts gsp/he/getBrithDetail.
     */
    public void getBrithDetail(GspHeBeiZwb00030RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/getBrithDetail")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * licenseLists: posts gsp/he/licenseLists.
     */
    public void licenseLists(GspHeUser0002RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        postLicenseLists(requestBean, requestCode, httpCallback);
    }

    /**
     * licenseLists: posts gsp/he/licenseLists.
     */
    public void licenseLists(GspHeUser0001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        postLicenseLists(requestBean, requestCode, httpCallback);
    }

    /**
     * licensejiFenLists: posts gsp/he/licensejiFenLists.
     */
    public void licensejiFenLists(GspHeUser0001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/licensejiFenLists")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /** Posts gsp/he/licenseLists with the given body; its answer is kept as text. */
    private void postLicenseLists(Object requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/licenseLists")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /** Posts gsp/he/licenseLists with the given body and page; its answer is kept as text. */
    private void postLicenseLists(Object requestBean, int requestCode, int pageJump, int recInPage, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/he/licenseLists")
                        .setRequestBodyBean(requestBean)
                        .setRequestCommonBean(pageJump, recInPage)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspHeApiHelper INSTANCE = new GspHeApiHelper();
    }
}
