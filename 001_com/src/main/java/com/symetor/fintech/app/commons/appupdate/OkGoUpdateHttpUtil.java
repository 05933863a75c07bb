/*
 * Adapts the update library's HttpManager contract to the app's own version-query presenter and to
 * OkGo file downloads. asyncPost keeps the library callback in mCallBack and sends a version query
 * built from the UpdateBean. The presenter later answers through the versionQuery or
 * UpdateRequestOnHttp methods, which pass the JSON text or an error back to that same callback.
 * download maps OkGo's file callback events onto the library's FileCallback. The UI hooks from the
 * view interfaces are empty.
 */
package com.symetor.fintech.app.commons.appupdate;

import android.content.Context;
import android.support.annotation.NonNull;

import com.symetor.fintech.app.commons.appupdate.bean.UpdateBean;
import com.symetor.fintech.app.commons.appupdate.http.UpdateViewInterface;
import com.symetor.fintech.app.commons.appupdate.http.Yypthl16019Presenter;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx05003RequestBean;
import com.symetor.fintech.app.commons.ga.http.viewinterface.VersionQueryView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

/**
 * 适用于OkGO的请求，使用者也可以重新定义一个类，实现 HttpManager 接口即可
 */
public class OkGoUpdateHttpUtil implements HttpManager, VersionQueryView, UpdateViewInterface {
    private Context mContext;
    private Yypthl16019Presenter yypthl16019Presenter;
    private UpdateBean bean;
    private Callback mCallBack;

    /**
     * Leaves the presenter unset, so asyncPost can only be used on instances made by one of the
     * other constructors.
     */
    public OkGoUpdateHttpUtil(Context mContext) {
        this.mContext = mContext;

    }

    public OkGoUpdateHttpUtil(Context mContext, int i) {
        this.mContext = mContext;
        yypthl16019Presenter = new Yypthl16019Presenter(this);
    }

    /**
     * The bean supplies the version sent with each query; without it APP_VERSION is left unset.
     */
    public OkGoUpdateHttpUtil(Context mContext, UpdateBean bean) {
        this.mContext = mContext;
        this.bean = bean;
        yypthl16019Presenter = new Yypthl16019Presenter(this);
    }

    /**
     * Does nothing, so the callback is never called for GET checks and the update check relies on
     * asyncPost.
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {
    }


    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {
        // Kept so the presenter's later reply can reach the library; it holds the callback of the
        // most recent asyncPost.
        mCallBack = callBack;
        GspFsx05003RequestBean gspFsx05003RequestBean = new GspFsx05003RequestBean();
        gspFsx05003RequestBean.setOPERATION_SYSTEM("00");
        if (bean != null) {
            gspFsx05003RequestBean.setAPP_VERSION(bean.getVersionName());
        }
        yypthl16019Presenter.versionQuery(gspFsx05003RequestBean);
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback) {
        // Writes the response into path/fileName through OkGo's FileCallback, turning start into
        // onBefore, each progress step into its fraction and total size, and success into the
        // saved File.
        OkGo.get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Any download failure reaches the library as the same fixed message, not
                        // OkGo's error details.
                        callback.onError("异常");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }
                });
    }
    @Override
    public void setNetworkStackTag(int loginNetworkTag) {

    }

    @Override
    public void versionQuerySuccess(Object yypthl16019ResponseBean) {
        // Assumes asyncPost has already run and that the presenter hands back the raw JSON as a
        // String, which parseJson in the update callback then reads.
        mCallBack.onResponse((String) yypthl16019ResponseBean);
    }

    @Override
    public void versionQueryFail(String content) {
        mCallBack.onError(content);
    }

    @Override
    public void onHttpLoadingDialogShow() {

    }

    @Override
    public void onHttpLoadingDialogDismiss() {

    }

    @Override
    public void showToast(String s) {

    }
    @Override
    public void UpdateRequestOnHttpSuccess(int requestCode, Object obj) {
        // Unlike versionQuerySuccess, this checks for a stored callback first, so a reply with no
        // prior asyncPost is dropped.
        if (mCallBack != null) {
            mCallBack.onResponse((String) obj);
        }

    }

    @Override
    public void UpdateRequestOnHttpFail(int requestCode, String result) {
        if (mCallBack != null) {
            // The server's failure text is replaced by a fixed message before it reaches the
            // library.
            mCallBack.onError("请求失败");
        }

    }
}
