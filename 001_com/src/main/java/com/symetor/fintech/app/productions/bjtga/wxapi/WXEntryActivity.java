/*
 * Receives WeChat OpenSDK callbacks for login and share. onCreate applies a grayscale or normal
 * window filter, creates and registers the API object, and hands the launching intent to it;
 * onNewIntent does the same for later intents. The SDK then calls onResp. It shows a toast for a
 * cancel or a share success, and turns a login success into a WxCode posted on EventBus. It
 * finishes the activity in every branch.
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
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.http.bean.response.WxCode;
import com.symetor.fintech.app.productions.bjtga.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent depends on it already being set.
     */
    private IWXAPI mApi;

    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isSpecial = false;
        // Only "01" turns on grayscale; "00", null or any other value keeps normal colors.
        if ("00".equals(BaseModuleInitializer.baseColorMode)) {
            isSpecial = false;
        } else if ("01".equals(BaseModuleInitializer.baseColorMode)) {
            isSpecial = true;
        }
        Paint mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(isSpecial ? 0 : 1);// 0为黑白效果，1为正常效果
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm)); // 画笔设置颜色滤镜效果
        // A hardware layer drawn with this paint applies the saturation filter to the whole window
        // content.
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE,mPaint);
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        //将应用的appid注册到微信
        mApi.registerApp("YOUR_WX_APP_ID");

        // Dispatches the launching intent's result to onReq or onResp through this handler.
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    //该方法为微信回调方法和返回回调方法
    @Override
    public void onResp(BaseResp baseResp) {
        // Error codes other than cancel and OK fall to the default branch and just finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if(RETURN_MSG_TYPE_SHARE == baseResp.getType()){
                    ToastUtils.showToast(getString(R.string.cancelShareWechat));
                }else{
                    ToastUtils.showToast("取消登录");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到微信返回的code
                        Bundle bundle = getIntent().getExtras();
                        // The auth code is read from the current intent's extras, which setIntent
                        // in onNewIntent keeps up to date.
                        SendAuth.Resp sResp = new SendAuth.Resp(bundle);
                        String code = sResp.code;

                        bindWX(code);

                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        ToastUtils.showToast("分享成功");
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            default :
                finish();
                break;
        }

    }

    private void bindWX(String code) {
        WxCode wxCode = new WxCode(code);
        // Posts on the default EventBus; a subscriber elsewhere must be registered to receive the
        // code.
        EventBus.getDefault().post(wxCode);
    }
}
