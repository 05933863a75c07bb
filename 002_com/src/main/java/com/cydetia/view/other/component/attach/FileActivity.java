/*
 * Shows one attachment, received as the serialized "mAttachment" extra, and downloads it through
 * FileDownloadManager while a progress bar follows the callbacks. Once a local path is known,
 * either returned at once by FileDownloadManager.loadFile or delivered later by onFileLoaded, the
 * open button starts a viewer intent for it. A failed download shows a reload button, and a
 * deleted file switches to the blank view. The top-bar right button, which processLogic hides and
 * disables outside the FILE_TRANFORM category, opens the ShareUtils sheet; it first fetches a
 * short chain from FileService when none came with the intent. getShareMessage and shareOperate,
 * the ShareUtils.IShare callbacks, build the share, tipoff and forward content from shortChain and
 * the attachment.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.FileService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.FileDownloadManager;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;

import java.io.File;
import java.net.URLDecoder;

public class FileActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate {

    /**
     * Values of the "CATEGORY" extra. With FILE_TRANFORM the file name is URL-decoded and the
     * right top-bar button is shown; with any other value that button is hidden and disabled.
     */
    public static final int FILE_DEFAULT = 0;
    public static final int FILE_TRANFORM = 1;
    private TrackBackGroundButton file_open;
    private TextView file_name;
    private ImageView file_icon;
    private ProgressBar file_pb;
    private View file_reload;
    private LinearLayout contentLL;
    private TextView file_size;
    private FileService fileService;
    private MAttachment mAttachment;
    private String mAccessToken;
    private String mCommunityID;
    /**
     * Local path of the downloaded file, null until a download finishes; clicking open while it is
     * null does nothing.
     */
    private String filePath;
    /**
     * Short-chain key that is appended to the configured short-chain base to form the share and
     * forward URLs. When it comes with the intent the menu offers forward and tipoff; otherwise it
     * is fetched on the first right-button click.
     */
    private String shortChain;
    private ShareUtils shareUtils;
    private int mCategory;// 0：默认 1：转发用
    /**
     * Set only when a shortChain extra is present, and passed unchanged into the tipoff request.
     */
    private String sourceType;
    private String sourceID;
    /**
     * True until the first progress callback, which sets the bar maximum. Each load sets it
     * back to true, so a reload reads its first callback as the total size again.
     */
    private boolean isFirst = true;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_file);
        Intent intent = this.getIntent();
        // A missing extra falls back to FILE_DEFAULT.
        mCategory = intent.getIntExtra("CATEGORY", FILE_DEFAULT);
        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();
        mAttachment = (MAttachment)intent.getSerializableExtra("mAttachment");
        shortChain = intent.getStringExtra("shortChain");
        fileService = ServiceFactory.getFileService(mContext);
        shareUtils = new ShareUtils(this);
        shareUtils.setShareListenr(this);
        // isSupportForward is set only when shortChain is present; otherwise it keeps whatever
        // value ShareUtils starts with.
        if (StringUtil.isNotBlank(shortChain)) {
            shareUtils.isSupportTipoff = true;
            shareUtils.isSupportForward = true;
            sourceID = getIntent().getStringExtra("sourceID");
            sourceType = getIntent().getStringExtra("sourceType");
        }
        else {
            shareUtils.isSupportTipoff = false;
        }
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setRightIC(R.string.icon_operation_more);
        blankView.setBlankImageAndText(R.string.icon_clear, R.string.text_file_deleted);
        file_name = (TextView)this.findViewById(R.id.file_name);
        file_open = (TrackBackGroundButton)this.findViewById(R.id.file_open);
        // The open and reload buttons stay hidden until loadFile learns whether the file is
        // available or has failed.
        file_open.setVisibility(View.GONE);
        contentLL = (LinearLayout)this.findViewById(R.id.contentLL);
        file_reload = this.findViewById(R.id.file_reload);
        file_reload.setVisibility(View.GONE);
        file_pb = (ProgressBar)this.findViewById(R.id.file_pb);
        file_icon = (ImageView)this.findViewById(R.id.file_icon);
        file_size = (TextView)this.findViewById(R.id.file_size);
    }

    @Override
    protected void setListener() {
        // file_open gets no listener here; loadFile attaches one once a local path exists.
        file_reload.setOnClickListener(this);
        topbarView.setLeftClickListener(this);
        topbarView.setRightClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.topbar_left:
            finish();
            break;
        case R.id.file_open:
            // With no path yet, or with a path whose file no longer exists, the click is ignored
            // without feedback.
            if (filePath != null) {
                Intent it = new Intent();
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setAction(Intent.ACTION_VIEW);
                File file = new File(filePath);
                if (file.exists()) {
                    String contenttype = FileUtil.getMIMEType(file);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", file);
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    else {
                        uri = Uri.fromFile(file); // 针对版本小于 7.0 的情况
                    }
                    it.setDataAndType(uri, contenttype);
                    // startActivity throws when no installed app handles the MIME type; the error
                    // is logged and a failure toast is shown instead of crashing.
                    try {
                        startActivity(it);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        DJToastUtil.showImageToast(mContext, getResources().getString(R.string.file_open_fail),
                            R.drawable.prompt_error, Toast.LENGTH_SHORT);
                    }
                }
            }
            break;
        case R.id.file_reload:
            loadFile();
            break;
        case R.id.topbar_right:
            // When isVisitorNeedAccess returns true the click does nothing.
            if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                if (StringUtil.isNotBlank(shortChain)) {// 转发和举报
                    shareUtils.showShare(FileActivity.this, null);
                }
                else {// 分享
                    // Without a short chain, one is requested for this file ID and community. The
                    // progress dialog opened here is closed in onHandleFinal.
                    progressShow(getResources().getString(R.string.processing_loading));
                    fileService.getFileShortChain(mAttachment.getFileID(), DJCacheUtil.readCommunityID(),
                        new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {

                            @Override
                            public void onSuccess(MReturnObject object) {
                                super.onSuccess(object);
                                // The returned message is the short chain; once stored, later
                                // clicks open the sheet without a request. A failed result or an
                                // empty message leaves shortChain blank, so the next click asks
                                // again.
                                if (object.isSuccess()) {
                                    if (!StringUtil.isEmpty(object.getMessage())) {
                                        shortChain = object.getMessage();
                                        shareUtils.showShare(FileActivity.this, null);
                                    }

                                }
                            }

                            @Override
                            public void onHandleFinal() {
                                super.onHandleFinal();
                                progressHide();
                            }

                            @Override
                            public void onError(AppException exception) {
                                super.onError(exception);
                            }

                        });
                }
            }

            break;
        }
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Registers file_open for theming with the "titleColor" theme color, falling back to
        // R.color.topbar_blue.
        customViews.add(new CustomView(file_open, 0, ThemeEngine.getInstance().getColor("titleColor",
            R.color.topbar_blue)));
    }

    /**
     * Fills the screen from mAttachment and starts the download. It relies on loadLayout having
     * read the extras and on findView having bound the views.
     */
    @Override
    protected void processLogic() {
        // Without an attachment nothing is shown or downloaded, and the top-bar right button is
        // left as findView set it.
        if (mAttachment == null) {
            return;
        }
        // A null size is shown as a fixed 1KB.
        if (mAttachment.getFileSize() == null) {
            file_size.setText(getResources().getString(R.string.file_size) + "1KB");
        }
        else {
            String fileSize = FileUtil.FormetFileSize(mAttachment.getFileSize());
            file_size.setText(getResources().getString(R.string.file_size) + fileSize);
        }
        if (FILE_TRANFORM == mCategory) {
            topbarView.setRightICVisibility(View.VISIBLE);
        }
        else {
            topbarView.setRightClickEnable(false);
            topbarView.setRightICVisibility(View.GONE);
        }
        String title = null;
        if (!StringUtil.isEmpty(mAttachment.getFileName())) {
            // In the transform category the name is URL-decoded as UTF-8 and written back into
            // mAttachment, so sharing and forwarding reuse the decoded text; "a%20b.pdf" becomes
            // "a b.pdf". If decoding throws, the raw name is kept.
            if (FILE_TRANFORM == mCategory) {
                try {
                    title = URLDecoder.decode(mAttachment.getFileName(), "UTF-8");
                    mAttachment.setFileName(title);
                }
                catch (Exception e) {
                    title = mAttachment.getFileName();
                }
            }
            else {
                title = mAttachment.getFileName();
            }
        }
        // title stays null when the attachment has no name.
        file_name.setText(title);
        topbarView.setTitle(title);
        loadFile();
        // The icon comes from the attachment's suffix, or else from the text after the title's
        // last dot, so "report.v2.pdf" gives "pdf". An empty title, a title with no dot or a
        // trailing dot gives the unknown icon.
        if (StringUtil.isEmpty(mAttachment.getFileSuffix())) {
            if (StringUtil.isEmpty(title) || title.indexOf(".") == -1 || title.endsWith(".")) {
                file_icon.setImageResource(R.drawable.fr_unknown_160);
            }
            else {
                String suffix = title.substring(title.lastIndexOf(".") + 1);
                FileUtil.fileView(mContext, file_icon, suffix, "160");
            }
        }
        else {
            FileUtil.fileView(mContext, file_icon, mAttachment.getFileSuffix(), "160");
        }
    }

    /**
     * Resets the progress bar, hides reload and rearms isFirst, then asks FileDownloadManager for
     * the file. A non-null return is treated as a local file that is already available and shows
     * the open button at once. Otherwise the callbacks below update the screen as the download
     * goes on.
     */
    private void loadFile() {
        file_pb.setVisibility(View.VISIBLE);
        file_reload.setVisibility(View.GONE);
        file_pb.setProgress(0);
        isFirst = true;
        filePath = FileDownloadManager.loadFile(mContext, mAccessToken, mAttachment, mCommunityID,
            new FileDownloadManager.IFileCallback() {

                @Override
                public void onFileLoaded(String file) {
                    file_pb.setVisibility(View.GONE);
                    file_reload.setVisibility(View.GONE);
                    filePath = file;
                    file_open.setVisibility(View.VISIBLE);
                    file_open.setOnClickListener(FileActivity.this);
                }

                @Override
                public void onFileError(String error) {
                    // An error text equal to the file_deleted string means the file is gone: the
                    // blank view replaces the content and no reload is offered. Any other text is
                    // shown as a toast, and the reload button lets the user run loadFile again.
                    if (getResources().getString(R.string.file_deleted).equals(error)) {
                        blankView.setVisibility(View.VISIBLE);
                        file_open.setVisibility(View.GONE);
                        contentLL.setVisibility(View.GONE);
                    }
                    else {
                        FileActivity.this.showErrorToast(error);
                        file_pb.setVisibility(View.GONE);
                        file_reload.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onProgressUpdate(int percent) {
                    // the first update carries the total size
                    if (isFirst) {
                        file_pb.setMax(percent);
                        isFirst = false;
                    }
                    else {
                        // Later values are measured against that maximum: a first value of 2048
                        // followed by 1024 fills the bar half way.
                        file_pb.setProgress(percent);
                    }
                }

            });
        if (filePath != null) {
            file_pb.setVisibility(View.GONE);
            file_reload.setVisibility(View.GONE);
            file_open.setVisibility(View.VISIBLE);
            file_open.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to ShareUtils before the base class handles it.
        shareUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageID() {
        return "Attachment";
    }

    /**
     * Builds the share content. The URL is the configured short-chain base plus shortChain, the
     * description is the web host, and the title is the file name, or the file_share string when
     * there is no name.
     */
    @Override
    public void getShareMessage(ShareUtils shareUtils, int type) {

        final String title;
        final String desc;

        String url = Configuration.getWebShortChain(mContext) + shortChain;
        if (StringUtil.isEmpty(url)) {
            return;
        }

        title = getResources().getString(R.string.file_share);
        desc = Configuration.getWebHost(mContext);
        String strTitle = title;
        if (mAttachment != null) {
            if (!StringUtil.isEmpty(mAttachment.getFileName())) {
                strTitle = mAttachment.getFileName();
            }
        }
        // The thumbnail is the same size "160" icon the screen shows, chosen by the attachment's
        // suffix.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
            FileUtil.getIconID(mContext, mAttachment.getFileSuffix(), "160"));

        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setTitle(strTitle);
        shareMessage.setUrl(url);
        shareMessage.setDescription(desc);
        shareMessage.setWxType("file");
        shareUtils.shareMessage(bmp, shareMessage);
    }

    /**
     * Handles the menu actions reported by type; types other than 2 and 4 are ignored.
     */
    @Override
    public void shareOperate(int type) {
        if (type == 2) {
            // Type 2 opens the tipoff page in WebActivity with category 14. Its URL comes from
            // R.string.url_gototipoff, and the source ID and type come from the intent.
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("category", 14);
            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
            intent.putExtra("title", getResources().getString(R.string.btn_tipoff));
            TipoffParam param = new TipoffParam();
            param.setTipoffedMsgID(sourceID);
            param.setTipoffedMsgType(sourceType);
            intent.putExtra("tipoff", param);
            startActivity(intent);

        }
        else if (type == 4) {
            // Type 4 opens NewActivity with "from" set to 7 and a TransformCard of type 3. The
            // card carries the file name, the web host and the short-chain URL.
            Intent i = new Intent(mContext, NewActivity.class);
            TransformCard event = new TransformCard();
            event.setType(3);
            event.setTitle(mAttachment.getFileName());
            event.setDesc(Configuration.getWebHost(mContext));
            event.setData(Configuration.getWebShortChain(mContext) + shortChain);
            i.putExtra("from", 7);
            i.putExtra("transformCard", event);
            startActivity(i);
        }
    }

    @Override
    public void getShareMessageForWeb(ShareUtils shareUtils, int type, JSShowOptMenuParam params) {
    }
}
