/*
 * Shows a full-screen advertisement image saved earlier on local storage. The screen closes after
 * four seconds, on a skip tap, or after a tap that opens the ad link. processLogic loads the
 * previous ad from the "ad_native_cache" JSON into adModel, shows the image file, and schedules
 * the timed close. Meanwhile it asks AdService for the current ad. When that ad's ID differs from
 * the cached one, it rewrites the cache and downloads the new image under the same fixed file
 * name, so the new ad appears on a later launch. Each exit path with a known adModel reports the
 * ad ID through statisticsAd as "show", "skip" or "click".
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.service.AdService;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 广告展示Activity
 */
public class AdShowActivity extends CydetiaBaseActivity {

    /**
     * Shows the cached ad image and acts as the tap target that opens the ad link.
     */
    private ImageView iv_ad_view;
    // 跳过按钮
    private TrackBackGroundButton tbgb_skip;

    /**
     * The ad read from cache in processLogic, matching the image on screen. It is null when
     * nothing is cached, and the network result never replaces it.
     */
    private MAdModel adModel;

    /**
     * Created in loadLayout; processLogic and statisticsAd both depend on it being set first.
     */
    private AdService adService;

    /**
     * Message code for the timed auto-close posted in processLogic.
     */
    private static final int SKIP_DELAY = 1;

    /**
     * Created with the activity, so messages are handled on the main thread, where finish and the
     * view work are allowed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SKIP_DELAY) {
                // Only the timeout path reports "show"; the skip and click paths remove this
                // message so it cannot report twice.
                if (adModel != null)
                    statisticsAd(adModel.getAdID(), "show");

                finish();
            }
        }

    };

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_ad_show);
        setSwipeBackEnable(false);
        // Fetched here because processLogic runs later and calls adService immediately.
        adService = ServiceFactory.getAdService(mContext);
    }

    @Override
    protected void findView() {
        iv_ad_view = (ImageView) findViewById(R.id.iv_ad_view);
        tbgb_skip = (TrackBackGroundButton) findViewById(R.id.tbgb_skip);
    }

    @Override
    protected void processLogic() {
        // 读取上一次缓存，如果有广告，则显示
        String dataStr = CacheAppData.read(mContext, "ad_native_cache");

        Type type = new TypeToken<MReturnData<MAdModel>>() {
        }.getType();
        // The parse result may be null, which the next line treats as having no ad.
        MReturnData<MAdModel> data = (MReturnData<MAdModel>) JSONUtil.parseJSON(dataStr, type);

        adModel = data != null ? data.getContent() : null;

        // This path must stay identical to the directory and file name that downLoadAdImage
        // writes: open folder, "/ad/", then the package name string plus ".adImage.png".
        String imgPath = FilePathUtil.getOpenFolder() + "/ad/" + getString(R.string.packageName) + ".adImage.png";
        // Drawable.createFromPath returns null when the file is missing or cannot be decoded, so a
        // first launch shows no image.
        iv_ad_view.setBackgroundDrawable(Drawable.createFromPath(imgPath));

        // 延迟进行跳转
        mHandler.sendEmptyMessageDelayed(SKIP_DELAY, 4000);

        // 在展示该页面的过程中，去缓存新的广告
        adService.getCurrentAd(DJCacheUtil.readPersonID(), Configuration.getCustomID(mContext), new DataCallbackHandler<Void, Void, MReturnData<MAdModel>>() {

            // Runs after the server replies, possibly after this screen has already closed; it
            // only updates the cache and the image file for the next launch.
            @Override
            public void onSuccess(MReturnData<MAdModel> data) {
                super.onSuccess(data);

                // With no ad from the server, the cache is cleared so the next launch gets no
                // adModel; the old image file is left on disk.
                if (data == null || data.getContent() == null) {
                    CacheAppData.keep(mContext, "ad_native_cache", "");
                } else {
                    // 当有新广告时，下载新广告图片到本地。
                    if (adModel == null || !data.getContent().getAdID().equals(adModel.getAdID())) {
                        // Reached when nothing was cached or the server's ad ID differs from the
                        // cached one; the same ID leaves both the cache and the image untouched.
                        String dataStr = JSONUtil.toJSON(data);

                        CacheAppData.keep(mContext, "ad_native_cache", dataStr);
                        // This local variable shadows the field, so the field keeps the ad
                        // currently displayed for taps and statistics.
                        MAdModel adModel = data.getContent();
                        downLoadAdImage(adModel);
                    }
                }
            }

        });
    }

    /**
     * Sends a visit record (ad, person, custom ID, action string) and ignores the reply; both
     * callbacks only delegate to the base handler.
     */
    private void statisticsAd(String adID, String promotionType) {
        adService.recordVisitAd(adID, DJCacheUtil.readPersonID(), Configuration.getCustomID(mContext), promotionType, new DataCallbackHandler<Void, Void, MReturnData<String>>() {

            @Override
            public void onSuccess(MReturnData<String> data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);

            }
        });
    }

    @Override
    protected void setListener() {
        // This activity is the click listener for both views, and clicks are routed to
        // onClickEvent.
        iv_ad_view.setOnClickListener(this);
        tbgb_skip.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_view:
                // A tap does nothing without an ad or a link, and the timed close keeps running.
                if (adModel != null && StringUtil.isNotEmpty(adModel.getAdUrl())) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 15);
                    intent.putExtra("web_url", adModel.getAdUrl());
                    mContext.startActivity(intent);

                    statisticsAd(adModel.getAdID(), "click");
                    // Cancels the pending close so the handler does not also record "show" and
                    // call finish a second time.
                    mHandler.removeMessages(SKIP_DELAY);
                    finish();
                }
                break;
            case R.id.tbgb_skip:
                if (adModel != null)
                    statisticsAd(adModel.getAdID(), "skip");
                // Skip records a statistic only when an ad is known, but it always cancels the
                // timer and closes.
                mHandler.removeMessages(SKIP_DELAY);

                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back presses are returned unhandled without reaching the superclass handler.
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Prefers the direct image URL and falls back to a picture URL built from the community ID and
     * image ID. With neither, nothing is downloaded. Each download runs on its own new thread, off
     * the main thread, and overwrites the fixed file name.
     */
    private void downLoadAdImage(final MAdModel adModel) {
        final File adImageDir = new File(FilePathUtil.getOpenFolder() + "/ad");

        // The download target directory must exist before the file provider writes into it.
        if (!adImageDir.exists()) adImageDir.mkdirs();

        if (StringUtil.isNotEmpty(adModel.getAdImageUrl())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ProviderFactory.getFileProvider(mContext).downloadFile(adModel.getAdImageUrl(), adImageDir.getAbsolutePath(), getString(R.string.packageName) + ".adImage.png");
                }
            }).start();
        } else if (StringUtil.isNotEmpty(adModel.getAdImageID())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Logs the same URL that the next line downloads from.
                    Logger.D("djsq", "url == " + UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), adModel.getAdImageID(), "3"));
                    ProviderFactory.getFileProvider(mContext).downloadFile(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), adModel.getAdImageID(), "3"), adImageDir.getAbsolutePath(), getString(R.string.packageName) + ".adImage.png");
                }
            }).start();
        }
    }

    /**
     * Returns null, so no page ID is reported for this screen.
     */
    @Override
    public String getPageID() {
        return null;
    }


}
