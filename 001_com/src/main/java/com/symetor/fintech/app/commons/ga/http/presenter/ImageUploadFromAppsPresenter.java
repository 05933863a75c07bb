/*
 * Uploads a portrait image from a file path and reports the first returned path to the view.
 * uploadImage skips empty paths, builds a PortraitRequestBean that includes the tenancy id from
 * MemoryData, and sends the file under UPLOADE_IMG. onHttpSuccess parses the JSON string reply and
 * forwards only the first path.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.PortraitRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UploadPortraitResponseBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IImageUploadView;

import java.io.File;
import java.util.List;

/**
 * 用于图片库上传项目
 */
public class ImageUploadFromAppsPresenter extends GAHttpPresenter<IImageUploadView> {
    public static final int UPLOADE_IMG = 10086;

    public ImageUploadFromAppsPresenter(IImageUploadView iView) {
        super(iView);
    }


    public void uploadImage(String imgFilePath) {
        // StringUtil.isEmpty gates the upload; when it reports the path empty, nothing is sent and
        // the view gets no callback.
        if (!StringUtil.isEmpty(imgFilePath, true)) {
            File file = new File(imgFilePath);
            AppsApiHelper.getInstance().appsStoragePortraitUpload(
                    new PortraitRequestBean("YOUR_APPLICATION_UUID",
                            "YOUR_CLIENT_ID", MemoryData.getInstance().getTenancyId()),
                    UPLOADE_IMG, this, file);
        }
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        super.onHttpSuccess(code, result);
        // The reply is treated as a JSON string whatever the code, so any success is handled as
        // this upload.
        UploadPortraitResponseBean portraitRes = JSON.parseObject((String) result, UploadPortraitResponseBean.class);
        List<String> paths = portraitRes.getResult();
        // A null or empty result list leaves the view without a callback.
        if (paths != null && paths.size() > 0) {
            mView.imageUploadSuccess(paths.get(0));
        }
    }
}
