/*
 * Uploads an image file to object storage through JNTObjectStorageApiHelper under request code
 * UP_LOAD_IMG_OS. The target URL, file name, bucket id and app id are passed through unchanged. A
 * success response is cast to String and given to the view. Failures are left to the base
 * presenter, since this class does not override onHttpFailure.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IOSUploadImage;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTObjectStorageApiHelper;

import java.io.File;

public class JNTObjectImageUploadPresenter extends GAHttpPresenter<IOSUploadImage> {

    public static final int UP_LOAD_IMG_OS = 10010;

    public JNTObjectImageUploadPresenter(IOSUploadImage view) {
        super(view);
    }

    public void uploadImageToOS(String upLoadUrl, File file, String fileName, String BucketId, String CAppId) {
        // This presenter is passed as the callback, so the helper's result arrives in
        // onHttpSuccess below.
        JNTObjectStorageApiHelper.getInstance().uploadImageToOs(upLoadUrl, file, fileName, BucketId, CAppId, UP_LOAD_IMG_OS, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responeBean) {
        super.onHttpSuccess(requestCode, responeBean);
        mView.onOSUploadSuccess((String) responeBean);
    }
}
