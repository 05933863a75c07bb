/*
 * Uploads files over HTTP through the inherited uploadFile helper. Each public method wraps a File
 * in an UploadFile under the field name "file", sends it to an endpoint taken from
 * BaseConfiguration and reads the JSON reply. Log uploads return the reply's success flag. General
 * and avatar uploads return the reply's fileID. Form-image uploads return the whole reply as a
 * map.
 */
package com.cydetia.mobile.android.framework.provider.attachment.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AttachProviderHttpImpl extends BaseHttpProvider implements AttachProvider {

    public AttachProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public boolean uploadLog(File file) throws AppException {
        UploadFile uploadFile = new UploadFile("file", file.getName(), file, null);
        String data = uploadFile(BaseConfiguration.getLogHost(mContext), null, uploadFile);
        MReturnObject object = JSONUtil.parseJSON(data, MReturnObject.class);
        return object.isSuccess();
    }

    @Override
    public String uploadFile(String path) throws AppException {
        // Delegates with null params, so no extra form fields go with the file.
        return uploadFile(path, null);

    }


    /**
     * @param params 上传文件需要传递参数
     * @param path   文件路径
     */
    @Override
    public String uploadFile(String path, Map<String, Object> params) throws AppException {

        // A path that FileUtil rejects gives an empty string, not null, and nothing is sent.
        if (!FileUtil.isUploadFile(path)) {
            return "";
        }

        File file = new File(path);
        UploadFile uploadFile = new UploadFile("file", file.getName(), file, null);
        String data = uploadFile(BaseConfiguration.getFileUpload(mContext), params, uploadFile);

        // The reply is read as a string-to-string map. If it has no fileID key, the method returns
        // null.
        Map<String, String> map = JSONUtil.parseJSON(data, new TypeToken<Map<String, String>>() {
        }.getType());

        return map.get("fileID");
    }

    @Override
    public String uploadAvatar(String path) throws AppException {

        File file = new File(path);
        UploadFile uploadFile = new UploadFile("file", file.getName(), file, null);
        String data = uploadFile(BaseConfiguration.getAvatarUpload(mContext), null, uploadFile);

        // Unlike uploadFile(path, params), this method skips the FileUtil check but tests for a
        // blank reply, which gives null instead of reaching the JSON parser.
        if (StringUtil.isBlank(data)) {
            return null;
        }

        Map<String, String> map = JSONUtil.parseJSON(data, new TypeToken<Map<String, String>>() {
        }.getType());

        return map.get("fileID");

    }

    @Override
    public Map<String, Object> uploadFormImg(String path ,String communityID) throws AppException {
        File file = new File(path);
        UploadFile uploadFile = new UploadFile("file", file.getName(), file, null);
        // communityID is the only form field sent with the image, and a null value is still put
        // into the map.
        Map<String,Object> param =new HashMap<>() ;
        param.put("communityID",communityID);
        String data = uploadFile(BaseConfiguration.getUploadFormImg(mContext), param, uploadFile);

        if (StringUtil.isBlank(data)) {
            return null;
        }

        // The whole JSON reply is returned as a map, so callers pick out the keys they need.
        return JSONUtil.parseJSON(data, new TypeToken<Map<String,Object>>() {
        }.getType());
    }
}
