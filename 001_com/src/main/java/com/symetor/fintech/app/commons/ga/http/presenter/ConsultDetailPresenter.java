/*
 * Fetches one consultation detail for a system id and transaction id and hands it to the view in
 * one of two typed shapes. start sends the request through GspHeZwbApiHelper with this presenter
 * as the callback. onHttpSuccess reads the raw JSON string's "result" object and its "handle"
 * field, and that field's shape decides which generic bean the result is parsed into and which
 * view method receives it.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspHeZwb00027ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.HandleBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspHeZwbApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IConsultDetailView;

import java.util.List;

public class ConsultDetailPresenter extends GAHttpPresenter<IConsultDetailView> {

    /**
     * Registers itself with the view only when a view was given.
     */
    public ConsultDetailPresenter(IConsultDetailView view) {
        super(view);
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    public void start(String sysId, int transactId) {
        // The transaction id goes out as text, so 42 becomes "42". The request code is 0 and the
        // first argument is an empty string.
        GspHeZwbApiHelper.getInstance().gspHeZwb00027("", sysId, transactId + "", 0, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // Only String results are parsed; any other result type produces no view callback.
        if (result instanceof String) {
            String resultStr = JSON.parseObject((String) result).getString("result");
            String handleResult = JSON.parseObject(resultStr).getString("handle");
            // A handle such as [{"k":1}] contains both brackets and starts with "[", so it is
            // parsed as a list of HandleBean. Text with both brackets that starts otherwise is
            // only logged. A handle lacking either bracket, such as plain text, goes to onUnHandle
            // as a String.
            if (handleResult.contains("{") && handleResult.contains("[")) {
                if (handleResult.startsWith("[")) {
                    GspHeZwb00027ResponseBean.ConsultDetailBean<List<HandleBean>> handleBean = JSON.parseObject(resultStr, new TypeReference<GspHeZwb00027ResponseBean.ConsultDetailBean<List<HandleBean>>>() {
                    });
                    mView.onHandleSuccess(handleBean);
                } else {
                    Log.e("e", "******请注意：优秀的数据已经超出了我的解析范围了！*******");
                }
            } else {
                GspHeZwb00027ResponseBean.ConsultDetailBean<String> unHandleBean = JSON.parseObject(resultStr, new TypeReference<GspHeZwb00027ResponseBean.ConsultDetailBean<String>>() {
                });
                mView.onUnHandle(unHandleBean);
            }
        }
    }
}
