/*
 * Wraps StatisticClient in a lazily created singleton that reports the steps of launching an
 * applet. init builds a reporter config whose endpoint comes from StoreConfig, and setMergeHeader
 * passes shared user-agent, scene, ecredid and page fields to StatisticClient.mergeHeader. The
 * error methods each track the same event name, jump_client_launch_applet_state, with a different
 * err_code, while infoEnd and the two download-end methods call endTrack with an order_id of
 * jump_client_launch_applet. Every payload is built by getJsonObject from alternating key/value
 * strings, and the download reports derive the URL authority, the Content-Disposition file name
 * and the downloaded file size in kilobytes.
 */
package com.velnotra.platform.jump.app.store.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velnotra.platform.jump.app.store.StoreConfig;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.velnotra.platform.jump.lib.stats.jump.analysis.StatisticClient;
import com.velnotra.platform.jump.lib.stats.jump.analysis.StatisticsReporterConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStatisticHelper {

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see a non-null reference before construction has finished.
     */
    private volatile static StoreStatisticHelper helperInstance;
    private StoreStatisticHelper(){}
    public static StoreStatisticHelper getInstance(){
        if(helperInstance == null){
            synchronized (StoreStatisticHelper.class){
                if(helperInstance == null){
                    helperInstance = new StoreStatisticHelper();
                }
            }
        }
        return helperInstance;
    }

    /**
     * A new config is built on every call and handed to StatisticClient.init, and the report URL
     * is taken from storeConfig.getStatsUrl().
     */
    public void init(Context context, StoreConfig storeConfig){
        StatisticsReporterConfig config = new StatisticsReporterConfig();
        config.setType("post");
        config.setUrl(storeConfig.getStatsUrl());
        config.setAppId("YOUR_STATS_APP_ID");
        config.setUploadLimit(1);
        config.setMaxSizeCache(2000);
        config.setSessionInterval(15);
        config.setTimeInterval(5);
        config.openDebug(true);
        StatisticClient.init(context, config);
    }

    public void setMergeHeader(String userAgent, String sceneId,String ecredid, String pageId){
        // With Android's org.json, putting a null value removes the key, so any null argument is
        // simply absent from the merged header.
        JSONObject appletCommon = getJsonObject(new String[]{
                "user_agent", userAgent,
                "scene_id", sceneId,
                "ecredid", ecredid,
                "page_id", pageId
        });
        StatisticClient.mergeHeader(appletCommon);
    }

    /**
     * IMPORTANT
     * 点杆操作结束
     * @param adr 拉起小程序地址
     */
    public void infoEnd(String adr){
        // Here src_url_adr carries the full address, while the download-end reports send only the
        // URL authority.
        StatisticClient.endTrack("jump_client_request_applet_info",getJsonObject(new String[]{
                "src_url_adr", adr,
                "order_id", "jump_client_launch_applet"
        }));
    }

    /**
     * 拉起小程序服务端报错
     * err_code err_msg_cnt
     * 2 服务端报错
     */
    public void serverErr(){
        // serverErr, netErr, frameworkErr, appletDownloadErr, appletParseErr and otherErr differ
        // only in err_code (2, 1, 3, 4, 5 and 99) and the escaped message text. The event name is
        // the same for all of them.
        StatisticClient.track("jump_client_launch_applet_state",getJsonObject(new String[]{
                "err_code","2",
                "err_msg_cnt", "\u670d\u52a1\u7aef\u62a5\u9519"
        }));
    }

    /**
     * 拉起小程序网络问题报错
     * err_code err_msg_cnt
     * 1 网络不通
     */
    public void netErr(){
        StatisticClient.track("jump_client_launch_applet_state",getJsonObject(new String[]{
                "err_code","1",
                "err_msg_cnt", "\u7f51\u7edc\u4e0d\u901a"
        }));
    }

    /**
     * 拉起小程序framework包下载错误。
     * err_code err_msg_cnt
     * 3 framework包下载失败
     */
    public void frameworkErr(){
        StatisticClient.track("jump_client_launch_applet_state",getJsonObject(new String[]{
                "err_code","3",
                "err_msg_cnt", "framework\u4e0b\u8f7d\u5931\u8d25"
        }));
    }

    /**
     * 拉起小程序包下载错误
     * err_code err_msg_cnt
     * 4 小程序包下载失败
     */
    public void appletDownloadErr(){
        StatisticClient.track("jump_client_launch_applet_state",getJsonObject(new String[]{
                "err_code","4",
                "err_msg_cnt", "\u5c0f\u7a0b\u5e8f\u5305\u4e0b\u8f7d\u5931\u8d25"
        }));
    }

    /**
     * 拉起小程序包转换错误
     * err_code err_msg_cnt
     * 5 小程序包转换失败
     */
    public void appletParseErr(){
        StatisticClient.track("jump_client_launch_applet_state",getJsonObject(new String[]{
                "err_code","5",
                "err_msg_cnt", "\u5c0f\u7a0b\u5e8f\u5305\u8f6c\u6362\u5931\u8d25"
        }));
    }

    /**
     * 拉起小程序包其他错误
     * err_code err_msg_cnt
     * 99 其他错误
     */
    public void otherErr(){
        StatisticClient.track("jump_client_launch_applet_state",getJsonObject(new String[]{
                "err_code","99",
                "err_msg_cnt", "\u5176\u5b83\u9519\u8bef"
        }));
    }

    /**
     * IMPORTANT
     * 下载小程序framework包结束
     * @param url 请求地址
     * @param downloadPath 存放地址
     * @param contentDisposition 获取文件名
     */
    public void frameWorkDownloadEnd(String url, String downloadPath, String contentDisposition){
        // ply_drtn is the file size in KiB rounded to two decimals. For example, 1536 bytes gives
        // 1.5, and 1000 bytes gives 0.9765625 × 100 = 97.66, rounded to 98, which is 0.98. A
        // missing file gives -1 / 1024 × 100 ≈ -0.098, which Math.round turns into 0, so the value
        // is "0.0".
        StatisticClient.endTrack("jump_client_download_applet_framework",getJsonObject(
                new String[]{
                        "src_url_adr", getMiddleUrl(url),
                        "page_title", getFileName(contentDisposition),
                        "ply_drtn", String.valueOf(
                                Math.round((getFileSize(downloadPath)/1024.0)*100)/100.0),
                        "order_id","jump_client_launch_applet"
                }
        ));
    }

    /**
     * IMPORTANT
     * 下载小程序包结束
     * @param url 请求地址
     * @param userAgent 浏览器 ua
     * @param scene_id 场景id
     * @param ecredid 分享参数来源
     * @param appId appid
     * @param contentDisposition 获取文件名
     * @param downloadPath 小程序zip包存放地址
     */
    public void appletDownloadEnd(String url, String userAgent, String scene_id, String ecredid, String appId, String contentDisposition, String downloadPath){
        // This sends the same four fields as setMergeHeader, plus download details derived the
        // same way as in frameWorkDownloadEnd.
        StatisticClient.endTrack("jump_client_download_applet_package",getJsonObject(
                new String[]{
                        "user_agent", userAgent,
                        "scene_id", scene_id,
                        "ecredid", ecredid,
                        "page_id", appId,
                        "src_url_adr", getMiddleUrl(url),
                        "order_id","jump_client_launch_applet",
                        "page_title", getFileName(contentDisposition),
                        "ply_drtn", String.valueOf(
                                Math.round((getFileSize(downloadPath)/1024.0)*100)/100.0)
                }
        ));
    }

    /**
     * 拼装JSONObject，参数按键值对依次排列
     */
    private JSONObject getJsonObject(String[] params){
        JSONObject jsonObject = new JSONObject();
        try {
            // An odd-length array adds no pairs at all, so the result is an empty object rather
            // than a partial one.
            if (params.length%2 == 0){
                for (int i = 0; i < params.length; i+=2){
                    jsonObject.put(params[i], params[i+1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each built payload is logged through TraceUtil under this class's tag before it is
        // returned.
        TraceUtil.e("StoreStatisticHelper", jsonObject.toString());
        return jsonObject;
    }

    /**
     * 截取authority
     */
    public String getMiddleUrl(String url){
        String temp = null;
        // Uri.getAuthority includes any user info and port, so a URL with host and port yields
        // "host:port". An empty or null url returns null, and the field is then dropped from the
        // payload.
        if (!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            temp = uri.getAuthority();
        }
        return temp;
    }

    /**
     * 截取文件名
     */
    public String getFileName(String in){
        String out = "";
        if (!TextUtils.isEmpty(in)){
            // For "attachment; filename=fw.zip", the second segment is " filename=fw.zip". Because
            // it starts with a space, the substring starts at 9 + 1 = 10, which gives "fw.zip".
            // Any quotes around the name are kept, and if several segments match, the last one
            // wins.
            String[] temp = in.split(";");
            for (String string : temp) {
                if (!TextUtils.isEmpty(string) && string.contains("filename=")){
                    if (string.startsWith(" ")){
                        out = string.substring("filename=".length() + 1);
                    }else{
                        out = string.substring("filename=".length());
                    }
                }
            }
        }
        return out;
    }

    /**
     * 文件大小，不存在时返回-1
     */
    public long getFileSize(String filePath) {
        // The result stays -1 for null or blank paths, missing files and directories.
        long size = -1;
        if (filePath != null && filePath.trim().length() != 0) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                size = file.length();
            }
        }
        return size;
    }
}
