/*
 * Wraps each home-module endpoint in one method that builds a GARequestConstructor and hands it to
 * the inherited post, or postFile for the photo upload. The caller's request code and HttpCallback
 * go through unchanged, so one callback can tell apart the results of several calls. Where
 * setResponseBodyClass is given, it names the bean the reply is read into. Paged queries add
 * pageNum and pageSize through setRequestCommonBean. The class keeps no fields of its own, so
 * calls do not affect each other.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.helper;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10007RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl12016RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GAApiHelper;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.productions.bjtga.ui.home.constant.IUrl;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02003RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02004RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX04005RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX04007RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX12004RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPUC10101RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl12015RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl16018RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl16022RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl20001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl30014RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.ImageUpLoadRequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01002RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.LogOutRequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.Uc10006RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02003ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX04005ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX12004ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPUC91001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl12015ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16018ResponeBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16022ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl30014ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.ImageUpLoadResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.Uc10006ReponseBean;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * Implementing IUrl lets the methods below use the path constants without a prefix.
 */
public class JNTApiHelper extends GAApiHelper implements IUrl {

    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class is first loaded, which happens
     * on the first getInstance call, and class initialisation is thread-safe.
     */
    private static class HelperHolder {
        private static JNTApiHelper INSTANCE = new JNTApiHelper();
    }

    public static JNTApiHelper getInstance() {
        return JNTApiHelper.HelperHolder.INSTANCE;
    }

    /**
     * yypthl16018 公告信息查询
     */
    public void getGspyypthl16018Data(GspYypthl16018RequestBean gspYypthl16018RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Reply is read into GspYypthl16018ResponeBean; the request code comes back in the
        // callback so the caller can match it to this call.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_16018)
                        .setRequestBodyBean(gspYypthl16018RequestBean)
                        .setResponseBodyClass(GspYypthl16018ResponeBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * yypthl20001 查询最新通知数
     */
    public void getGspyypthl20001Data(GspYypthl20001RequestBean gspYypthl20001RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Same shape as the call above: one body bean, one reply bean, no paging.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_20001)
                        .setRequestBodyBean(gspYypthl20001RequestBean)
                        .setResponseBodyClass(GspYypthl20001ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }



    /**
     * yypthl30014 状态查询接口
     */
    public void getGspyypthl30014Data(GspYypthl30014RequestBean gspYypthl30014RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Reply bean is GspYypthl30014ResponseBean; the request bean is sent as is.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_30014)
                        .setRequestBodyBean(gspYypthl30014RequestBean)
                        .setResponseBodyClass(GspYypthl30014ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * yypthl16022 查询最新一条公告
     */
    public void getGGspyypthl16022Data(GspYypthl16022RequestBean gspYypthl16022RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Reads the reply into GspYypthl16022ResponseBean.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_16022)
                        .setRequestBodyBean(gspYypthl16022RequestBean)
                        .setResponseBodyClass(GspYypthl16022ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * yypthl12016 消息中心查询
     */
    public void getGGspyypthl12016Data( GspYypthl12016RequestBean gspYypthl12016RequestBean,int pageNum, int pageSize, int requestCode, final HttpCallback httpCallback) {
        // pageNum and pageSize go to setRequestCommonBean as given, with no range check here,
        // alongside the body bean. Note the parameter order: body bean, page, size, request code,
        // callback.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_12016)
                        .setRequestBodyBean(gspYypthl12016RequestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .setResponseBodyClass(GspYypthl12016ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * 个人资料查询接口
     */
    public void getGspuc10006Data(Uc10006RequestBean uc10006RequestBean, int requestCode, final HttpCallback httpCallback) {
        // This call and the one below share the same request and reply bean types and differ only
        // in path (uc10006 against uc20006). A caller that issues both must tell the replies apart
        // by request code.
        post(new GARequestConstructor.Builder(GSP_UC_10006)
                        .setRequestBodyBean(uc10006RequestBean)
                        .setResponseBodyClass(Uc10006ReponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * 个人资料查询
     */
    public void getGspuc20006Data(Uc10006RequestBean uc10006RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Posts a Uc10006RequestBean to GSP_UC_20006 and reads a Uc10006ReponseBean back.
        post(new GARequestConstructor.Builder(GSP_UC_20006)
                        .setRequestBodyBean(uc10006RequestBean)
                        .setResponseBodyClass(Uc10006ReponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 获取临时token
     */
    public void getTempToken(int requestCode, final HttpCallback httpCallback) {
        // Builder carries only the path: no body bean and no reply class are set.
        post(new GARequestConstructor.Builder(GET_TEMP_TOKEN).build(),
                requestCode,
                httpCallback);
    }        /**
     * 获取银行token
     */
    public void getCCBBankToken(GSPFSX12004RequestBean gspfsx12004RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Reply is read into GSPFSX12004ResponseBean.
        post(new GARequestConstructor.Builder(GSP_FSX_12004)
                        .setRequestBodyBean(gspfsx12004RequestBean)
                        .setResponseBodyClass(GSPFSX12004ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }


    /**
     * 上传头像图片
     */
    public void appsStoragePortraitUpload(ImageUpLoadRequestBean imageUpLoadRequestBean, Map<String, String> localHeadPairs, final int requestCode, final HttpCallback httpCallback, final File... files) {
        // Any exception thrown while building or starting the upload is caught here and only
        // logged. In that case the callback gets neither success nor failure, so a caller waiting
        // on it must not rely on a reply.
        try {
            // localHeadPairs become request headers. Every file in the varargs goes up as a part
            // named "file"; with no files the list is empty. The cast lets the chain go on with
            // GARequestConstructor.Builder methods after addHeaders.
            postFile(((GARequestConstructor.Builder) new GARequestConstructor.Builder(GSP_PHOTO_UPLOAD)
                            .addHeaders(localHeadPairs))
                            .addFileParts("file", Arrays.asList(files))
                            .setRequestBodyBean(imageUpLoadRequestBean)
                            .setResponseBodyClass(ImageUpLoadResponseBean.class)
                            .build(),
                    requestCode, httpCallback);
        } catch (Exception e) {
            // The exception text is the only trace left; nothing is returned to the caller.
            LogUtils.e(e.toString());
        }
    }



    /**
     * /fsx04005  查询部门工作人员
     */
    public void getGspfsx04005Data(GSPFSX04005RequestBean gspfsx04005RequestBean,int pageNum,int pageSize,int requestCode,final HttpCallback httpCallback) {
        // Paged query: pageNum and pageSize travel in the common bean, and the reply is read into
        // GSPFSX04005ResponseBean.
        post(new GARequestConstructor.Builder(GSP_FSX_04005)
                        .setRequestBodyBean(gspfsx04005RequestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .setResponseBodyClass(GSPFSX04005ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * yypthl10007 app搜索功能查询应用接口
     */
    public void getGspyypthl10007Data(GspYypthl10007RequestBean gspYypthl10007RequestBean, int requestCode, final HttpCallback httpCallback) {
        // App search call whose GspYypthl10007ResponseBean reply feeds ServiceItemAdapter's rows.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_10007)
                        .setRequestBodyBean(gspYypthl10007RequestBean)
                        .setResponseBodyClass(GspYypthl10007ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 退出登录接口
     */
    public void logout(LogOutRequestBean logOutRequestBean,int requestCode, HttpCallback httpCallback) {
        // Sends the logout bean with no reply class set.
        post(new GARequestConstructor.Builder(URL_APPS_LOGOUT)
                        .setRequestBodyBean(logOutRequestBean)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * gsp/uc91001 分页查询
     */
    public void getGspUc91001(final int requestCode, final HttpCallback httpCallback,int pageNum,int pageSize) {
        // Uses the literal path rather than IUrl.GSP_UC_91001, and sends an empty Object as the
        // body bean with only the paging values. Parameter order puts request code and callback
        // before page and size.
        post(new GARequestConstructor.Builder("gsp/uc91001")
                        .setRequestBodyBean(new Object())
                        .setRequestCommonBean(pageNum,pageSize)
                        .setResponseBodyClass(GSPUC91001ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 查询同级机构
     */
    public void getGspFsx02001Data(GSPFSX02001RequestBean dataRequestBean, HttpCallback httpCallback, final int requestCode, int pageNum, int pageSize) {
        // Parameter order differs from most methods here: callback comes before request code, then
        // page and size.
        post(new GARequestConstructor.Builder(GSP_FSX_02001)
                        .setRequestBodyBean(dataRequestBean)
                        .setRequestCommonBean(pageNum, pageSize)
                        .setResponseBodyClass(GSPFSX02001ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 查询组织部门
     */
    public void getGspFsx02003Data(GSPFSX02003RequestBean dataRequestBean, HttpCallback httpCallback, final int requestCode) {
        // Callback precedes request code; the reply is read into GSPFSX02003ResponseBean.
        post(new GARequestConstructor.Builder(GSP_FSX_02003)
                        .setRequestBodyBean(dataRequestBean)
                        .setResponseBodyClass(GSPFSX02003ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 登录上送信息fsx02004
     */
    public void getGspFsx02004Data(GSPFSX02004RequestBean dataRequestBean, HttpCallback httpCallback, final int requestCode) {
        // Posts the login-time data with no reply class set; callback precedes request code.
        post(new GARequestConstructor.Builder(GSP_FSX_02004)
                        .setRequestBodyBean(dataRequestBean)
                        .build(),
                requestCode,
                httpCallback);
    }


    /**
     * jnt01000 接口
     */
    public void getJNT01000Data(HttpCallback httpCallback, final int requestCode) {
        // Sends an empty Object as the body and reads the reply into JNT01000ResponseBean.
        post(new GARequestConstructor.Builder(JNT_01000)
                .setRequestBodyBean(new Object())
                .setResponseBodyClass(JNT01000ResponseBean.class)
                .build(),
                requestCode,
                httpCallback);
    }

    /**
     * jnt01001 上送接口
     */
    public void uploadJNT01001Data(JNT01001RequestBean dataRequestBean, HttpCallback httpCallback, final int requestCode) {
        // Uploads the JNT01001 bean with no reply class set.
        post(new GARequestConstructor.Builder(JNT_01001)
                        .setRequestBodyBean(dataRequestBean)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * hapxAuth报文
     */
    public void getJNT01002Data(JNT01002RequestBean dataRequestBean, HttpCallback httpCallback, final int requestCode) {
        // Reuses JNT01000ResponseBean as the reply type for the JNT_01002 path.
        post(new GARequestConstructor.Builder(JNT_01002)
                .setRequestBodyBean(dataRequestBean)
                        .setResponseBodyClass(JNT01000ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * yypthl12015 当日首次登录获取消息数接口
     */
    public void getGspyypthl12015Data(GspYypthl12015RequestBean gspYypthl12015RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Reply is read into GspYypthl12015ResponseBean.
        post(new GARequestConstructor.Builder(GSP_YYPTHL_12015)
                        .setRequestBodyBean(gspYypthl12015RequestBean)
                        .setResponseBodyClass(GspYypthl12015ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }


    /**
     * check认证检查接口
     */
    public void getGspfsx04007Data(GSPFSX04007RequestBean gspfsx04007RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Sends the check bean with no reply class set.
        post(new GARequestConstructor.Builder(GSP_FSX_04007)
                        .setRequestBodyBean(gspfsx04007RequestBean)
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * 修改资料接口
     */
    public void postUc10101Data( GSPUC10101RequestBean gSPUC10101RequestBean, int requestCode, final HttpCallback httpCallback) {
        // Sends the profile-edit bean with no reply class set.
        post(new GARequestConstructor.Builder(GSP_UC_10101)
                        .setRequestBodyBean(gSPUC10101RequestBean)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * APPS10003 查询
     */
    public void queryApps10003(int requestCode, final HttpCallback httpCallback) {
        // Path is a literal rather than an IUrl constant, and the builder sets no body and no
        // reply class.
        post(new GARequestConstructor.Builder("/APPS/tabInfo/10003")
                        .build(),
                requestCode,
                httpCallback);
    }
    /**
     * 服务接入token获取
     */
    public void getAccessToken(ServiceInfoResponseBean serviceInfoResponseBean, final int requestCode, final HttpCallback httpCallback) {
        // A ServiceInfoResponseBean is sent as the request body here, and no reply class is set.
        post(new GARequestConstructor.Builder(ACCESS_TOKNE)
                .setRequestBodyBean(serviceInfoResponseBean)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 注销用户接口
     */
    public void logoutForJNT(final int requestCode, final HttpCallback httpCallback) {
        // Sends an empty Object as the body to GSP_UC_30001, with no reply class.
        post(new GARequestConstructor.Builder(GSP_UC_30001)
                        .setRequestBodyBean(new Object())
                        .build(),
                requestCode, httpCallback);
    }
}
