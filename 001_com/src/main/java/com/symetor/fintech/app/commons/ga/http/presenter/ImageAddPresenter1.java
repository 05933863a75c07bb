/*
 * Uploads one image in two chained requests. singleFileUpload records the file's original name and
 * posts the file to the image service under request code 0. When that succeeds, onHttpSuccess
 * builds a 13001 request that pairs the original name with the stored object name from the reply,
 * and sends it under code 10; the reply to that second request is passed to the view.
 * mSingleFileName is the state shared between the two steps, so a second upload started before the
 * first finishes replaces it.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld13001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld13001ResponseBean4;
import com.symetor.fintech.app.commons.ga.http.bean.response.ImageServiceUploadImageResponseBean1;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.ga.http.helper.GspGldApiHelper;
import com.symetor.fintech.app.commons.ga.http.helper.ImageServiceUploadImageApiHelper1;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IImageAddView1;

import java.io.File;

public class ImageAddPresenter1 extends GAHttpPresenter<IImageAddView1> implements IUris {
    public ImageAddPresenter1(IImageAddView1 view) {
        super(view);
    }

    /**
     * This field is set by singleFileUpload and read when the storage reply arrives under code 0.
     */
    private String mSingleFileName;//图片单文件名

    /**
     * 上传图片库传入文件名
     */
    private void objectStorage(File file, int requestCode) {
        // Builds a multipart request to /image-service/uploadImage. It puts a timestamp-based .jpg
        // object name in both a header and a form part, the file itself under the part name file,
        // and bucketId GSP_PUBLIC.
        GARequestConstructor requestConstructor = new GARequestConstructor.Builder("/image-service/uploadImage")
            .addHeader("ObjNm", System.currentTimeMillis() + ".jpg")
            .addHeader("txn_itt_chnl_id", "1")
            .addHeader("txn_itt_chnl_type", "2")
            .addFilePart("file", System.currentTimeMillis() + ".jpg", file)
            .addPart("bucketId", "GSP_PUBLIC")
            .addPart("ObjNm", System.currentTimeMillis() + ".jpg").build();
        ImageServiceUploadImageApiHelper1.getInstance().postFile(requestConstructor, requestCode, this);
    }

    /**
     * 单文件上传
     */
    public void singleFileUpload(File file) {
        mSingleFileName = file.getName();
        // Code 0 selects the storage branch in onHttpSuccess.
        objectStorage(file, 0);
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        super.onHttpSuccess(code, result);
        // Logs the whole reply, serialized to JSON, before dispatch.
        Log.e("e",JSON.toJSONString(result));

        switch (code) {
            case 0:
                // The reply for code 0 is cast directly, so a reply of another type throws
                // ClassCastException here.
                ImageServiceUploadImageResponseBean1 imageServiceUploadImageResponseBean = (ImageServiceUploadImageResponseBean1) result;
                String objNm = imageServiceUploadImageResponseBean.getObjNm();
                GspGld13001RequestBean gspGld13001RequestBean = new GspGld13001RequestBean();
                gspGld13001RequestBean.setBusinessId("45");
                gspGld13001RequestBean.setChnlId("02");
                gspGld13001RequestBean.setUserType("02");
                gspGld13001RequestBean.setFileOldName(mSingleFileName);
                // FileName carries the storage object name from the reply, while FileOldName
                // carries the local file name kept from singleFileUpload.
                gspGld13001RequestBean.setFileName(objNm);
                gspGld13001RequestBean.setData(new GspGld13001RequestBean.Data());
                // Code 10 routes the reply of this record request to the second case below.
                GspGldApiHelper.getInstance().gspGld13001UploadImageResult(gspGld13001RequestBean, 10, this);
                break;
            case 10:
                GspGld13001ResponseBean4 gspGld13001ResponseBean4 = (GspGld13001ResponseBean4) result;
                mView.onSingleFileUploadSuccess(gspGld13001ResponseBean4);
                break;
        }
    }
}
