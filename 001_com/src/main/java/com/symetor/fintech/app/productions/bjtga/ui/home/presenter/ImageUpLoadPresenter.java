/*
 * Uploads a portrait image file through JNTApiHelper. Each call builds a request bean with fixed
 * tenant and channel values and a fresh header map. The headers include a business id from
 * GetBusinessIdUtil and a dynamic password read from the router path /GASPD/getToken at call time.
 * Results come back under UPLOAD_REQUEST_CODE and go straight to the view as a success bean or a
 * failure message.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ImageUploadView;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.ImageUpLoadRequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.ImageUpLoadResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.GetBusinessIdUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述 头像上传presenter
 */
public class ImageUpLoadPresenter extends GAHttpPresenter<ImageUploadView> {
    /**
     * The upload is issued under this code, but neither callback below checks it.
     */
    public static final int UPLOAD_REQUEST_CODE = 4097;
    /**
     * This field is static, so one value is shared by every instance. It is only read in this
     * class, so each call passes the same number to GetBusinessIdUtil.
     */
    private static int sequenceNumber=1;
    public ImageUpLoadPresenter(ImageUploadView view) {
        super(view);
    }

    public void uploadPortrait(String path) {
        Map<String, String> headmap = new HashMap<>();
        // An empty path skips the upload entirely, so neither view callback fires for that call.
        if (!StringUtil.isEmpty(path,true)) {
            ImageUpLoadRequestBean requestBean = new ImageUpLoadRequestBean();
            requestBean.setTenant("110100000000");
            requestBean.setTxn_itt_chnl_id("C001C000000001000000000");
            requestBean.setTxn_itt_chnl_type("2");
            // The file is not checked for existence here; it is passed to the helper alongside the
            // bean and the headers.
            File file = new File(path);
            headmap.put("c-key-type", "01");
            headmap.put("Content_Type", "application/json");
            headmap.put("C-App-Id", "YOUR_APP_ID");
            headmap.put("bucketId", "GSP_PUBLIC");
            headmap.put("C-Tenancy-Id", "110100000000");
            headmap.put("C-Business-Id", GetBusinessIdUtil.getBusinessId(sequenceNumber));
            headmap.put("Referer", "https://portal.example");
            // The router value is cast to String, so a value of another type would throw
            // ClassCastException before the upload starts.
            headmap.put("C-Dynamic-Password-Foruser",(String) CCBRouter.getInstance().build("/GASPD/getToken").value());

            JNTApiHelper.getInstance().appsStoragePortraitUpload(requestBean, headmap, UPLOAD_REQUEST_CODE, this, file);
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {

        // super.onHttpSuccess is not called here, so the base presenter's success handling does
        // not run for uploads.
        mView.uploadImageSuccess((ImageUpLoadResponseBean) responseBean);
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        mView.uploadImageFailure(msg);
    }
}
