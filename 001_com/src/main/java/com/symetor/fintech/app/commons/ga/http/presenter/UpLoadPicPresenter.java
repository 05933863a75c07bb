/*
 * Uploads one portrait image and returns the first stored path to the view together with the
 * caller's type tag. The type is saved in a field at send time and read back when the reply
 * arrives. The reply is a JSON string parsed into UploadPortraitResponseBean.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.response.UploadPortraitResponseBean;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IPersonalInfoViewHb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息下修改的Presenter
 */
public class UpLoadPicPresenter extends GAHttpPresenter<IPersonalInfoViewHb> {
    public static final int UPLOAD_REQUEST_CODE = 4096+ 1;
    public static final int MODIFY_PATH_REQUEST_CODE = 4096+ 4;
    /**
     * Caller's tag, set by uploadPortrait and echoed to the view on success; the most recent call
     * wins.
     */
    private String type;
       private String url;


    public UpLoadPicPresenter(IPersonalInfoViewHb view) {
        super(view);
    }


    public void uploadPortrait(String picPath,String type) {
        // An empty or blank path returns without a request, so no callback follows.
        if(StringUtil.isEmpty(picPath,true)){
            return;
        }
            this.type=type;
        File file = new File(picPath);
        List<File> files = new ArrayList<>();
        files.add(file);
        // The reply returns under UPLOAD_REQUEST_CODE, the only code onHttpSuccess handles.
        AppsApiHelper.getInstance().appsStrorageImageUploadResult(files, UPLOAD_REQUEST_CODE, this);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // A null result, a missing view, a non-String result or an empty path list gives no view
        // callback.
        if (result != null && mView != null) {
            switch (requestCode) {
                case UPLOAD_REQUEST_CODE:
                    if (result instanceof String) {
                        try {
                            String json = ((String) result);
                            // Parse errors and a null bean are caught and only logged; for
                            // example, a reply with result ["p1","p2"] sends "p1" to the view.
                            UploadPortraitResponseBean portraitRes = JSON.parseObject(json, UploadPortraitResponseBean.class);
                            List<String> paths = portraitRes.getResult();
                            if (paths != null && paths.size() > 0) {
                                mView.uploadPortrait(paths.get(0),type);
                            }
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                        }
                    }
                    break;

            }

        }
    }




}
