/*
 * Handles items with authority code "01" and jump type "02" by launching a WeChat mini program
 * through the WeChat open SDK. It first checks whether WeChat is installed, using the mini-app key
 * held in MemoryData, and shows a toast instead of launching when WeChat is not installed.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter;

import android.content.Context;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.LoadServicePresenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JNTJumpTypeWXPresenter extends LoadServicePresenter{

    @Override
    public boolean isFit(ServiceInfoResponseNewBean bean) {
        return "01".equals(bean.getHandleAuthority())&&"02".equals(bean.getJumpType());
    }

    @Override
    public void handle(ServiceInfoResponseNewBean bean,BaseActivity baseActivity) {

        LogUtils.i(String.format("LoadService跳转政务类微信小程序【%s】", bean != null ? bean.generateAffairUrl() : null));

        //跳转到微信
        if (!isWeChatAppInstalled(baseActivity)){
            baseActivity.showToast("未安装微信,无法跳转微信小程序");
        }else {
            String APP_ID = "YOUR_WX_APP_ID";
            IWXAPI api= WXAPIFactory.createWXAPI(baseActivity, APP_ID);
            // A launch request with miniprogramType 0 is built and passed to sendReq.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName="";
            req.miniprogramType=0;
            req.path="";
            api.sendReq(req);
        }
    }
    /**
     * A new IWXAPI is created on each call, so the result reflects the device's state at that
     * moment.
     */
    public  boolean isWeChatAppInstalled(Context context) {
        String APP_ID = MemoryData.getInstance().getWxMiniappKey();
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        return api.isWXAppInstalled();
    }
}
