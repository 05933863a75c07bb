package com.cydetia.view.share.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.platform.QQShare;
import com.cydetia.view.share.platform.QQZoneShare;
import com.cydetia.view.share.platform.SinaWeiBoShare;
import com.cydetia.view.share.platform.WXShare;

import java.util.ArrayList;
import java.util.List;

/**
 * The share menu of a screen: the enabled share targets plus, when supported, "forward" and
 * "tip off". Choosing a target asks the screen for the message ({@link IShare#getShareMessage}),
 * which it hands back through {@link #shareMessage}; forward/tip off go to
 * {@link IShare#shareOperate} (2 tip off, 4 forward).
 */
public class ShareUtils implements IShareListener {

    public static final int OPERATE_TIPOFF = 2;
    public static final int OPERATE_FORWARD = 4;

    /** The screen that supplies the message and handles forward / tip off. */
    public interface IShare {
        void getShareMessage(ShareUtils shareUtils, int type);

        void shareOperate(int type);

        void getShareMessageForWeb(ShareUtils shareUtils, int type, JSShowOptMenuParam params);
    }

    public boolean isSupportTipoff;
    public boolean isSupportForward;

    private final Activity activity;
    private IShare listener;
    private int currentType;
    private BaseShare current;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    public void setShareListenr(IShare listener) {
        this.listener = listener;
    }

    /** Shows the menu (params: the page's menu items, or null for all). */
    public void showShare(Activity activity, final JSShowOptMenuParam params) {
        String[] items = params == null || params.getMenus() == null ? null : params.getMenus().toArray(new String[0]);
        final List<PlatForm> platforms = new ArrayList<PlatForm>(ShareManager.getPlatforms(activity, items));
        final List<String> labels = new ArrayList<String>();
        for (PlatForm p : platforms) labels.add(p.getLabel());
        final int first = labels.size();
        if (isSupportForward) labels.add("转发");
        if (isSupportTipoff) labels.add("举报");
        new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener == null) return;
                if (which < first) {
                    currentType = platforms.get(which).getType();
                    if (params == null) {
                        listener.getShareMessage(ShareUtils.this, currentType);
                    } else {
                        listener.getShareMessageForWeb(ShareUtils.this, currentType, params);
                    }
                } else {
                    boolean forward = isSupportForward && which == first;
                    listener.shareOperate(forward ? OPERATE_FORWARD : OPERATE_TIPOFF);
                }
            }
        }).show();
    }

    /** Shares the message (with its picture) to the target chosen in the menu. */
    public void shareMessage(Bitmap bitmap, ShareMessage message) {
        ShareManager.bitmap = bitmap;
        switch (currentType) {
            case 1:
                current = new WXShare(activity, WXShare.TO_SESSION);
                break;
            case 2:
                current = new WXShare(activity, WXShare.TO_TIMELINE);
                break;
            case 3:
                current = new QQShare(activity);
                break;
            case 4:
                current = new QQZoneShare(activity);
                break;
            case 6:
                current = new SinaWeiBoShare(activity);
                break;
            case 7: {
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", message.getTitle() + " " + message.getUrl());
                activity.startActivity(sms);
                return;
            }
            case 8: {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
                mail.putExtra(Intent.EXTRA_TEXT, message.getDescription() + "\n" + message.getUrl());
                activity.startActivity(mail);
                return;
            }
            default:
                return;
        }
        current.init();
        current.share(message, this);
    }

    /** A share screen closed without sharing: the share counts as cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null && resultCode == Activity.RESULT_CANCELED) {
            current = null;
            onCancle();
        }
    }

    @Override
    public void onSuccess() {
        current = null;
        ToastUtil.showMessage(activity, "分享成功");
    }

    @Override
    public void onFail(String message) {
        current = null;
        ToastUtil.showMessage(activity, message == null ? "分享失败" : message);
    }

    @Override
    public void onCancle() {
        current = null;
        ToastUtil.showMessage(activity, "分享已取消");
    }
}
