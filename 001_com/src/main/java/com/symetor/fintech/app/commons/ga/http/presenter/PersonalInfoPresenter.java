/*
 * Handles personal-info changes: uploading a portrait, binding and unbinding accounts, and saving
 * a new portrait URL. bind, unBind and modifyPath store the type or url in a field before sending.
 * onHttpSuccess reads that field back to tell the view what changed. There is one field per kind,
 * so a second call made before the first response arrives overwrites it, and the view then hears
 * the latest value. A null response or a null view stops all handling.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10101BindRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10102RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.PortraitRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc60005ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UploadPortraitResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.ImageDownloadUrlGenerateUtils;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IPersonalInfoView;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 *个人信息界面对应的 Presenter
 *
 */

public class PersonalInfoPresenter extends GAHttpPresenter<IPersonalInfoView> {

    /**
     * These request codes route results in onHttpSuccess; each one selects which view callback
     * fires.
     */
    public static final int UPLOAD_REQUEST_CODE = 4097, BIND_REQUEST_CODE = 4098, UNBIND_REQUEST_CODE = 4099, MODIFY_PATH_REQUEST_CODE = 4100;
    /**
     * type holds the type from the last bind or unBind call and is reported on their success. url
     * holds the last URL built by modifyPath.
     */
    private String type, url;


    public PersonalInfoPresenter(IPersonalInfoView view) {
        super(view);
        if (mView != null)
            mView.setPresenter(this);
    }

    /**
     * 上传头像
     *
     * @param path 图片本地地址
     */
    public void uploadPortrait(String path) {
        // An empty path sends nothing, so the view gets no callback at all.
        if (!StringUtil.isEmpty(path, true)) {
            File file = new File(path);
            // Sends the file together with the tenancy id from MemoryData. The reply is expected
            // as a JSON string under UPLOAD_REQUEST_CODE.
            AppsApiHelper.getInstance().appsStoragePortraitUpload(new PortraitRequestBean("C001C000000001000000000", "AC02C001", MemoryData.getInstance().getTenancyId())
                    , UPLOAD_REQUEST_CODE, PersonalInfoPresenter.this, file);
        }
    }

    /**
     * 绑定用户信息
     *
     * @param user 用户信息，需含 uid
     */
    public void bind(Map<String, String> user, String type) {
        // The uid is taken from the map's "uid" entry, and the whole map is serialized to JSON as
        // the bind payload. A map without "uid" sends a null uid.
        this.type = type;
        GspUcApiHelper.getInstance().gspUc10101(new GspUc10101BindRequestBean(user.get("uid"), JSON.toJSONString(user), type), BIND_REQUEST_CODE, PersonalInfoPresenter.this);
    }

    /**
     * 绑定支付宝用户信息
     *
     * @param userInfo 支付宝用户信息
     */
    public void bind(GspUc60005ResponseBean userInfo, String type) {
        // The uid comes from the Alipay user info's user_id, and the whole response bean is
        // serialized as the payload.
        this.type = type;
        GspUcApiHelper.getInstance().gspUc10101(new GspUc10101BindRequestBean(userInfo.getAlipayUserInfo().getUser_id(), JSON.toJSONString(userInfo), type), BIND_REQUEST_CODE, PersonalInfoPresenter.this);
    }


    /**
     * 绑定信息
     *
     * @param uid     用户id
     * @param mapInfo 绑定信息
     */
    public void bind(String uid, String mapInfo, String type) {
        // The caller supplies the payload already as a string; it is passed through unchanged.
        this.type = type;
        GspUcApiHelper.getInstance().gspUc10101(new GspUc10101BindRequestBean(uid, mapInfo, type), BIND_REQUEST_CODE, PersonalInfoPresenter.this);
    }

    /**
     * 解绑操作
     *
     * @param type     要解绑的类型
     * @param password 登录密码
     */
    public void unBind(String type, String password) {
        // Records the type first, so that unBindSuccess can report which binding was removed.
        this.type = type;
        GspUcApiHelper.getInstance().gspUc10102(new GspUc10102RequestBean(type, password), UNBIND_REQUEST_CODE, PersonalInfoPresenter.this);
    }

    /**
     * 解绑操作
     *
     * @param type     要解绑的类型
     * @param password 登录密码
     * @param str      未使用
     */
    public void unBind(String type, String password, String str) {
        // Sends exactly the same request as the two-argument overload.
        this.type = type;
        GspUcApiHelper.getInstance().gspUc10102(new GspUc10102RequestBean(type, password), UNBIND_REQUEST_CODE, PersonalInfoPresenter.this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        // A null response or a detached view drops every result, including the bind, unbind and
        // modify ones.
        if (response == null || mView == null)
            return;
        switch (requestCode) {
            case UPLOAD_REQUEST_CODE:
                try {
                    // Only a String reply is parsed. Other types, parse errors and an empty or
                    // missing result list all end without a view call.
                    if (response instanceof String) {
                        String string = (String) response;
                        UploadPortraitResponseBean portraitRes = JSON.parseObject(string, UploadPortraitResponseBean.class);
                        List<String> paths = portraitRes.getResult();
                        if (paths != null && paths.size() > 0) {//上传成功
                            // Only the first returned path is passed on as the new portrait.
                            mView.uploadPortrait(paths.get(0));
                        }
                    }
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }
                break;
            case BIND_REQUEST_CODE:
                mView.bindSuccess(type);
                break;
            case UNBIND_REQUEST_CODE:
                mView.unBindSuccess(type);
                break;
            case MODIFY_PATH_REQUEST_CODE:
                mView.modifyUrlSuccess(url);
                break;

        }
    }

    /**
     * Builds the download prefix so that it has exactly one slash. A prefix "p" becomes
     * "p/image-service/downloadImage?", while "p/" only gets "image-service/downloadImage?" added.
     */
    public void modifyPath(String pic) {
        String httpprex = Hosts.getInstance().getImageDownloadPath();
        if (httpprex.endsWith("/")) {
            httpprex += "image-service/downloadImage?";
        } else {
            httpprex += "/image-service/downloadImage?";
        }
        // url is stored before the request is sent, so that the MODIFY_PATH success branch can
        // hand it to the view.
        url = ImageDownloadUrlGenerateUtils.getInstance(httpprex)
                .generateDownloadUrl("GSP_PRIVATE", "GSP_APP_001", pic);
        GspUcApiHelper.getInstance().gspUc10101(new GspUc10101BindRequestBean(url, "pic"), MODIFY_PATH_REQUEST_CODE, PersonalInfoPresenter.this);

    }
}
