/*
 * Receives WeChat OpenSDK responses and forwards mini-program launch results. onCreate creates and
 * registers the API object, passes the launching intent to it, and then applies the window color
 * filter. onNewIntent replays newer intents. onResp acts only on mini-program launch responses: it
 * logs the extra message, posts the full response on EventBus and finishes.
 */
package com.symetor.fintech.app.productions.bjtga.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.symetor.fintech.app.commons.base.BaseModuleInitializer;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("1111111112222222222333333");
        LogUtils.i("1111111112222222222333333" + "YOUR_WX_APP_ID");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
        boolean isSpecial = false;
        // Same rule as the login entry: only "01" selects grayscale.
        if ("00".equals(BaseModuleInitializer.baseColorMode)) {
            isSpecial = false;
        } else if ("01".equals(BaseModuleInitializer.baseColorMode)) {
            isSpecial = true;
        }
        Paint mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(isSpecial ? 0 : 1);// 0为黑白效果，1为正常效果
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm)); // 画笔设置颜色滤镜效果
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE,mPaint);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent consistent with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are ignored and do not finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast is only reached after the type check matches the mini-program launch
            // command.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg ;

            LogUtils.e("微信结果接收:" + extraData);
            // The whole response object is posted, so subscribers take the
            // WXLaunchMiniProgram.Resp type rather than just extMsg.
            EventBus.getDefault().post(launchMiniProResp);
            finish();
        }
    }
}
