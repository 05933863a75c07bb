package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IOSUploadImage;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTObjectStorageApiHelper;

import java.io.File;

/**
 * Uploads a picture to the private bucket of the object storage with the app's id; the view gets
 * the stored object's name.
 */
public class ObjectImageUploadPresenter extends GAHttpPresenter<IOSUploadImage> {
    public static final int UP_LOAD_IMG_OS = 10011;
    private static final String BUCKET_ID = "GSP_PRIVATE";

    public ObjectImageUploadPresenter(IOSUploadImage view) {
        super(view);
    }

    public void uploadImageToOS(String upLoadUrl, File file, String fileName) {
        JNTObjectStorageApiHelper.getInstance().uploadImageToOs(upLoadUrl, file, fileName, BUCKET_ID,
                MemoryData.getInstance().getAppId(), UP_LOAD_IMG_OS, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        if (requestCode == UP_LOAD_IMG_OS) {
            mView.onOSUploadSuccess((String) result);
        }
    }
}
