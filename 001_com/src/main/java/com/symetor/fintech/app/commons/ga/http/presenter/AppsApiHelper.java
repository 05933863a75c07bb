/*
 * Builds and sends the APPS endpoint requests from one shared helper instance. Each method creates
 * a GARequestConstructor from an "APPS/..." path and may add a request body bean, paging values,
 * headers, file parts or a response body class. It then hands the constructor, with the caller's
 * request code and callback, to the inherited post or postFile, and the reply reaches that
 * callback. The uploads use postFile and every other call uses post. Methods differ mainly in
 * path, request type and declared reply type, and no state is kept between calls.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsBrushFaceLoginNpResquestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsFaceVertificationRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsLoginNpRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterRecommendRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterRedactMatterRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterSightseerRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterThousandRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsMatterVistorRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsPayPayDetailsSignaRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsPaySignaRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsPayWalletRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsSaveHabitRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsZmhd10002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.PortraitRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsBrushFaceLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsFaceVerificationResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsMatterRecommendResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsMatterThousandResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUrisApps;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.ga.http.helper.GAApiHelper;
import com.symetor.fintech.app.commons.http.HttpCallback;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AppsApiHelper extends GAApiHelper implements IUrisApps {
    /**
     * The constructor is private, so the instance in HelperHolder is the only one created by this
     * class.
     */
    private AppsApiHelper() {

    }

    /**
     * The JVM initialises this holder on the first getInstance call and creates the instance at
     * that point.
     */
    private static class HelperHolder {
        private static AppsApiHelper INSTANCE = new AppsApiHelper();
    }

    /**
     * Every caller gets the same instance, which works because the class keeps no fields of its
     * own.
     */
    public static AppsApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    public void appsLoginNp(AppsLoginNpRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        // The JSON body comes from requestBean, and the reply is declared as
        // AppsLoginNpResponseBean.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/member/loginNP")
                .setRequestBodyBean(requestBean)
                .setResponseBodyClass(AppsLoginNpResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsBrushFaceLoginNP(AppsBrushFaceLoginNpResquestBean requestBodyBean, int requestCode, HttpCallback httpCallback) {
        // This has the same shape as appsLoginNp but uses the face-login request and response
        // types.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/member/brushFaceLoginNP")
                .setRequestBodyBean(requestBodyBean)
                .setResponseBodyClass(AppsBrushFaceLoginNpResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    /**
     * Multipart upload to the public bucket; the file name is the current time in ms plus ".jpg",
     * read once and used for both the header and the part.
     */
    public void appsStrorageImageUploadResult(List<File> files, int requestCode, HttpCallback httpCallback) {
        // The files go under the part name "file", and the bucket and the name are sent as plain
        // parts. The name is also sent as a header, so the header and the part carry the same
        // value.
        String objNm = System.currentTimeMillis() + ".jpg";
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/storage/imageUpload")
                .addFileParts("file", files)
                .addHeader("ObjNm", objNm)
                .addHeader("txn_itt_chnl_id", "1")
                .addHeader("txn_itt_chnl_type", "2")
                .addPart("bucketId", "GSP_PUBLIC")
                .addPart("ObjNm", objNm)
                .build();
        // postFile is used rather than post because the request carries file parts.
        postFile(requestConstructor, requestCode, httpCallback);
    }

    /**
     * @param reqBody     请求体内容
     * @param portraitUri 图片
     */
    public void appsStoragePortraitUpload(PortraitRequestBean reqBody, int requestCode, HttpCallback httpCallback, File... portraitUri) {
        try {
            // Unlike the image upload, bucketId goes in a header and no ObjNm is set. If no files
            // are passed, Arrays.asList gives an empty part list.
            GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/storage/imageUpload")
                    .addHeader("bucketId", "GSP_PRIVATE")
                    .addFileParts("file", Arrays.asList(portraitUri))
                    .build();
            postFile(requestConstructor, requestCode, httpCallback);
        } catch (Exception e) {
            // A failure while building or sending is only logged here, so this method itself
            // reports nothing to httpCallback.
            Log.e("e", e.toString());
        }
    }

    /**
     * 缴费签名
     */
    public void paySigna(int requestCode, HttpCallback httpCallback, AppsPaySignaRequestBean appsPaySignaRequestBean) {
        // No response body class is set, so the reply is handled by whatever GAApiHelper does
        // without one.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/pay/signaEncrypt")
                .setRequestBodyBean(appsPaySignaRequestBean)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    /**
     * 缴费详情签名
     */
    public void payPayDetailsSigna(int requestCode, HttpCallback httpCallback, AppsPayPayDetailsSignaRequestBean appsPayPayDetailsSignaRequestBean) {
        // This is built the same way as paySigna, with a body bean and no response class.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/pay/payDetailsSigna")
                .setRequestBodyBean(appsPayPayDetailsSignaRequestBean)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    /**
     * 钱包查询
     */
    public void payWallet(int requestCode, HttpCallback httpCallback, AppsPayWalletRequestBean appsPayWalletRequestBean) {
        // This also sets a body bean only, like the two signing calls.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/pay/wallet")
                .setRequestBodyBean(appsPayWalletRequestBean)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsVistor(AppsMatterVistorRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        // This shares AppsMatterThousandResponseBean with appsThousand, so both replies map to one
        // type.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/matter/vistor")
                .setRequestBodyBean(requestBean)
                .setResponseBodyClass(AppsMatterThousandResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsSightseer(AppsMatterSightseerRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        // This shares AppsMatterRecommendResponseBean with appsRecommend.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/matter/sightseer")
                .setRequestBodyBean(requestBean)
                .setResponseBodyClass(AppsMatterRecommendResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsThousand(AppsMatterThousandRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/matter/thousand")
                .setRequestBodyBean(requestBean)
                .setResponseBodyClass(AppsMatterThousandResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsRecommend(AppsMatterRecommendRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/matter/recommend")
                .setRequestBodyBean(requestBean)
                .setResponseBodyClass(AppsMatterRecommendResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsRankNP(int requestCode, HttpCallback httpCallback) {
        // Only the path is set, with no body bean and no response class.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/member/rankNP")
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    /**
     * @param appsSaveHabitRequestBean 请求体
     * @param requestCode              请求码
     * @param httpCallback             回调
     */
    public void AppsSaveHabit(AppsSaveHabitRequestBean appsSaveHabitRequestBean, int requestCode, HttpCallback httpCallback) {
        // The reply is declared as a plain String, as it is in appsRedactMatter.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/matter/saveHabit")
                .setRequestBodyBean(appsSaveHabitRequestBean)
                .setResponseBodyClass(String.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    public void appsRedactMatter(AppsMatterRedactMatterRequestBean requestBody, int requestCode, HttpCallback httpCallback) {
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/matter/redactMatter")
                .setRequestBodyBean(requestBody)
                .setResponseBodyClass(String.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    /**
     * 人脸验证
     */
    public void appsFaceVerification(AppsFaceVertificationRequestBean requestBody, int requestCode, HttpCallback httpCallback) {
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/convoy/faceVerification")
                .setRequestBodyBean(requestBody)
                .setResponseBodyClass(AppsFaceVerificationResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }

    /**
     * 分页查询
     */
    public void appsZmhd10002(AppsZmhd10002RequestBean requestBody, int pageNum, int pageSize , int requestCode, HttpCallback httpCallback) {
        // pageNum and pageSize go into the common part through setRequestCommonBean, separate from
        // the body bean. The reply is declared as AppsLoginNpResponseBean, the same type that
        // appsLoginNp uses.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("APPS/zmhd10002")
                .setRequestBodyBean(requestBody)
                .setRequestCommonBean(pageNum,pageSize)
                .setResponseBodyClass(AppsLoginNpResponseBean.class)
                .build();
        post(requestConstructor, requestCode, httpCallback);
    }
}
