/*
 * Wraps the gsp/gld endpoints behind one lazily created helper. Each method builds a
 * GARequestConstructor with an endpoint path, an optional body and an optional response class,
 * then posts it with the caller's request code and callback. When a response class is set,
 * GAApiHelper.onResponse parses a status "00" body into it. When none is set, the callback gets
 * the raw CResponseBody object. Six methods share gsp/gld13001 and differ only in bean contents,
 * paging and response class.
 */
package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld01011RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld01029RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld01032RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld03004RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld13001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld01011ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld01013ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld01106ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld06123ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld11022ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld13001ResponseBean2;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld13001ResponseBean4;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspMng03004ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.safe.utils.MD5Encoder;

import java.util.HashMap;

public class GspGldApiHelper extends GAApiHelper implements IUris {

    /**
     * Private; instances come only from getInstance.
     */
    private GspGldApiHelper() {
    }

    public static GspGldApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * 提交用户登录请求
     */
    public void gspGld01011(int requestCode, GspGld01011RequestBean gspGld01011RequestBean, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/gld01011")
                        .setRequestBodyBean(gspGld01011RequestBean)
                        .setResponseBodyClass(GspGld01011ResponseBean.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * Sends neither a body bean nor a response class, so a successful reply reaches the callback
     * as the raw CResponseBody object.
     */
    public void gspGld01012(int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/gld01012")
                        .build(), requestCode,
                httpCallback);
    }

    /**
     * 提交退出登录请求
     */
    public void gspGld01013(int requestCode, HttpCallback httpCallback) {
        // An empty map is sent as the body rather than none, and the reply is parsed into
        // GspGld01013ResponseBean.
        post(new GARequestConstructor.Builder("gsp/gld01013")
                .setRequestBodyBean(new HashMap())
                .setResponseBodyClass(GspGld01013ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 密码以MD5摘要提交
     */
    public void gspGld01029(int requestCode, GspGld01029RequestBean gspGld01029RequestBean
            , HttpCallback httpCallback) {
        // Overwrites the three password fields on the caller's bean with MD5Encoder digests before
        // posting, so the bean is changed in place. Passing the same bean in a second time would
        // digest values that are already digests.
        gspGld01029RequestBean.setOldPassword(MD5Encoder.getMD5Str(gspGld01029RequestBean.getOldPassword()));
        gspGld01029RequestBean.setNewPassword(MD5Encoder.getMD5Str(gspGld01029RequestBean.getNewPassword()));
        gspGld01029RequestBean.setNewPasswordSec(MD5Encoder.getMD5Str(gspGld01029RequestBean.getNewPasswordSec()));
        // No response class is set, so the success result is the raw response body.
        post(new GARequestConstructor.Builder("gsp/gld01029")
                        .setRequestBodyBean(gspGld01029RequestBean).build(),
                requestCode, httpCallback);
    }

    /**
     * 资源验证
     */
    public void gspGld01106(String resourceName, int requestCode, HttpCallback httpCallback) {
        // The resource name fills both key and name, and remark is sent as an empty string.
        HashMap map = new HashMap();
        map.put("key", resourceName);
        map.put("remark", "");
        map.put("name", resourceName);
        post(new GARequestConstructor.Builder("gsp/gld01106")
                .setRequestBodyBean(map)
                .setResponseBodyClass(GspGld01106ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    public void gspGld11022(String className, int requestCode, HttpCallback httpCallback) {
        HashMap map = new HashMap();
        map.put("className", className);
        // Only className is sent; the reply is parsed into GspGld11022ResponseBean.
        post(new GARequestConstructor.Builder("gsp/gld11022")
                        .setRequestBodyBean(map)
                        .setResponseBodyClass(GspGld11022ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * 生成问题单编号
     */
    public void gspGld13001GenerateIssueId(GspGld13001RequestBean gspGld13001RequestBean, int requestCode, HttpCallback httpCallback) {
        // gsp/gld13001 serves several actions, chosen by what the caller put in the bean. Here the
        // reply is parsed as GspGld13001ResponseBean2.
        post(new GARequestConstructor.Builder("gsp/gld13001")
                        .setRequestBodyBean(gspGld13001RequestBean)
                        .setResponseBodyClass(GspGld13001ResponseBean2.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * 问题单提交
     */
    public void gspGld13001AddIssue(GspGld13001RequestBean gspGld13001RequestBean, int requestCode, HttpCallback httpCallback) {
        // Same endpoint and bean type as the ID generation call, but the reply is parsed with
        // GspGld01013ResponseBean.
        post(new GARequestConstructor.Builder("gsp/gld13001")
                        .setRequestBodyBean(gspGld13001RequestBean)
                        .setResponseBodyClass(GspGld01013ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }


    /**
     * 图片上传待回单
     */
    public void gspGld13001UploadImageResult(GspGld13001RequestBean gspGld13001RequestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/gld13001")
                        .setRequestBodyBean(gspGld13001RequestBean)
                        .setResponseBodyClass(GspGld13001ResponseBean4.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * 我的问题单
     */
    public void gspGld13001MyIssueList(int requestCode, GspGld13001RequestBean gspGld13001RequestBean, HttpCallback httpCallback) {
        // Page number and page size are read from the bean and passed separately through
        // setRequestCommonBean, so they must be set on the bean before this call. No response
        // class is set, so the list arrives as the raw body.
        post(new GARequestConstructor.Builder("gsp/gld13001")
                        .setRequestBodyBean(gspGld13001RequestBean)
                        .setRequestCommonBean(gspGld13001RequestBean.getPageNum(), gspGld13001RequestBean.getPageSize())
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * 查看我的问题单详情
     */
    public void gspGld13001MyIssueDetail(int requestCode, GspGld13001RequestBean gspGld13001RequestBean, HttpCallback httpCallback) {
        // Neither this nor the detail-image call sets a response class, so callers receive
        // whatever object CResponseBody holds and must parse it themselves.
        post(new GARequestConstructor.Builder("gsp/gld13001")
                        .setRequestBodyBean(gspGld13001RequestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * 查看我的问题单详情图片
     */
    public void gspGld13001ImageOfMyIssueDetail(int requestCode, GspGld13001RequestBean gspGld13001RequestBean, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/gld13001")
                        .setRequestBodyBean(gspGld13001RequestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * 获取验证码
     */
    public void gspGld13002(String validateCodeType, String phone, int requestCode, HttpCallback httpCallback) {
        // Carries the code type and the phone under the key userMobile; the reply reuses
        // GspGld11022ResponseBean.
        HashMap map = new HashMap();
        map.put("validateCodeType", validateCodeType);
        map.put("userMobile", phone);
        post(new GARequestConstructor.Builder("gsp/gld13002")
                        .setRequestBodyBean(map)
                        .setResponseBodyClass(GspGld11022ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    public void gspGld103004(int requestCode, GspGld03004RequestBean gspGld03004RequestBean, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/gld03004")
                        .setRequestBodyBean(gspGld03004RequestBean)
                        .setResponseBodyClass(GspMng03004ResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }


    /**
     * 技能查询
     */
    public void gspGld06123(int requestCode, HttpCallback httpCallback) {
        // keyword and classId are both sent as empty strings, so the query carries no filter
        // values from the caller.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", "");
        map.put("classId", "");
        post(new GARequestConstructor.Builder("gsp/gld06123")
                .setRequestBodyBean(map)
                .setResponseBodyClass(GspGld06123ResponseBean.class)
                .build(),
                requestCode, httpCallback);
    }

    /**
     * 设备绑定状态查询
     * */
    public void gspgld01032(int requestCode, HttpCallback httpCallback,GspGld01032RequestBean request) {
        // No response class is set, so the device-binding result arrives as the raw response body.
        post(new GARequestConstructor.Builder("gsp/gld01032")
                        .setRequestBodyBean(request)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    private static class HelperHolder {
        private static GspGldApiHelper INSTANCE = new GspGldApiHelper();
    }
}
