/*
 * Uploads a corporation portrait image and binds a download URL for it to the account.
 * uploadPortrait posts the local file under UPLOAD_REQUEST_CODE, and onHttpSuccess parses the
 * returned JSON and gives the first stored path to the view. modifyPath turns a stored path into a
 * full download URL, keeps it in the url field and sends it under MODIFY_PATH_REQUEST_CODE. The
 * success branch for that code then reports the kept URL back to the view. The two request codes
 * are the only thing that tells the two responses apart.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10101BindRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.PortraitRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UploadPortraitResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.ImageDownloadUrlGenerateUtils;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ICorporationInfoView;

import java.io.File;
import java.util.List;

public class CorporationInfoPresenter extends GAHttpPresenter<ICorporationInfoView> {
    public static final int UPLOAD_REQUEST_CODE = 0x1001;
    public static final int MODIFY_PATH_REQUEST_CODE = 0x1004;

    /**
     * Holds the URL built by the latest modifyPath call and is read when the bind succeeds. A
     * second modifyPath made before the first response arrives overwrites it, so both successes
     * would report the newer URL.
     */
    private String url;
    private String type;

    public CorporationInfoPresenter(ICorporationInfoView view) {
        super(view);
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    public void uploadPortrait(String url) {
        // When StringUtil reports the path as empty, no request is sent and the view gets no
        // callback.
        if (!StringUtil.isEmpty(url, true)) {
            File file = new File(url);
            AppsApiHelper.getInstance().appsStoragePortraitUpload(new PortraitRequestBean("C001C000000001000000000",
                            "AC02C001", MemoryData.getInstance().getTenancyId()),
                    UPLOAD_REQUEST_CODE, this, file);
        }
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Ignores a null result or a missing view for both request codes.
        if (result == null || mView == null) {
            return;
        }
        switch (requestCode) {
            case UPLOAD_REQUEST_CODE:
                if (result instanceof String) {
                    // A parse failure is only logged, and an empty or missing path list also ends
                    // without a view callback.
                    try {
                        UploadPortraitResponseBean res = JSON.parseObject((String) result, UploadPortraitResponseBean.class);
                        List<String> path = res.getResult();
                        if (path != null && path.size() > 0) {
                            // Only the first returned path is used, even if the server lists more.
                            mView.uploadPortrait(path.get(0));
                        }
                    } catch (Exception e) {
                        Log.e("e", e.toString());
                    }
                }
                break;
            case MODIFY_PATH_REQUEST_CODE:
                mView.modifyUrlSuccess(url);
                break;
            default:
                break;
        }
    }

    public void modifyPath(String url) {
        String baseIp;
        String downloadPath = Hosts.getInstance().getImageDownloadPath();
        if (downloadPath.endsWith("/")) {
            baseIp = downloadPath + "image-service/downloadImage?";
        } else {
            baseIp = downloadPath + "/image-service/downloadImage?";
        }
        // The URL is stored before the request goes out, so the MODIFY_PATH_REQUEST_CODE branch
        // can report it later.
        this.url = ImageDownloadUrlGenerateUtils
                .getInstance(baseIp)
                .generateDownloadUrl("GSP_PRIVATE", "GSP_APP_001", url);
        GspUc10101BindRequestBean gspUc10101BindRequestBean = new GspUc10101BindRequestBean(this.url, "pic");
        GspUcApiHelper.getInstance().gspUc10101(gspUc10101BindRequestBean, MODIFY_PATH_REQUEST_CODE, this);
    }

}
