/*
 * Opens a WeChat mini program. toJumpApplets first uses isWeChatAppInstalled to check that WeChat
 * is present, showing a toast and stopping if it is not. Otherwise it brings WeChat's launcher
 * activity to the front and then sends a WXLaunchMiniProgram request through the WeChat open SDK.
 */
package com.symetor.fintech.app.commons.third;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class AppletsUtils {
    public static void toJumpApplets(Context mContext, String appid, String userName, String path) {

        if(!isWeChatAppInstalled(mContext,appid)){
            Toast.makeText(mContext,"未安装微信,无法跳转微信小程序",Toast.LENGTH_LONG).show();
            return;
        }

        // WeChat's own launch intent supplies the component, and a fresh MAIN/LAUNCHER intent with
        // NEW_TASK is built around it, since the given context may not be an activity.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        Intent intents = new Intent("android.intent.action.MAIN");
        intents.addCategory("android.intent.category.LAUNCHER");
        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.setComponent(intent.getComponent());
        mContext.startActivity(intents);

        // The appid registers this app with the SDK; userName names the mini program to open and
        // path names its page, and the release build is requested.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public  static boolean isWeChatAppInstalled(Context context,String appId) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        // The SDK check needs WeChat installed and reporting an API level at or above the
        // threshold. Failing that, the installed package list is scanned for WeChat's package
        // name, ignoring case, so an older WeChat still counts as installed.
        if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= 0x22000001) {
            return true;
        } else {
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> pinfo = manager.getInstalledPackages(0);
            if(pinfo != null){
                for(int i = 0; i < pinfo.size(); i++){
                    if(pinfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
