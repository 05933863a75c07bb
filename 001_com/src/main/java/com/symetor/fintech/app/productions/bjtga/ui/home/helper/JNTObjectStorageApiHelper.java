/*
 * Uploads one image file to an object-storage endpoint through the Retrofit interface
 * IUploadImageToObjectStorage, and turns the reply into a plain string for the caller. The
 * callback gets the stored object name on success, or a fixed failure text when that name is null
 * or empty. getInstance returns the one instance; the constructor is private.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.helper;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.api.IUploadImageToObjectStorage;
import com.symetor.fintech.app.commons.ga.http.bean.response.OSResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.helper.BaseApiHelper;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class JNTObjectStorageApiHelper extends BaseApiHelper implements IUris {

    private static class HelperHolder {
        private static JNTObjectStorageApiHelper INSTANCE = new JNTObjectStorageApiHelper();
    }

    private JNTObjectStorageApiHelper() {
    }

    public static JNTObjectStorageApiHelper getInstance() {
        return JNTObjectStorageApiHelper.HelperHolder.INSTANCE;
    }

    /**
     * Names the Retrofit interface BaseApiHelper works with for this helper.
     */
    @Override
    protected Class<?> defineApiClassName() {
        return IUploadImageToObjectStorage.class;
    }

    /**
     * Replaces the base reply handling: the body is always cast to OSResponseBean, whatever
     * responseBodyClass holds.
     */
    @Override
    protected void onResponse(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback httpCallback) {
        OSResponseBean osResponseBean = (OSResponseBean) response.body();
        String ObjNm = osResponseBean.ObjNm;
        // TextUtils.isEmpty treats null and "" alike, so both go to onHttpFailure.
        if (!TextUtils.isEmpty(ObjNm)) {
            httpCallback.onHttpSuccess(requestCode, ObjNm);
        } else {
            httpCallback.onHttpFailure(requestCode, "网络发生问题");
        }
    }

    /**
     * 上传图片到对象存储
     */
    public void uploadImageToOs(String url, File file, String filePartTname, String bucketId, String xAppId, int requestCode, final HttpCallback httpCallback) {
        // url is passed as given. The file goes as a part named "file" under filePartTname, with
        // bucketId and C-App-Id sent as headers.
        postFile(new GARequestConstructor.Builder(url)
                .addFilePart("file", filePartTname, file)
                .addHeader("bucketId", bucketId)
                .addHeader("C-App-Id", xAppId)
                .build(), requestCode, httpCallback);
    }

}
