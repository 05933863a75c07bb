/*
 * Static helpers for the app's screens. They cover month arithmetic for a paged calendar,
 * query-string parsing and building, installed-package and app-store lookups, and opening a
 * store's detail page based on the install channel. They also look up resource ids, convert
 * content Uris to file Uris, and set up the live-streaming manager. None of the methods keep state
 * between calls. The exception is the user-detail cache that initLive creates and that its
 * listener captures, which lasts as long as the listener LiveManager holds.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.meituan.android.walle.WalleChannelReader;
import com.zalrivel.pullchat.LiveManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * 月、日、小时、分、秒 单十位左补0
     *
     * @param calWeek
     * @return
     */
    public static String LeftPad_Tow_Zero(int calWeek) {
        // DecimalFormat with pattern "00" pads to at least two digits and never truncates: 5 gives
        // "05", 12 gives "12", 123 gives "123" and -5 gives "-05".
        String week = "00";
        DecimalFormat df = new DecimalFormat(week);
        week = df.format(calWeek);
        return week;
    }

    /**
     *
     * 方法用途: 计算滑到当前位置时具体的日历<br>
     * 实现步骤: <br>
     *
     * @return
     */
    public static Calendar getSelectCalendar(int arg2) {
        // Position 500 is the current month, and each step away moves one month. For example, 502
        // gives the first day of the month after next, and 499 gives the first day of last month.
        // At exactly 500 no step runs, so the day of month stays as it is today.
        Calendar calV = Calendar.getInstance();
        if (arg2 > 500) {
            for (int i = 0; i < arg2 - 500; i++) {
                calV = setNextViewItem(calV);
            }
        } else if (arg2 < 500) {
            for (int i = 0; i < 500 - arg2; i++) {
                calV = setPrevViewItem(calV);
            }
        }
        return calV;
    }

    /**
     *
     * 方法用途: 设置上一个视图<br>
     * 实现步骤: <br>
     *
     * @return
     */
    private static Calendar setPrevViewItem(Calendar calV) {
        // Steps the given Calendar back one month in place and returns the same instance. The
        // January case wraps to December of the previous year.
        int iMonth = 0;
        int iyear = 0;
        iMonth = calV.get(Calendar.MONTH);
        iyear = calV.get(Calendar.YEAR);
        iMonth = iMonth - 1;
        if(iMonth == -1) {
            iMonth =11;
            iyear = iyear - 1;
        }
        // The day is forced to 1 before the month changes so that a date such as the 31st cannot
        // roll over into the following month when the target month is shorter.
        calV.set(Calendar.DAY_OF_MONTH, 1);
        calV.set(Calendar.MONTH, iMonth);
        calV.set(Calendar.YEAR, iyear);
        return calV;
    }

    /**
     *
     * 方法用途: 设置下一个视图<br>
     * 实现步骤: <br>
     *
     * @return
     */
    private static Calendar setNextViewItem(Calendar calV) {
        // Steps the given Calendar forward one month in place and returns the same instance. The
        // December case wraps to January of the next year.
        int iMonth = 0;
        int iyear = 0;
        iMonth = calV.get(Calendar.MONTH);
        iyear = calV.get(Calendar.YEAR);
        iMonth = iMonth + 1;
        if(iMonth == 12) {
            iMonth = 0;
            iyear = iyear + 1;
        }
        calV.set(Calendar.DAY_OF_MONTH, 1);
        calV.set(Calendar.MONTH, iMonth);
        calV.set(Calendar.YEAR, iyear);
        return calV;
    }

    /**
     * Joins the configured form page address with the community's form id, the cached access token
     * and the community's company id as query parameters.
     */
    public static String getClectFormUrl(Context context,MCommunity mc){
        return Configuration.getWebUrl(context, R.string.form_collect_show)+"?formID="+mc.getColInfoFormID()+ "&access_token=" + DJCacheUtil.readToken()+"&companyID="+mc.getcID();
    }

    /**
     * Builds exactly the same string as getClectFormUrl from the same inputs.
     */
    public static String getAddClectFormUrl(Context context,MCommunity mc){
        return Configuration.getWebUrl(context, R.string.form_collect_show)+"?formID="+mc.getColInfoFormID()+"&access_token=" + DJCacheUtil.readToken()+"&companyID="+mc.getcID();
    }


    /**
     * 获取url中的参数
     *
     * @param url
     * @return
     */
    public static HashMap<String, String> getUrlParams(String url) {
        try {
            // java.net.URL strips the fragment and returns only the part between "?" and "#".
            // Input without a known scheme throws and drops into the catch branch below.
            URL urlSource = new URL(url);
            String query = urlSource.getQuery();
            if (StringUtil.isNotEmpty(query)) {
                String[] paramPair = {query};
                if (query.contains("&")) {
                    paramPair = query.split("&");
                }
                HashMap<String, String> result = new HashMap<String, String>();
                for (String param : paramPair) {
                    String[] data = param.split("=");
                    if (data.length == 2) {
                        result.put(data[0], data[1]);
                    }
                }
                return result;
            }
        } catch (MalformedURLException e) {
            // Fallback for strings java.net.URL rejects, such as relative paths: everything after
            // the first "?" is treated as the query.
            if (url.contains("?")) {
                String query = url.substring(url.indexOf("?") + 1);
                String[] paramPair = {query};
                if (query.contains("&")) {
                    paramPair = query.split("&");
                }
                HashMap<String, String> result = new HashMap<String, String>();
                for (String param : paramPair) {
                    String[] data = param.split("=");
                    if (data.length == 2) {
                        result.put(data[0], data[1]);
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Deletes the parameter by text replacement of "&m=value" and then "?m=value", using the value
     * parsed by getUrlParams. For example, removing "b" from "/p?a=1&b=2" leaves "/p?a=1". If the
     * key is absent or there is no query, the source comes back unchanged.
     */
    public static String removeUrlParam(String source, String m) {
        HashMap<String, String> params = getUrlParams(source);
        if (params != null) {
            if (params.containsKey(m)) {
                source = source.replace("&" + m + "=" + params.get(m), "").replace("?" + m + "=" + params.get(m), "");
            }
        }
        return source;
    }



    /**
     * Scans every installed package's name for an exact match with packageName.
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /**
     * 根据key获取渠道编号 meta-data 的值
     * @param context
     * @param key 渠道编号的key，如果传空 默认为:"InstallChannel"
     * @return 当前渠道编号的value
     */

    public static String getAppMetaData(Context context, String key) {
        // Reads a value from the application's own manifest meta-data. A null or empty key falls
        // back to "InstallChannel". The value goes through toString, so numeric meta-data comes
        // back as text, and a missing entry or an unknown package name gives null.
        if (context == null) return null;
        String channel = null;
        key = StringUtil.isEmpty(key) ? "InstallChannel" : key;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    Object value = appInfo.metaData.get(key);
                    channel = value != null ? value.toString() : null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     *
     * 获取手机上可用的应用市场
     * @param context
     */

    public static ArrayList<String> getInstallAppMarkets(Context context) {
        // Lists packages that handle MAIN with the APP_MARKET category. queryIntentActivities
        // returns one entry per matching activity, so a package can appear more than once. A null
        // context gives an empty list, not null.
        ArrayList<String> mMarkets = new ArrayList<>();
        if (context == null) return mMarkets;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null || infos.size() == 0) return mMarkets;
        for (int i = 0; i < infos.size(); i++) {
            String packageName = "";
            try {
                // Reading activityInfo is guarded, and any failure becomes an empty name, which
                // the check below skips.
                packageName = infos.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
                packageName = "";
            }
            if (!TextUtils.isEmpty(packageName))
                mMarkets.add(packageName);
        }
        return mMarkets;
    }

    /**
     * 启动应用商店app详情界面
     *
     * @param context
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，某些应用商店可能会失败
     */

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        // Three attempts run in turn. The first opens the detail page in the requested store, or
        // lets the system choose when marketPkg is empty. If that throws, the second pins a fixed
        // store package. If that also throws, the third sends the plain market URI with no
        // package. An exception from the last attempt is not caught.
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri;
            if ("com.sec.android.app.samsungapps".equals(marketPkg)) {
                uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appPkg);
            } else {
                uri = Uri.parse("market://details?id=" + appPkg);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!StringUtil.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK is set because the Context passed in need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.tencent.android.qqdownloader");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
    //腾讯应用宝                com.tencent.android.qqdownloader
    //百度手机助手                 com.baidu.appsearch
    //豌豆荚                   com.wandoujia.phoenix2
    //360                  com.qihoo.appstore
    //华为应用市场                com.huawei.appmarket
    //oppo应用市场               com.oppo.market
    //小米应用商店                com.xiaomi.market
    //联想应用商店                 com.lenovo.leos.appstore
    //vivo应用商店              com.bbk.appstore
    //魅族应用商店 com.meizu.mstore
    //乐视应用商店 com.letv.letvshop
    //三星应用商店 com.sec.android.app.samsungapps

    public static void goRate(Context context) {
        // Maps channel names to store package names. A channel that is not among these keys, other
        // than the default channel, launches nothing.
        Map<String, String> mMarkets = new HashMap<>();
        mMarkets.put("yingyongbao","com.tencent.android.qqdownloader");
        mMarkets.put("baiduzhushou","com.baidu.appsearch");
        mMarkets.put("wandoujia","com.wandoujia.phoenix2");
        mMarkets.put("360","com.qihoo.appstore");
        mMarkets.put("huawei","com.huawei.appmarket");
        mMarkets.put("OPPO","com.oppo.market");
        mMarkets.put("xiaomi","com.xiaomi.market");
        mMarkets.put("lianxiang","com.lenovo.leos.appstore");
        mMarkets.put("vivo","com.bbk.appstore");
        mMarkets.put("meizu","com.meizu.mstore");
        mMarkets.put("leshi","com.letv.letvshop");
        mMarkets.put("sanxing","com.sec.android.app.samsungapps");
        // The channel is read from the installed APK, and a blank channel falls back to "cydetia".
        String channel = WalleChannelReader.getChannel(context);
        if (StringUtil.isBlank(channel)) {
            channel = "cydetia";
        }
        Logger.D("InstallChannel", "" + channel);
        // In the default-channel branch, the installed-store list decides between launching the
        // store that launchAppDetail also uses as its fallback, if present, and a launch with no
        // store package, which leaves the choice to the system.
        ArrayList<String> markets = getInstallAppMarkets(context);
        if ("cydetia".equals(channel)) {
            //渠道不能确定的时候 （大家官网下载或者空取不到渠道号） 先判断是否有应用宝 有就跳转 没有跳转默认的 应用市场
            boolean saw = false;
            for (String pkg : markets) {
                // The loop does not break, so each matching entry in the list triggers its own
                // launch.
                if (pkg.equals("com.tencent.android.qqdownloader")) {
                    saw = true;
                    launchAppDetail(context, context.getPackageName(), "com.tencent.android.qqdownloader");
                }
            }
            if (!saw)
                launchAppDetail(context, context.getPackageName(), null);
        } else if (StringUtil.isNotEmpty(channel)) {
            // 如果渠道号有取到对应市场，直接跳转
            if (mMarkets.containsKey(channel)) {
                String pkg = mMarkets.get(channel);
                launchAppDetail(context, context.getPackageName(), pkg);
            }
        }
    }

    public static Integer getTopicIcon(Context context, String iconName) {
        // Resolves a resource of type "string" by name in this app's package. getIdentifier
        // returns 0 when the name is not found, and a blank name or an exception leaves the id at
        // 0. Both cases return R.string.icon_topic_default.
        Integer iconID = 0;
        try {
            if (StringUtil.isNotBlank(iconName)) {
                iconID = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
            }
        } catch (Exception e) {
            Logger.E(context.getClass().getSimpleName(), "获取应用ICON出错", e);
        }
        return iconID == 0 ? R.string.icon_topic_default : iconID;
    }

    public static Map<String,String> getFontSizeLevelMap(Context context,String key){
        // A null key becomes "fontIndex". The cached level defaults to 1 when nothing is stored.
        // For example, a stored level of 2 with a null key gives {"fontIndex" = "2"}.
        String _key = key==null?"fontIndex":key;
        int textSizeLevel = CacheAppData.readInt(context, "textSizeLevel", 1);
        Map<String,String> params = new HashMap<>();
        params.put(_key,textSizeLevel+"");
        return params;
    }

    /**
     *
     * 将content://的Uri转成file://的Uri：
     * 用 getContentResolver().query()根据内容提供者的 Uri 查询对应的文件路径，
     * 查询不到时使用 Uri 自身的路径。
     *
     * @param mActivity
     * @param cUri
     * @return
     */
    public static Uri contentUriToFileUri(Context mActivity, Uri cUri) {
        try {
            if (cUri != null && mActivity != null && cUri.toString().startsWith("content://")) {
                Cursor cursor = mActivity.getContentResolver().query(cUri, null, null, null, null);
                String path = null;
                if (cursor != null) {
                    try {
                        // The path comes from the "_data" column of the first row. If there is no
                        // row or no such column, the call throws, the catch below swallows the
                        // error, and the original Uri is returned because cUri is only reassigned
                        // after a path is found.
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex("_data");
                        path = cursor.getString(idx);
                    } finally {
                        cursor.close();
                    }
                } else {
                    // When the provider returns no cursor, the Uri's own path is used instead of a
                    // queried one.
                    path = cUri.getPath();
                }
                cUri = Uri.parse(FileUtil.urlFromPath(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cUri;
    }

    public static void intoRoom(Context context,String roomIdStr,String role){
        // Does nothing for a missing person id or the "guest" session. Otherwise the cached person
        // id is parsed as a long user id.
        String sessionWebPerson = DJCacheUtil.readPersonID();
        if (null == sessionWebPerson || "guest".equals(sessionWebPerson)) {
            return ;
        }

        // A null room id falls back to the fixed constant room id.
        long roomID =  roomIdStr!=null? Long.parseLong(roomIdStr):201901230249L;
        LiveManager.getInstance().watchLive(context, Long.parseLong(sessionWebPerson), roomID, role);

    }

    public static void initLive(Context context) {
        // This map is captured by the listener below and caches a name and avatar address per user
        // id. It lives only as long as the listener that LiveManager holds.
        HashMap<Long, UserDetail> userDetails = new HashMap<Long, UserDetail>();
        //初始化
        LiveManager.getInstance().init(context);
        //设置URL
        LiveManager.getInstance().setUrls("https://web.app.example/u/82x4aP", "https://web.app.example/u/aomO6G", "https://web.app.example/u/X44vjx");
        //获取用户详细信息 (name,headimg)，按用户ID缓存
        LiveManager.getInstance().setGetUserDetail(new LiveManager.GetUserDetail() {

            @Override
            public void OnGetUserDetail(final long userid, final LiveManager.GetUserDetailResult result) {
                // A null result callback gets no answer. A cache hit answers at once. A miss
                // starts an asynchronous findCommon lookup and answers, and fills the cache, only
                // from onSuccess.
                if (result != null) {
                    if (!StringUtil.isEmpty(userid + "")) {
                        if (!userDetails.containsKey(userid)) {
                            String sessionWebProjectId = DJCacheUtil.readCommunityID();
                            ServiceFactory.getPersonService(context).findCommon(userid + "", sessionWebProjectId, new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(BaseActivity.errorHandler) {
                                @Override
                                public void onSuccess(MPersonCommon mPerson) {
                                    // The avatar address is WEB_HOST with a trailing "/" added if
                                    // missing, followed by "file/loadPic.img?personID=" and the
                                    // user id.
                                    String doMainURL = Configuration.WEB_HOST;
                                    if (!doMainURL.endsWith("/")) {
                                        doMainURL += "/";
                                    }
                                    doMainURL = doMainURL + "file/loadPic.img?personID=" + userid;
                                    // The base handler's onSuccess runs before the person's name
                                    // is read and cached.
                                    super.onSuccess(mPerson);
                                    String name = mPerson.getBasic().getpName();
                                    userDetails.put(userid, new UserDetail(name, doMainURL));
                                    result.OnGetUserDetailResult(userid, name + "", doMainURL);
                                }
                            });
                        } else {
                            UserDetail userDetail = userDetails.get(userid);
                            result.OnGetUserDetailResult(userid, userDetail.getName() + "", userDetail.getUrl());
                        }
                    } else {
                        result.OnGetUserDetailResult(userid, userid + "", null);
                    }
                }
            }
        });
    }
    public static int getCrownDrawble(int cLevel) {
        // Crown levels 1 through 6 map to their own drawables. Any other level, such as 0, 7 or a
        // negative value, keeps the level-1 drawable.
        int resource = R.drawable.ic_level1;
        switch (cLevel){
            case 1:
                resource = R.drawable.ic_level1;
                break;
            case 2:
                resource = R.drawable.ic_level2;
                break;
            case 3:
                resource = R.drawable.ic_level3;
                break;
            case 4:
                resource = R.drawable.ic_level4;
                break;
            case 5:
                resource = R.drawable.ic_level5;
                break;
            case 6:
                resource = R.drawable.ic_level6;
                break;
        }
        return resource;
    }



    /**
     * Cache entry for initLive's user-detail listener, pairing a display name with an avatar
     * address.
     */
    static class UserDetail
    {
        String name;
        String url;

        public UserDetail(){}

        public UserDetail(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
