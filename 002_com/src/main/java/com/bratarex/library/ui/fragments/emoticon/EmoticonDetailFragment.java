/*
 * Shows the detail screen for one emoticon package and drives its order, order check, download,
 * pause/resume and install steps. A caller passes the package to setEmoticonPackage before the
 * views are filled. init then shows its data, requests a missing thumbnail, and picks the button
 * state from whether the package is in the user's own list and what its current status is. Clicks
 * send order or download requests through the app context's AIDL manager. Results come back as
 * broadcasts to onReceive, which updates the progress views, moves from a successful order check
 * into downLoadEmoticonPackage, and passes install results to the optional listener.
 */
package com.bratarex.library.ui.fragments.emoticon;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.brokers.EmoticonShopBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.android.api.utils.android.ToastUtils;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.io.File;

/**
 * Class Comments: 表情详情的界面
 */
public class EmoticonDetailFragment extends BaseFragment {

    /**
     * 表情包
     */
    private EmoticonPackageBean mEmoticonPackage;

    /**
     * 表情缩略图
     */
    private ImageView mEmoticonThumb;

    /**
     * 表情包名称
     */
    private TextView mEmoticonName;

    /**
     * 表情开发商
     */
    private TextView mEmoticonDeveloper;

    /**
     * 表情包的大小
     */
    private TextView mEmoticonFileSize;

    /**
     * 下载进度的百分比即已下载
     */
    private TextView mEmoticonDownloadProgress;

    /**
     * 下载按钮
     */
    private Button mDownloadBtn;

    /**
     * 下载的布局
     */
    private RelativeLayout mDownloadLayout;

    /**
     * 下载进行时 暂停 或 下载的控制按钮
     */
    private Button mDownloadControlBtn;

    /**
     * 显示暂停或者下载中的状态
     */
    private TextView mDownloadControlInfo;

    /**
     * 下载表情的进度条
     */
    private ProgressBar mEmoticonProgressbar;

    /**
     * 表情大小
     */
    private String mFileSizeStr;

    /**
     * 标志是否是本人触发的
     */
    private boolean isSelf = false;

    /**
     * Optional callback. onReceive calls it for every NOTIFY_EMOTICON_INSTALL broadcast, whatever
     * package the broadcast names, and does nothing while it is null.
     */
    private EmoticonPackageStatusListener mStatusListener = null;

    /**
     * Callback for install results. It receives the package id and the raw eventType taken from
     * the install broadcast.
     */
    public interface EmoticonPackageStatusListener {
        /**
         * @param packageId   表情包ID
         * @param resultState 安装结果
         */
        void onInstall(long packageId, int resultState);
    }

    /**
     * Can be set or replaced at any time, because onReceive checks for null on each broadcast.
     */
    public void setEmoticonPackageStatusListener(EmoticonPackageStatusListener listener) {
        this.mStatusListener = listener;
    }

    /**
     * Call this before init, because init and the click handlers read the bean and mFileSizeStr
     * from here. If the bean is not marked as the user's own and the package manager holds one for
     * the same id, that stored copy replaces it and is marked own, so later status and token reads
     * use the stored record. With a null bean, mFileSizeStr keeps its previous value.
     */
    public void setEmoticonPackage(EmoticonPackageBean bean) {
        mEmoticonPackage = bean;
        if (mEmoticonPackage != null && !mEmoticonPackage.isMy()) {
            EmoticonPackageBean newBean = RCSAppContext.getInstance().getEmoticonPackageManager()
                    .findMyEmoticonPackageBean(mEmoticonPackage.getPackageId());
            if (newBean != null) {
                mEmoticonPackage = newBean;
                newBean.setMy(true);
            }
        }

        if (mEmoticonPackage != null) {
            mFileSizeStr = FileUtils.getFileSize(mEmoticonPackage.getFileSize());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_emoticon_detail;
    }

    /**
     * Only binds the views to fields and shows no data; init uses every one of these fields, so
     * binding has to come first.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View currentView,
            Bundle savedInstanceState) {
        mEmoticonThumb = (ImageView) currentView.findViewById(R.id.emoticon_package_big_thumb);

        mEmoticonName = (TextView) currentView.findViewById(R.id.emoticon_package_name);

        mEmoticonDeveloper = (TextView) currentView.findViewById(R.id.emoticon_package_developer);

        mEmoticonFileSize = (TextView) currentView.findViewById(R.id.emoticon_package_filesize);

        mEmoticonDownloadProgress = (TextView) currentView
                .findViewById(R.id.emoticon_package_download_progress_info);

        mDownloadBtn = (Button) currentView.findViewById(R.id.emoticon_package_download_btn);

        mDownloadLayout = (RelativeLayout) currentView
                .findViewById(R.id.emoticon_package_download_layout);

        mDownloadControlBtn = (Button) currentView
                .findViewById(R.id.emoticon_package_download_control_btn);

        mDownloadControlInfo = (TextView) currentView
                .findViewById(R.id.emoticon_package_download_control_info);

        mEmoticonProgressbar = (ProgressBar) currentView
                .findViewById(R.id.emoticon_package_progressbar);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (mEmoticonPackage != null) {
            mEmoticonName.setText(mEmoticonPackage.getPackageName());
            mEmoticonDeveloper.setText(mEmoticonPackage.getDevelopers());
        }

        mEmoticonFileSize.setText(mFileSizeStr);
        String thumbPath = "";
        if (mEmoticonPackage != null) {
            thumbPath = mEmoticonPackage.getThumbPath();
        }
        File thumbFile = new File(thumbPath);
        // The thumbnail is used only if the file exists and its length matches the package's
        // recorded thumb size exactly. A missing, partial or wrong-sized file gets the default
        // drawable instead.
        if (mEmoticonPackage == null || !thumbFile.exists() || thumbFile.length() != mEmoticonPackage
                .getThumbSize()) {
            mEmoticonThumb.setBackgroundResource(R.drawable.emoticon_package_detail_default_thumb);
            if (mEmoticonPackage != null) {
                // Requests the thumbnail in the background. When it arrives, the
                // NOTIFY_EMOTICON_GET_THUMB branch of onReceive reloads it from getThumbPath.
                RCSAppContext.getInstance().getAidlManager()
                        .downloadEmoticon(1, mEmoticonPackage.getPackageId(),
                                mEmoticonPackage.getThumbId(), mEmoticonPackage.getThumbSize(), null);
            }
        } else {
            Bitmap bm = BitmapUtils.loadBitmap(thumbPath);

            // loadBitmap can return null even when the size check passed, so the default drawable
            // is kept as a fallback here too.
            if (bm == null) {
                mEmoticonThumb.setBackgroundResource(R.drawable.emoticon_package_detail_default_thumb);
            } else {
                mEmoticonThumb.setImageBitmap(bm);
            }
        }

        mDownloadBtn.setOnClickListener(mStartDownloadListener);
        mDownloadControlBtn.setOnClickListener(mDownloadControlListener);

        if (mEmoticonPackage != null) {
            // Looks the package up in the user's own list. If it is absent, the button offers
            // ordering; if it is present, the stored status decides between the finished view and
            // the downloading view.
            EmoticonPackageBean itemself = RCSAppContext.getInstance().getEmoticonPackageManager()
                    .findMyEmoticonPackageBean(mEmoticonPackage.getPackageId());

            //没有设置价格或者价格为0即为免费
            if (itemself == null) {
                // Free means an empty price or a price exactly equal to the string "0". A price
                // like "0.00" fails the equals test and gets the purchase label, built by
                // appending getPayType directly to the price.
                if (TextUtils.isEmpty(mEmoticonPackage.getPrice()) || mEmoticonPackage.getPrice()
                        .equals("0")) {
                    mDownloadBtn.setText(R.string.chat_stickerstore_detail_button);
                } else {
                    mDownloadBtn.setText(getString(R.string.general_purchaseemotion, mEmoticonPackage
                            .getPrice() + mEmoticonPackage.getPayType()));
                }
            } else {
                // Status 8 is also the value onReceive writes after a successful install, so a
                // package installed earlier opens with the finished, unclickable button.
                if (mEmoticonPackage != null && mEmoticonPackage.getCurrentStatus() == 8) {
                    setViewInstallCompleted();
                } else if (mEmoticonPackage != null
                        && (mEmoticonPackage.getCurrentStatus() == 2
                        || mEmoticonPackage.getCurrentStatus() == 3)) {
                    // setViewDownloading marks the control button selected; status 3 then clears
                    // that selection and shows the paused label. The click handler uses the same
                    // pairing: selected goes with status 2, unselected with status 3.
                    setViewDownloading();
                    if (mEmoticonPackage != null && mEmoticonPackage.getCurrentStatus() == 3) {
                        mDownloadControlInfo.setText(R.string.emoticon_download_pause);
                        mDownloadControlBtn.setSelected(false);
                    }
                    // Progress after reopening is taken from the partly written zip, named by
                    // token under DIR_EMOTICON. For example, 512000 of 2048000 bytes gives
                    // 512000*100/2048000 = 25. The multiplication is done in long before the cast
                    // to int.
                    File file = new File(DirectoryBuilder.DIR_EMOTICON + mEmoticonPackage.getToken() + ".zip");
                    if (file.exists()) {
                        long downSize = file.length();
                        mEmoticonProgressbar
                                .setProgress((int) (downSize * 100 / mEmoticonPackage.getFileSize()));
                        mEmoticonDownloadProgress
                                .setText(FileUtils.getFileSize(downSize) + "/" + mFileSizeStr);
                    } else {
                        // No zip on disk yet, so the bar starts from zero.
                        mEmoticonProgressbar.setProgress(0);
                        mEmoticonDownloadProgress.setText("0.0KB/" + mFileSizeStr);
                    }
                }
            }
        }
    }

    /**
     * Pause/resume handler for a running download. If the network is down or external storage is
     * not mounted, it only shows a toast and changes no state.
     */
    private View.OnClickListener mDownloadControlListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkState.isNetworkAvailable(getActivity())) {
                ToastUtils.showShortToast(getActivity(), R.string.network_hint_no);
                return;
            }
            if (Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED)) {
                // Set before the broadcast below is sent. When this fragment receives its own
                // NOTIFY_EMOTICON_UI_STATUS_CHANGE, onReceive then only clears the flag and does
                // not toggle the button a second time.
                isSelf = true;
                // Selected means the download is running, so this branch pauses it with status 3.
                // Both branches make the same downloadEmoticonPackage call; they differ only in
                // the status written to the bean and the label shown.
                if (mDownloadControlBtn.isSelected()) {
                    mDownloadControlInfo.setText(R.string.emoticon_download_pause);
                    if (mEmoticonPackage != null) {
                        mEmoticonPackage.setCurrentStatus(3);
                        RCSAppContext.getInstance().getAidlManager()
                                .downloadEmoticonPackage(mEmoticonPackage.getPackageId(),
                                        mEmoticonPackage.getToken(), mEmoticonPackage.getFileSize(),
                                        false);
                    }

                } else {
                    mDownloadControlInfo.setText(R.string.emoticon_downloading);
                    if (mEmoticonPackage != null) {
                        mEmoticonPackage.setCurrentStatus(2);
                        RCSAppContext.getInstance().getAidlManager()
                                .downloadEmoticonPackage(mEmoticonPackage.getPackageId(),
                                        mEmoticonPackage.getToken(), mEmoticonPackage.getFileSize(),
                                        false);
                    }
                }
                // The toggle comes after the branch, so running (selected) becomes paused
                // (unselected) and the other way round.
                mDownloadControlBtn.setSelected(!mDownloadControlBtn.isSelected());
                // Tells other listeners which package id, under "KEY", changed between paused and
                // running, so they can mirror the toggle.
                Bundle bundle = new Bundle();
                bundle.putLong("KEY", mEmoticonPackage.getPackageId());
                RCSAppContext.getInstance().getBroadcast().sendBroadcast
                        ("NOTIFY_EMOTICON_UI_STATUS_CHANGE", 0, bundle);
            } else {
                ToastUtils.showLongToast(getActivity(), R.string.general_sdcard_not_exist);
            }
        }
    };

    /**
     * Start/order handler. Free packages send the order and the check-order requests together.
     * Paid packages send only the order; their check is sent from onReceive once
     * NOTIFY_EMOTICON_ORDER_COMPLETE_OK arrives. Either way, a check-order success starts the
     * download.
     */
    private View.OnClickListener mStartDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkState.isNetworkAvailable(getActivity())) {
                ToastUtils.showShortToast(getActivity(), R.string.network_hint_no);
                return;
            }
            if (Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED)) {
                //没有设置价格或者价格为0即为免费
                if (mEmoticonPackage != null && (TextUtils
                        .isEmpty(mEmoticonPackage.getPrice()) || mEmoticonPackage.getPrice()
                        .equals("0"))) {
                    // The waiting dialog stays open until an order or check result broadcast for
                    // this package dismisses it.
                    showWaitingDialog();
                    CinRequest request = EmoticonShopBroker.order(mEmoticonPackage.getPackageId());
                    //先订购，再查询该资源是否已经订购完成
                    CinRequest request2 = EmoticonShopBroker
                            .checkOrderEmoticon(mEmoticonPackage.getPackageId());
                    // Sent in this order: order first, then the check that the order is done.
                    RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
                    RCSAppContext.getInstance().getAidlManager().sendCinMessage(request2);
                } else {
                    showWaitingDialog();
                    if (mEmoticonPackage != null) {
                        CinRequest request = EmoticonShopBroker.order(mEmoticonPackage.getPackageId());
                        RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
                    }
                }
            } else {
                ToastUtils.showLongToast(getActivity(), R.string.general_sdcard_not_exist);
            }
        }
    };

    /**
     * Runs only after a successful order check. It marks the package as downloading (status 2),
     * adds it to the user's own list, starts the download and broadcasts
     * NOTIFY_EMOTICON_INSTALL_UI_CHANGE with the id and the reload flag.
     */
    private void downLoadEmoticonPackage() {

        if (mEmoticonPackage != null) {
            mEmoticonPackage.setCurrentStatus(2);
        }

        boolean reload = RCSAppContext.getInstance().getEmoticonPackageManager()
                .insertMyEmoticonPackage(mEmoticonPackage);
        // If insertMyEmoticonPackage reports true, the bean is re-read from the manager, so later
        // status writes go to the stored instance.
        if (reload) {
            mEmoticonPackage = RCSAppContext.getInstance().getEmoticonPackageManager()
                    .findMyEmoticonPackageBean(mEmoticonPackage.getPackageId());
        }
        setViewDownloading();
        mEmoticonDownloadProgress.setText("0.0K" + "/" + mFileSizeStr);
        if (mEmoticonPackage != null) {
            RCSAppContext.getInstance().getAidlManager()
                    .downloadEmoticonPackage(mEmoticonPackage.getPackageId(),
                            mEmoticonPackage.getToken(), mEmoticonPackage.getFileSize(), false);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("KEY", mEmoticonPackage.getPackageId());
        bundle.putBoolean("reload", reload);
        RCSAppContext.getInstance().getBroadcast().sendBroadcast
                ("NOTIFY_EMOTICON_INSTALL_UI_CHANGE", 0, bundle);
    }

    /**
     * 注册广播接受器
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        // The actions onReceive handles. A new action needs both an entry here and a branch there,
        // or it never reaches the fragment.
        mFilter.addAction("NOTIFY_EMOTICON_DOWNLOAD_STATUS");
        mFilter.addAction("NOTIFY_EMOTICON_GET_THUMB");
        mFilter.addAction("NOTIFY_EMOTICON_INSTALL");
        mFilter.addAction("NOTIFY_EMOTICON_UI_STATUS_CHANGE");
        mFilter.addAction("NOTIFY_EMOTICON_ORDER_COMPLETE_OK");
        mFilter.addAction("NOTIFY_EMOTICON_ORDER_COMPLETE_FAILED");
        mFilter.addAction("NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_OK");
        mFilter.addAction("NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_FAILED");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * 接受消息类,继承自抽象方法
     */
    @Override
    public void onReceive(String action, int eventType, Bundle extras) {

        if (action.equals("NOTIFY_EMOTICON_DOWNLOAD_STATUS")) {
            String token = extras.getString("token");
            // Download broadcasts are matched by token rather than package id, and those for other
            // packages are ignored. While no package is set, nothing is filtered out.
            if (mEmoticonPackage != null && !token.equals(mEmoticonPackage.getToken())) {
                return;
            }
            // This event type switches to the installing look: full bar, full size text, and a
            // control button that is locked selected and no longer clickable.
            if (eventType == 1048579) {
                mDownloadBtn.setVisibility(View.GONE);
                mDownloadLayout.setVisibility(View.VISIBLE);
                mDownloadControlInfo.setText(R.string.chat_sticker_details_installing);
                mDownloadControlBtn.setSelected(true);
                mDownloadControlBtn.setClickable(false);
                mEmoticonDownloadProgress.setText(mFileSizeStr);
                mEmoticonProgressbar.setProgress(100);
            } else if (eventType == 1048580) {
                mDownloadBtn.setVisibility(View.VISIBLE);
                mDownloadLayout.setVisibility(View.GONE);
            } else if (eventType == 1048577) {
                setViewDownloading();
                long downSize = extras.getInt("index");
                mDownloadControlInfo.setText(R.string.emoticon_downloading);
                int currentProgress = (int) (downSize * 100 / mEmoticonPackage.getFileSize());
                // The bar only moves forward. If it shows 40 and an update works out to 35, both
                // the bar and the size text stay as they are.
                if (currentProgress > mEmoticonProgressbar.getProgress()) {
                    mEmoticonProgressbar.setProgress(currentProgress);
                    mEmoticonDownloadProgress.setText(FileUtils.getFileSize(downSize) + "/" + mFileSizeStr);
                }

                if (downSize > mEmoticonPackage.getFileSize()) {
                    downSize = mEmoticonPackage.getFileSize();

                }
            }

        } else if (action.equals("NOTIFY_EMOTICON_GET_THUMB")) {
            // Fired after the thumbnail request made in init. For the matching package it reloads
            // the image, with the same null fallback as init.
            if (eventType == 1048579) {
                long packageId = extras.getLong("KEY");
                if (mEmoticonPackage != null && packageId == mEmoticonPackage.getPackageId()) {
                    Bitmap bm = BitmapUtils.loadBitmap(mEmoticonPackage.getThumbPath());
                    if (bm == null) {
                        mEmoticonThumb.setBackgroundResource(R.drawable.emoticon_package_detail_default_thumb);
                    } else {
                        mEmoticonThumb.setImageBitmap(bm);
                    }
                }
            }
        } else if (action.equals("NOTIFY_EMOTICON_INSTALL")) {
            long pakcageId = extras.getLong("KEY");
            // The listener hears install results for every package, because it is called before
            // the package id filter below.
            if (mStatusListener != null) {
                mStatusListener.onInstall(pakcageId, eventType);
            }

            if (mEmoticonPackage != null && mEmoticonPackage.getPackageId() == pakcageId) {
                // This event type counts as success and writes status 8, which init reads later.
                // Any other event type is treated as a failure and brings back the start button
                // with a toast.
                if (eventType == 1048579) {
                    setViewInstallCompleted();
                    mEmoticonPackage.setCurrentStatus(8);
                } else {
                    mDownloadBtn.setVisibility(View.VISIBLE);
                    mDownloadLayout.setVisibility(View.GONE);
                    ToastUtils.showShortToast(getActivity(), R.string.general_toast_downloadfailed);
                }
            }
        } else if (action.equals("NOTIFY_EMOTICON_UI_STATUS_CHANGE")) {
            // When the broadcast came from this fragment's own click, the button was already
            // toggled, so only the flag is reset. Otherwise the toggle is mirrored with the same
            // label and status pairing as the click handler.
            if (!isSelf) {
                long packageId2 = extras.getLong("KEY");
                if (mEmoticonPackage != null && packageId2 == mEmoticonPackage.getPackageId()) {
                    if (mDownloadControlBtn.isSelected()) {
                        mDownloadControlInfo.setText(R.string.emoticon_download_pause);
                        mEmoticonPackage.setCurrentStatus(3);
                    } else {
                        mDownloadControlInfo.setText(R.string.emoticon_downloading);
                        mEmoticonPackage.setCurrentStatus(2);
                    }
                    mDownloadControlBtn.setSelected(!mDownloadControlBtn.isSelected());
                }
            } else {
                isSelf = false;
            }
        } else if (action.equals("NOTIFY_EMOTICON_ORDER_COMPLETE_OK")) {
            long packageId = extras.getLong("KEY");
            if (mEmoticonPackage != null && packageId == mEmoticonPackage.getPackageId()) {
                dismissWaitingDialog();
                //付费表情订购后再查询订购状态
                if (!TextUtils.isEmpty(mEmoticonPackage.getPrice()) && !mEmoticonPackage.getPrice()
                        .equals("0")) {
                    showWaitingDialog();
                    CinRequest request3 = EmoticonShopBroker
                            .checkOrderEmoticon(mEmoticonPackage.getPackageId());
                    RCSAppContext.getInstance().getAidlManager().sendCinMessage(request3);
                }
            }
        } else if (action.equals("NOTIFY_EMOTICON_ORDER_COMPLETE_FAILED")) {
            long packageId = extras.getLong("KEY");
            extras.getString("content");
            // A failed order for this package ends the wait with a generic failure toast and
            // leaves the view as it was.
            if (mEmoticonPackage != null && packageId == mEmoticonPackage.getPackageId()) {
                dismissWaitingDialog();
                Trace.T("jdoe====39");
                ToastUtils.showShortToast(getActivity(), R.string.general_operation_failed);
            }
        } else if (action.equals("NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_OK")) {
            long packageId = extras.getLong("KEY");
            // A confirmed order moves on to the download.
            if (mEmoticonPackage != null && packageId == mEmoticonPackage.getPackageId()) {
                dismissWaitingDialog();
                //调用下载
                downLoadEmoticonPackage();
            }
        } else if (action.equals("NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_FAILED")) {
            long packageId = extras.getLong("KEY");
            extras.getString("content");
            // A failed order check ends the wait with the same generic failure toast and starts no
            // download.
            if (mEmoticonPackage != null && packageId == mEmoticonPackage.getPackageId()) {
                dismissWaitingDialog();
                Trace.T("jdoe====40");
                ToastUtils.showShortToast(getActivity(), R.string.general_operation_failed);
            }
        }
    }

    /**
     * Created on first use and reused for each order and check step.
     */
    private Dialog mSaveProgressDialog;

    /**
     * 显示等待框
     */
    private void showWaitingDialog() {
        if (mSaveProgressDialog == null) {
            mSaveProgressDialog = DialogFactory
                    .createIndeterminateProgressDialog(getActivity(), null,
                            getResources().getString(R.string.general_pleasewait), false, true, null);
        }
        // The isShowing guard means repeated calls, such as the paid path reopening it right after
        // a dismiss, never stack a second show.
        if (!mSaveProgressDialog.isShowing()) {
            mSaveProgressDialog.show();
        }
    }

    /**
     * 取消等待框
     */
    private void dismissWaitingDialog() {
        // Checks for null because a result broadcast can arrive before any dialog was ever
        // created.
        if (mSaveProgressDialog != null && mSaveProgressDialog.isShowing()) {
            mSaveProgressDialog.dismiss();
        }
    }

    /**
     * 表情安装完成后的视图显示
     */
    private void setViewInstallCompleted() {
        // Finished state: the start button is shown again with the installed text and colour, the
        // disabled background, and clicks turned off.
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadLayout.setVisibility(View.GONE);
        mDownloadBtn.setText(R.string.chat_stickerstore_download);
        mDownloadBtn.setTextColor(getResources().getColor(R.color.emoticon_packagebean_install_ok));
        mDownloadBtn.setBackgroundResource(R.drawable.bigbutton_disabled);
        mDownloadBtn.setClickable(false);
    }

    /**
     * 设置视图中显示下载中的状态
     */
    private void setViewDownloading() {
        // Selected here means running, the state the control click handler pauses from.
        mDownloadBtn.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.VISIBLE);
        mDownloadControlBtn.setSelected(true);
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
        // The title is left unset when no package was given.
        if (mEmoticonPackage != null) {
            navBar.setTitle(mEmoticonPackage.getPackageName());
        }
    }
}
