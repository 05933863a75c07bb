/*
 * Hosts the home portal screen, a web view that shows an HTML file the portal service caches per
 * person and community, with pull-to-refresh, a title bar and a floating ad. processLogic
 * subscribes to ad updates, registers the community visit and calls loadView. onStartFragment and
 * pull-to-refresh go through onForceLoadView, which mostly asks the page script to refresh its
 * data. Both loaders map service response codes to one of three outcomes: render the cached HTML,
 * show the error view, or store a new member/visitor status and restart from the main activity.
 * Cache keys built from the person and community IDs link the retry path, the loaders and
 * accessCommunity.
 */
package com.cydetia.view.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;
import com.cydetia.view.other.ccb.advertisement.ui.FloatView;
import com.cydetia.view.other.ccb.advertisement.util.AdObservable;
import com.cydetia.view.other.ccb.advertisement.util.AdObserver;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.NumberParser;

import java.io.File;

/**
 * Implements AdObserver so the hosting activity, when it is an AdObservable, can push float-ad
 * data into onNext.
 */
public class AppPrevFragment extends AppBaseFragment implements AdObserver {

    // 用于标识刷新几次后重新加载图片
    private static int clickCount = 0;

    /**
     * 设置监听事件
     */
    @Override
    protected void setListener() {
        // The base class runs first, so the views used below, such as pullToRefreshLayout and
        // community_name2, are set up before listeners are attached.
        super.setListener();
        // 设置刷新监听器
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh does two things: the page script reloads its current tab, and a
                // non-forced service check may swap in new HTML or refresh data.
                appView.loadUrl("javascript:web.reloadTabByIndex()");
                onForceLoadView(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 不支持加载更多
            }
        });

        if (topbarView != null) {
            topbarView.setVisibility(View.VISIBLE);
        }

        // The title text's layout params are changed in place and set back on the view in each
        // branch, so the new rules and margins take effect.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) community_name2
                .getLayoutParams();
        // One specific community ID gets a multi-line title with no side margins, anchored left of
        // the search box when that switch is on, or left of the scan button otherwise.
        if (DJCacheUtil.readCommunityID().equals("72307681599581792244252")) {
            layoutParams.setMargins(0,0,0,0);
            if (Configuration.isSupport(mContext, R.string.canshowsearch_switch)) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_search);
            } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.scan);
            }
            community_name2.setSingleLine(false);
            community_name2.setLayoutParams(layoutParams);

        } else {
            // Side margins are given in dp and converted to pixels; for example, at density 2.0
            // each side gets (int)(40*2.0) = 80 px.
            float scale = getResources().getDisplayMetrics().density;
            layoutParams.setMargins((int) (40*scale), 0, (int) (40*scale), 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.scan);
            community_name2.setSingleLine(true);
            community_name2.setLayoutParams(layoutParams);
        }

        // Retry clears every cached trace of the portal page, so the next loadView cannot reuse a
        // broken cached copy.
        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
                @Override
                public void onRetry() {
                    // Used with the "sourceVersion" suffix, giving "<personID>_sourceVersion", the
                    // same key loadView removes when the success marker is missing.
                    String cacheKey = DJCacheUtil.readPersonID() + "_";
                    String htmlName = "";
                    String htmlVersionKey = "";

                    htmlVersionKey = DJCacheUtil.readPersonID() + "_"
                            + DJCacheUtil.readCommunityID() + "htmlVersion";
                    htmlName = DJCacheUtil.readPersonID() + "_"
                            + DJCacheUtil.readCommunityID() + "portal.html";

                    // The per-person portal folder holds the page file and the "success" marker
                    // that loadView checks for.
                    File htmlFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
                    File htmlCacheFile = new File(htmlFolder, htmlName);

                    // Both version keys are removed before the files are deleted, so the service
                    // sees no cached version when it is called again.
                    CacheAppData.remove(mContext, cacheKey + "sourceVersion");
                    DJCacheUtil.remove(htmlVersionKey);

                    if (htmlFolder.exists()) {
                        // The page file lives inside this folder, so deleting the folder
                        // recursively also removes the page file.
                        deleteRecursive(htmlFolder);
                    }
                    if (htmlCacheFile.exists()) {
                        htmlCacheFile.delete();
                    }

                    // Non-forced reload; the cleared version keys are what lead the service to
                    // fetch the page again.
                    loadView(false);
                }
            });
    }

    /**
     * 加页面布局后
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the view exists, a saturation filter is applied to the whole fragment view so the
        // page can be shown in grayscale.
        super.onViewCreated(view, savedInstanceState);
        boolean isGray = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Only a stored "1" turns gray on; "0", an empty value or any other value leaves full
        // color (saturation 1.0).
        if (!"0".equals(preferences.getString("baseColor", ""))) {
            if ("1".equals(preferences.getString("baseColor", ""))) {
                isGray = true;
            }
        }
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(isGray ? 0.0f : 1.0f);
        // 创建颜色过滤器,并且设置的饱和度
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // 设置画笔
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

    }

    /**
     * 处理逻辑
     */
    @Override
    protected void processLogic() {
        //订阅"管家"来处理广告信息
        if (mActivity instanceof AdObservable) {
            ((AdObservable) mActivity).addAdObservable(this);
        }

        // The title is set from cached values right away; the loaders and accessCommunity set it
        // again once fresh data arrives.
        setCustomTitle();
        // 访问小区处理
        accessCommunity();
        // 加载首页内容
        loadView(false);
    }

    /**
     * 按钮事件监听器
     *
     * @param v 视图
     */
    @Override
    public void onClickEvent(View v) {
        // Lets the base class handle shared clicks first; this fragment only reacts to the error
        // view's try-again button.
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.button_try_again://点击重试
                loadView(false);
                break;
            default:
                break;
        }
    }

    /**
     * 加载视图
     *
     * @param isForce 是否强制更新 true：强制更新，false：尝试更新
     */
    public void loadView(boolean isForce) {
        // Shows the progress overlay and hides the error view; the callbacks below choose the
        // final state.
        notifyView.setVisibility(View.VISIBLE);
        notifyProgressView.setVisibility(View.VISIBLE);
        notifyErrorView.setVisibility(View.INVISIBLE);


        // The response data is the local path of the cached HTML file, and the response code
        // selects the branch taken.
        portalService.loadHomePage(DJCacheUtil.readCommunityID(), isForce, null,
                new DataCallbackHandler<Void, Integer, Response<String>>() {

            @Override
            public void onSuccess(Response<String> response) { 
	        	// Starts as false, so every path that does not actually render the file ends with
	        	// the error view shown.
	        	boolean isLoadSuccess = false;
	        	Intent intent = new Intent();
	        	// The "theme" broadcast goes out on every success so skin listeners can pick up
	        	// colors the service may have updated.
	        	intent.setAction("theme");
	        	mContext.sendBroadcast(intent);
                if (null != response && StringUtil.isNotBlank(response.getData())) {
                    // Switch-to-member code: the user confirms, CStatus_<communityID><personID> is
                    // set to 0 and the app restarts from the main activity.
                    if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(response.getCode())) {
                        DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_in_prompt),
                            mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DJCacheUtil.keepInt(mContext, "CStatus_"
                                            + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 0);
                                    mApplication.exitToMainActivity(mContext);
                                    dialog.dismiss();
                                }
                            }, null, null, false);
                        // The early return skips the error view and the title refresh, because the
                        // app is about to restart.
                        return;

                    } else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(response.getCode())) {
                        // Switch-to-visitor code: same flow as above, but the status is stored as
                        // 1.
                        DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_out_prompt),
                            mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DJCacheUtil.keepInt(mContext, "CStatus_"
                                            + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 1);
                                    mApplication.exitToMainActivity(mContext);
                                    dialog.dismiss();
                                }
                            }, null, null, false);
                        return;
                    } else if (!Integer.valueOf(RESPONSE_CODE_FAILED).equals(response.getCode())) {
                        String filePath = response.getData();

                        File htmlFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
                        // The "success" marker file must exist for the cached page to count as
                        // complete; without it the file is not read at all.
                        File htmlCacheFlag = new File(htmlFolder, "success");

                        boolean flag = htmlCacheFlag.exists();
                        if (flag) {
                            try {
                                File file = new File(filePath);

                                if (!file.exists()) {
                                    isLoadSuccess = false;
                                } else {
                                    String data = new String(
                                            FileUtil.getBytes(file.getAbsolutePath()),
                                            "UTF-8");

                                    appView.loadDataWithBaseURL(
                                            "file://" + file.getParent() + "/",
                                            data, "text/html", "UTF-8",
                                            null);

                                    isLoadSuccess = true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                isLoadSuccess = false;
                            }
                        } else {   //html缓存文件出错,删除key
                            // Removing the version key makes the service treat the page as not
                            // cached the next time it is called.
                            CacheAppData.remove(mContext, DJCacheUtil.readPersonID() + "_sourceVersion");
                        }
                    }
                }

                // Reached by a null response, blank data, the failure code, a missing marker, a
                // missing file or a read error.
                if (!isLoadSuccess) {
                    notifyView.setVisibility(View.VISIBLE);
                    notifyProgressView.setVisibility(View.INVISIBLE);
                    notifyErrorView.setVisibility(View.VISIBLE);
                }

                // The chat SDK title color follows the theme only when that feature switch is on
                // and a token is stored.
                if (Configuration.isSupport(mContext, R.string.QiYu_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                    SyQiYuManager.mSyQiYuManager.setTitleBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
                }

                // Runs after the theme broadcast so custom title content is applied after the
                // theme colors.
                setCustomTitle();//从接口加载主题色到标题栏后,再向标题栏中加入自定义icon
                super.onSuccess(response);
            }

            @Override
            public void onProgressUpdate(Integer... progress) { 
                // Only the first value is used, as a percentage; at exactly 100, message 10 is
                // posted to the handler one second later.
                notifyProgressView.getProgressView().setProgress(progress[0]);
                if(notifyProgressView.getProgressView().getProgress() == 100){
                    // 进度完成后延时隐藏提示视图
                    handler.sendEmptyMessageDelayed(10, 1000);
                }
                super.onProgressUpdate(progress);
            }

            @Override
            public void onError(AppException e) {
                // A service error always ends with the error view visible and the progress bar
                // hidden.
                notifyView.setVisibility(View.VISIBLE);
                notifyProgressView.setVisibility(View.INVISIBLE);
                notifyErrorView.setVisibility(View.VISIBLE);
                super.onError(e);
            }

            @Override
            public void onHandleFinal() { 
                super.onHandleFinal();
            }
        });
    }

    @Override
    public void onForceRefresh() {
        // The forced-refresh hook runs a non-forced portal check (isForce false) before the base
        // class handles the event.
        onForceLoadView(false);
        super.onForceRefresh();
    }

    /**
     * 强制更新动态模块
     *
     * @param isForce
     */
    public void onForceLoadView(final boolean isForce) {
        // Without the web view nothing is requested; the error view is hidden first so a failure
        // from an earlier load does not stay on screen.
        if (null != appView) {
            notifyErrorView.setVisibility(View.INVISIBLE);
            appView.setVisibility(View.VISIBLE);

            portalService.loadHomePage(DJCacheUtil.readCommunityID(), isForce, null, new DataCallbackHandler<Void, Integer, Response<String>>() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The pull indicator is ended at the start of both callbacks, whichever branch
                    // follows.
                    pullToRefreshLayout.refreshFinish(0);
                    if (null != response) {
                        //刷新皮肤的广播
                        Intent intent = new Intent();
                        intent.setAction("theme");
                        mContext.sendBroadcast(intent);
                        // Unlike loadView, this branch reads the file without checking the success
                        // marker; a read error shows the error view.
                        if (Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(response.getCode())) {
                            notifyView.setVisibility(View.VISIBLE);
                            notifyProgressView.setVisibility(View.VISIBLE);
                            // 加载缓存
                            if (StringUtil.isNotBlank(response.getData())) {
                                try {
                                    File file = new File(response.getData());
                                    String data = new String(FileUtil.getBytes(file.getAbsolutePath()), "UTF-8");
                                    appView.loadDataWithBaseURL("file://" + file.getParent() + "/", data, "text/html", "UTF-8", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    notifyView.setVisibility(View.VISIBLE);
                                    notifyProgressView.setVisibility(View.INVISIBLE);
                                    notifyErrorView.setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(response.getCode())) {
                            // Same member/visitor status handling as in loadView, but showAlert
                            // receives the button text and listener in different argument
                            // positions.
                            DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_in_prompt), null, null,
                                    mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DJCacheUtil.keepInt(mContext, "CStatus_"
                                                    + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 0);
                                            mApplication.exitToMainActivity(mContext);
                                            dialog.dismiss();
                                        }
                                    }, false);
                        } else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(response.getCode())) {
                            DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_out_prompt), null, null,
                                    mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DJCacheUtil.keepInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 1);
                                            mApplication.exitToMainActivity(mContext);
                                            dialog.dismiss();
                                        }
                                    }, false);
                        } else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(response.getCode())) {
                            notifyView.setVisibility(View.VISIBLE);
                            notifyProgressView.setVisibility(View.INVISIBLE);
                            notifyErrorView.setVisibility(View.VISIBLE);
                        } else {
                            appView.loadUrl("javascript:web.refreshData();");
                            reloadPic();
                        }
                    } else {
                        appView.loadUrl("javascript:web.refreshData();");
                        reloadPic();
                    }
                    setCustomTitle();
                    super.onSuccess(response);
                }

                @Override
                public void onError(AppException e) {
                    // A service error both stops the pull indicator and shows the error view.
                    pullToRefreshLayout.refreshFinish(0);
                    notifyView.setVisibility(View.VISIBLE);
                    notifyProgressView.setVisibility(View.INVISIBLE);
                    notifyErrorView.setVisibility(View.VISIBLE);
                    super.onError(e);
                }
            });
        }

    }

    /**
     * 每刷新超过5次后重新加载一次图片
     */
    private void reloadPic() {
        // Images reload on every seventh call: calls one to six raise the count from 0 to 6, and
        // the seventh finds 6 > 5, reloads the images and resets the count to 0.
        if (clickCount > 5) {
            appView.loadUrl("javascript:web.initPic();");
            clickCount = 0;
        } else {
            clickCount++;
        }
    }

    /**
     * 刷新视图
     */
    @Override
    public void onStartFragment() {
        // A curStatus of -1 skips the check; any other stored value that differs from the cached
        // status is updated, and the app restarts from the main activity.
        if (curStatus != -1 && curStatus != DJCacheUtil.readStatusInt(mContext)) {
            curStatus = DJCacheUtil.readStatusInt(mContext);
            if (mApplication != null) {
                mApplication.exitToMainActivity(mContext);
            }
        }

        // Runs even after a restart is requested, so the home content is always re-checked when
        // the fragment starts.
        onForceRefresh();// 强制刷新首页内容
        super.onStartFragment();

    }

    @Override
    public void onStopFragment() {
        super.onStopFragment();
    }

    /**
     * 访问小区
     */
    private void accessCommunity() {
        // Reports the visit for mCommunityID and, on success, caches that community's name, short
        // chain, logo and contact setting for later reads.
        ServiceFactory.getCommunityService(mContext).accessCommunity(DJCacheUtil.readPersonID(), mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, MCommunity>() {
                    @Override
                    public void onSuccess(MCommunity mCommunity) {
                        if (mCommunity != null) {
                            mCommunityName = mCommunity.getcName();
                            DJCacheUtil.keep("communityName", mCommunityName);
                            DJCacheUtil.keep("communityShortChain", mCommunity.getShortChain());
                            // 删除原有小区头像与二维码图片
                            if (StringUtil.isNotBlank(DJCacheUtil.read("communityLogo"))
                                    && !DJCacheUtil.read("communityLogo").equals(mCommunity.getLogo())) {
                                AvatarUtil.deleteCommunityAvatar(mContext, mCommunityID);
                                AvatarUtil.deleteCommunityQrCode(mContext, mCommunityID);
                            }
                            DJCacheUtil.keep("communityLogo", mCommunity.getLogo());

                            // The title is refreshed because it falls back to the community name
                            // that was just cached.
                            setCustomTitle();//小区标题

                            // 小区联系人设置
                            if (mCommunity.getContactSetType() == null) {
                                mCommunity.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
                            }
                            DJCacheUtil.keepInt(mContext, "ContactSetType_" + mCommunity.getcID(), mCommunity.getContactSetType());
                        }
                        super.onSuccess(mCommunity);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only request 0 with result code 528 is handled; if the cached community no
                // longer matches mCommunityID, the app restarts so the new community loads.
                if (resultCode == 528) {
                    // 如果选择的小区不一致，则切换小区
                    if (!mCommunityID.equals(DJCacheUtil.readCommunityID())) {
                        mApplication.exitToMainActivity((MainActivity) mActivity);
                    }
                }
                break;
        }
    }

    /**
     * 刷新皮肤
     */
    @Override
    protected void refreshTheme() {
        super.refreshTheme();

        ((MainActivity) mActivity).setupBg();
        // The opacity property is a percentage that defaults to 100, scaled to an alpha value from
        // 0 to 255 with integer math; for example, 60 gives 60*255/100 = 153.
        if(appView.getBackground() != null){
            appView.getBackground().setAlpha(NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"), 100)*255/100);
        }
    }

    // 改变标题栏
    private void setCustomTitle() {
        // The custom title name wins; when it is empty, the cached community name is used instead.
        String titleName = DJCacheUtil.read("titleName");
        if (StringUtil.isEmpty(titleName)) {
            titleName = DJCacheUtil.read("communityName");
        }
        community_name2.setText(titleName);
        String titleImageUrl = DJCacheUtil.read("titleImageUrl");
        // A title image URL replaces the text title completely: the image is shown and the text
        // view is removed from layout.
        if (StringUtil.isNotEmpty(titleImageUrl)) {
            iv_title.setVisibility(View.VISIBLE);
            community_name2.setVisibility(View.GONE);
            ImageLoader.displayImage(titleImageUrl, iv_title);
        } else {
            iv_title.setVisibility(View.GONE);
            community_name2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Deletes children before their parent, because a folder can only be removed once it is empty;
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File target) {
        File[] children = target.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        target.delete();
    }

    @Override
    public void onNext(ReturnObject object) {
        // A null object changes nothing; a missing float ad or a blank image URL hides the float
        // view.
        if (object != null) {
            final AdvertisementPromotion ad = object.getFloatAd();
            if (ad != null) {
                if (StringUtil.isNotBlank(ad.getImgUrl())) {
                    ad_fv.loadAdImage(ad.getImgUrl());
                    // On click, the ad's link URL opens in WebActivity under the "web_url" extra.
                    ad_fv.setOnClickAdImgHandler(new FloatView.OnClickAdImgHandler() {
                        @Override
                        public void onClickAdImage() {
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("web_url", ad.getLinkUrl());
                            mActivity.startActivity(intent);
                        }
                    });
                } else {
                    ad_fv.hide();
                }
            } else {
                ad_fv.hide();
                Logger.E("AppPrevFragment", "加载浮窗广告图片出错");
            }
        }

    }

    @Override
    protected boolean showAdFloatView() {
        // Always true, so this screen asks the base class for the floating ad view that onNext
        // fills.
        return true;
    }
}
