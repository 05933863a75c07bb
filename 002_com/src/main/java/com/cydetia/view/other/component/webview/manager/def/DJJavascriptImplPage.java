package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.js.JSAddCommentParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The JS bridge "dj" of the app's web screens ({@code WebActivity}, {@code WebFragment}): the comment page's form sends
 * its comment (the portal that opened the page is told, broadcast "comment" / "message_send_success"), the post page's
 * form its text with the pictures that its image input got, and a menu link opens the menu's screen, as on the portal.
 */
public class DJJavascriptImplPage extends DJJavascriptImplOriginal {

    /** the pictures that the page's image input last got from the app's picker */
    private Uri[] picked;

    public DJJavascriptImplPage(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public void setupSupportMethod() {
        addSupportMethods(new HashSet<String>(Arrays.asList("addComment", "createFeed", "touchPortalTopic")));
    }

    public void setPicked(Uri[] picked) {
        this.picked = picked;
    }

    @Override
    public void addCommentIn(JSAddCommentParam param) {
        if (StringUtil.isBlank(param.getMessage())) {
            ToastUtil.showMessage(mActivity, mActivity.getString(R.string.feed_text_empty));
            return;
        }
        ServiceFactory.getCommentService(mActivity).addComment(DJCacheUtil.readCommunityID(), param.getFeedID(), param.getCommentID(), param.getMessage(),
                new DefaultDataCallbackHandler<Void, Void, String>(BaseActivity.errorHandler) {
                    @Override
                    public void onSuccess(String result) {
                        mActivity.sendBroadcast(new Intent("comment").putExtra("type", "message_send_success"));
                        mActivity.finish();
                        super.onSuccess(result);
                    }
                });
    }

    @Override
    public void createFeedIn(JSCreateFeedParam param) {
        if (StringUtil.isBlank(param.getContent())) {
            ToastUtil.showMessage(mActivity, mActivity.getString(R.string.feed_text_empty));
            return;
        }
        List<String> pictures = new ArrayList<String>();
        if (picked != null) for (Uri uri : picked) pictures.add(uri.getPath());
        Object card = mActivity.getIntent().getSerializableExtra("transformCard"); // the card that the post screen forwards (NewActivity)
        ServiceFactory.getFeedService(mActivity).createFeed(DJCacheUtil.readCommunityID(), param.getTagID(), param.getContent(), pictures,
                card instanceof TransformCard ? (TransformCard) card : null,
                new DefaultDataCallbackHandler<Void, Void, String>(BaseActivity.errorHandler) {
                    @Override
                    public void onSuccess(String result) {
                        picked = null;
                        ToastUtil.showMessage(mActivity, mActivity.getString(R.string.feed_sent));
                        if (mActivity instanceof WebActivity) mActivity.finish(); // the post screen closes
                        else mWebView.reload(); // the tab's form, empty again
                        super.onSuccess(result);
                    }
                });
    }

    @Override
    public void touchPortalTopicIn(JSTopicParam param) {
        ServiceFactory.getTopicService(mActivity).loadPresetMenuByID(DJCacheUtil.readCommunityID(), param.getTagID(),
                new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                    @Override
                    public void onSuccess(PresetMenu result) {
                        if (result != null) NormalUtils.doEnterActivity(mActivity, result);
                        super.onSuccess(result);
                    }
                });
    }
}
