/*
 * Fetches evaluation data, submits comments and loads evaluation details, passing each reply to
 * the view in decrypted form. Each send method uses its own request code (2, 3 and 5).
 * onHttpSuccess uses that code to pick the case, and the same getLicenseSuccess callback carries
 * the code, so the view can tell the replies apart. Failures are forwarded with their code to
 * getLicenseFailure.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSONObject;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeHcp00009RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeHcp00010RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHePingJia00009RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspYyptApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.AESIvUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IServiceJudgesView;

public class ServiceJudgesPresenter extends GAHttpPresenter<IServiceJudgesView> {
    public ServiceJudgesPresenter(IServiceJudgesView view) {
        super(view);
    }


    /**
     * Code 2 marks this reply in onHttpSuccess and in the view callback.
     */
    public void huoQuPingJiaYu(GspHeHcp00010RequestBean bean) {
        GspYyptApiHelper.getInstance().gsp_hcp00010(2, this,bean);
    }

    /**
     * Code 3 marks this reply in onHttpSuccess and in the view callback.
     */
    public void tiJiaPingLun(GspHeHcp00009RequestBean bean) {
        GspYyptApiHelper.getInstance().gsp_hcp00009(3, this,bean);
    }

    /**
     * Code 5 marks this reply in onHttpSuccess and in the view callback.
     */
    public void huoQuPingJiaXiangQing(GspHePingJia00009RequestBean bean) {
        GspYyptApiHelper.getInstance().gsp_pingJia00009(5, this, bean );
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // Each case expects the result to be a JSON string. It reads the "result" field, decrypts
        // it with AESIvUtil, and passes the plain text on with its request code. Other codes are
        // ignored.
        switch (requestCode) {

            case 2:
                String resultString = JSONObject.parseObject((String) result).getString("result");
                String resultStr2 = AESIvUtil.getInstance().decrypt(resultString);
                mView.getLicenseSuccess(requestCode, resultStr2);
                break;

            case 3:
                String resultString2 = JSONObject.parseObject((String) result).getString("result");
                String resultStr3 = AESIvUtil.getInstance().decrypt(resultString2);
                mView.getLicenseSuccess(requestCode, resultStr3);
                break;

            case 5:
                String resultString5 = JSONObject.parseObject((String) result).getString("result");
                String resultStr5 = AESIvUtil.getInstance().decrypt(resultString5);
                mView.getLicenseSuccess(requestCode, resultStr5);
                break;
        }
    }


    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // The view receives the same request code that was sent, matching the success path.
        mView.getLicenseFailure(requestCode, type);
    }
}
