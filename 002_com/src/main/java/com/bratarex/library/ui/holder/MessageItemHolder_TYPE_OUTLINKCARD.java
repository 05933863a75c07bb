/*
 * Renders a chat message that shares either a web link or a network file as a card, in an incoming
 * (left) or outgoing (right) layout. initView must run first: it stores the Activity that the
 * image loader, the dp-to-pixel conversions and the click handler all use, then inflates the
 * layout whose child views are cached in mLeft and mRight. Each bind switches on the share type to
 * fill the cached views and attaches an OutLinkClicker when the message has a URL. Helper methods
 * pick the source-app icon, the file-type icon, and split long file names across two text views.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.Const;
import com.bratarex.library.utils.FileSizeUtil;

public class MessageItemHolder_TYPE_OUTLINKCARD extends BaseMessageItemHolder {

    /**
     * Cache of the outgoing card's child views, filled once by setupRightView so binds need no
     * repeated lookups; unlike leftView it also holds the send-status progress bar, the status
     * icon and the read marker.
     */
    public static class rightView {
        View panel;

        ImageView iconImg;
        TextView titleTv;
        TextView contentTvUp;
        TextView contentTv;

        View sourcePanel;
        TextView sourceTimeTv;

        ImageView sourceIconImg;
        TextView sourceNameTv;

        TextView nameTv;
        TextView fileSizeTv;

        ProgressBar statusProgress;
        ImageView statusView;
        View read;
    }

    /**
     * Cache of the incoming card's child views, filled once by setupLeftView; it has no
     * send-status or read views because those only apply to outgoing messages.
     */
    public static class leftView {
        View panel;

        ImageView iconImg;

        TextView titleTv;
        TextView contentTv;

        TextView contentTvUp;

        View sourcePanel;

        ImageView sourceIconImg;
        TextView sourceNameTv;

        TextView sourceTimeTv;
        TextView nameTv;

        TextView fileSizeTv;
    }

    /**
     * One cache per holder, looked up once and then rewritten on every bind.
     */
    leftView mLeft = new leftView();
    rightView mRight = new rightView();
    /**
     * Set in initView; a bind or click before initView would use null here.
     */
    private Activity context;

    @Override
    public View initView(Activity context, SessionAdapter adapter) {
        this.context = context;
        mAdapter = adapter;
        // Inflated without a parent, so the holder's caller is responsible for attaching the view.
        View view = context.getLayoutInflater()
                .inflate(R.layout.obvalin_layout_session_item_outlinkcard, null);
        // The left and right container ids tell setupView which half of the layout is the incoming
        // card and which is the outgoing one; the lookups below search inside mLeftView and
        // mRightView.
        setupView(view, R.id.session_left_outlink, R.id.session_right_outlink);
        return view;
    }

    @Override
    protected void setupLeftView() {
        mLeft.nameTv = (TextView) mLeftView.findViewById(R.id.session_item_card_left_buddy_name);
        mLeft.panel = mLeftView.findViewById(R.id.session_item_card_left_buddy);
        mLeft.titleTv = (TextView) mLeftView.findViewById(R.id.session_item_card_left_title);
        mLeft.iconImg = (ImageView) mLeftView.findViewById(R.id.session_item_card_left_icon);
        mLeft.contentTv = (TextView) mLeftView.findViewById(R.id.session_item_card_left_context);
        mLeft.contentTvUp = (TextView) mLeftView.findViewById(R.id.session_item_card_up_mLeft_context);
        mLeft.sourceIconImg = (ImageView) mLeftView.findViewById(R.id.message_source_left_icon);
        mLeft.sourceNameTv = (TextView) mLeftView.findViewById(R.id.message_source_left_name);
        mLeft.fileSizeTv = (TextView) mLeftView.findViewById(R.id.session_item_card_left_file_size);
        mLeft.sourcePanel = mLeftView.findViewById(R.id.source_panel_left);
        mLeft.sourceTimeTv = (TextView) mLeftView.findViewById(R.id.session_item_card_left_time);
    }

    @Override
    protected void setupRightView() {
        // Besides the card fields, the outgoing side also caches the status progress bar, status
        // icon and read marker that setUpRight passes to messageStatus and setReadStatus.
        mRight.nameTv = (TextView) mRightView.findViewById(R.id.session_item_card_right_buddy_name);
        mRight.panel = mRightView.findViewById(R.id.session_item_card_right_context_panel);
        mRight.titleTv = (TextView) mRightView.findViewById(R.id.session_item_card_right_title);
        mRight.iconImg = (ImageView) mRightView.findViewById(R.id.session_item_card_right_icon);
        mRight.contentTv = (TextView) mRightView.findViewById(R.id.session_item_card_right_context);
        mRight.contentTvUp = (TextView) mRightView.findViewById(R.id.session_item_card_up_right_context);
        mRight.sourceIconImg = (ImageView) mRightView.findViewById(R.id.message_source_right_icon);
        mRight.sourceNameTv = (TextView) mRightView.findViewById(R.id.message_source_right_name);
        mRight.fileSizeTv = (TextView) mRightView.findViewById(R.id.session_item_card_right_file_size);
        mRight.statusProgress = (ProgressBar) mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);
        mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.sourcePanel = mRightView.findViewById(R.id.source_panel_right);
        mRight.sourceTimeTv = (TextView) mRightView.findViewById(R.id.session_item_card_right_time);
        mRight.read = mRightView.findViewById(R.id.read);
    }

    @Override
    protected void setUpRight(MessageBase msg, SessionAdapter adapter) {
        // The cast assumes every message routed to this holder is a MessageMultiple.
        final MessageMultiple data = (MessageMultiple) msg;
        byte type = data.getShareType();
        // A share type other than 1 or 2 matches no case, so the card views keep whatever the
        // previous bind set.
        switch (type){
            // web link card
            case 2:
                // The source icon is chosen by matching the share-from name against
                // Const.APPNAMES; see getIconPosion.
                setSoucepPanel(mRight.sourceIconImg,data.getShareFrom());
                mRight.sourcePanel.setVisibility(View.VISIBLE);
                mRight.titleTv.setVisibility(View.VISIBLE);
                // Visibilities are set explicitly in both cases because the same views are reused
                // for web and file cards.
                mRight.fileSizeTv.setVisibility(View.GONE);
                mRight.sourceTimeTv.setVisibility(View.GONE);
                mRight.contentTvUp.setVisibility(View.GONE);
                // Each text falls back to the other when empty: title "" and content "News" shows
                // "News" in both views.
                mRight.titleTv.setText(data.getTitle().equals("") ? data.getShareContent() : data.getTitle());
                mRight.contentTv.setText(data.getShareContent().equals("") ? data.getTitle() : data.getShareContent());
                mRight.sourceNameTv.setText(data.getShareFrom());
                // A ready thumbnail is loaded from its local path; otherwise the generic web-link
                // icon is shown while a download may be requested.
                if (data.isThumbReady()) {
                    CakeImageLoader.getInstance().loadImage(context, mRight.iconImg, data.getThumbPath());
                } else {
                    // No new download is requested while the thumbnail status is 4 or 2, so
                    // repeated binds do not queue the same request again.
                    if (data.getThumbStatus() != 4 &&
                            data.getThumbStatus() != 2) {
                        data.requestDownloadThumb();
                    }
                    mRight.iconImg.setImageResource(R.drawable.message_icon_weblink_card);
                }
                break;
            // network file card
            case 1:
                mRight.titleTv.setVisibility(View.GONE);
                mRight.fileSizeTv.setVisibility(View.VISIBLE);
                mRight.sourcePanel.setVisibility(View.GONE);
                // The file name is drawn in black in the content view, which setFileTilte may pair
                // with contentTvUp for a second line.
                mRight.contentTv.setTextColor(adapter.mContext.getResources().getColor(R.color.black));
                // Start ellipsizing keeps the end of the lower line visible when it is still too
                // wide.
                mRight.contentTv.setEllipsize(TextUtils.TruncateAt.START);
                mRight.contentTvUp.setVisibility(View.GONE);
                // contentTvUp is hidden just before this call, and setFileTilte shows it again
                // only when the name needs two lines.
                setFileTilte(mRight.contentTv, mRight.contentTvUp, data.getTitle());
                mRight.sourceTimeTv.setVisibility(View.VISIBLE);
                // The time view's text is replaced only when the share content is non-null and
                // non-empty.
                if (data.getShareContent() != null && !data.getShareContent().equals("")) {
                    mRight.sourceTimeTv.setText(data.getShareContent());
                }
                // The raw size from the message is turned into display text by FileSizeUtil.
                mRight.fileSizeTv.setText(FileSizeUtil.FormetFileSize(data.getSize()));
                // File-type text such as "pdf" or a single digit selects the icon; see
                // setFileIcon.
                setFileIcon(mRight.iconImg, data.getFileType());
                break;
        }
        // A click handler is attached only for a non-empty URL; setting null clears a handler left
        // by an earlier bind of the same panel.
        if (data.getUrl() != null && !data.getUrl().equals(""))
            mRight.panel.setOnClickListener(new OutLinkClicker(data.getShareType(), data.getUrl()));
        else
            mRight.panel.setOnClickListener(null);
        // Outgoing cards never show a sender name, which is also why showView gets null for the
        // name view below.
        mRight.nameTv.setVisibility(View.GONE);


        // Common rendering runs after the card fields are set, followed by the send status and
        // read marker that only outgoing messages have.
        showView(mRightView, mRight.panel, null, msg, adapter);
        messageStatus(msg, mRight.statusView, mRight.statusProgress, adapter);
        setReadStatus(msg, mRight.read);
    }


    @Override
    protected void setUpLeft(MessageBase msg, SessionAdapter adapter) {
        final MessageMultiple data = ((MessageMultiple) msg);
        // On the incoming side showView runs first and receives the name view, so the sender name
        // is handled there.
        showView(mLeftView, mLeft.panel, mLeft.nameTv, msg, adapter);
        byte type = data.getShareType();
        switch (type){
            // web link card
            case 2:
                mLeft.sourcePanel.setVisibility(View.VISIBLE);
                mLeft.titleTv.setVisibility(View.VISIBLE);
                mLeft.fileSizeTv.setVisibility(View.GONE);
                mLeft.sourceTimeTv.setVisibility(View.GONE);
                mLeft.contentTvUp.setVisibility(View.GONE);
                // Same fallback as the outgoing card: an empty title is replaced by the share
                // content and vice versa.
                mLeft.titleTv.setText(data.getTitle().equals("") ? data.getShareContent() : data.getTitle());
                mLeft.contentTv.setText(data.getShareContent().equals("") ? data.getTitle() : data.getShareContent());
                mLeft.sourceNameTv.setText(data.getShareFrom());
                if (data.isThumbReady()) {
                    CakeImageLoader.getInstance().loadImage(context, mLeft.iconImg, data.getThumbPath());
                } else {
                    // As on the right side, statuses 4 and 2 suppress a new thumbnail download
                    // request.
                    if (data.getThumbStatus() != 4 &&
                            data.getThumbStatus() != 2) {
                        data.requestDownloadThumb();
                    }
                    mLeft.iconImg.setImageResource(R.drawable.message_icon_weblink_card);
                }
                setSoucepPanel(mLeft.sourceIconImg, data.getShareFrom());
                break;
            // network file card
            case 1:
                mLeft.titleTv.setVisibility(View.GONE);
                mLeft.fileSizeTv.setVisibility(View.VISIBLE);
                mLeft.sourcePanel.setVisibility(View.GONE);
                // Unlike the outgoing card, no start ellipsize is set on the incoming content
                // view.
                mLeft.contentTv.setTextColor(adapter.mContext.getResources().getColor(R.color.black));
                mLeft.contentTvUp.setVisibility(View.GONE);
                setFileTilte(mLeft.contentTv, mLeft.contentTvUp, data.getTitle());
                mLeft.sourceTimeTv.setVisibility(View.VISIBLE);
                if (data.getShareContent() != null && !data.getShareContent().equals("")) {
                    mLeft.sourceTimeTv.setText(data.getShareContent());
                }
                mLeft.fileSizeTv.setText(FileSizeUtil.FormetFileSize(data.getSize()));
                setFileIcon(mLeft.iconImg, data.getFileType());
                break;
        }
        // Same rule as the outgoing side: only a non-empty URL gets a click handler.
        if (data.getUrl() != null && !data.getUrl().equals(""))
            mLeft.panel.setOnClickListener(new OutLinkClicker(data.getShareType(), data.getUrl()));
        else
            mLeft.panel.setOnClickListener(null);

    }

    /**
     * Resets the status views before deciding what to show, so a reused row never keeps the
     * failure icon or spinner of an earlier message; a null entity leaves the views untouched.
     */
    @Override
    protected void messageStatus(MessageBase entity, ImageView statusView,
                                 View progress, SessionAdapter adapter) {
        if (entity == null)
            return;
        if (progress != null)
            progress.setVisibility(View.GONE);
        // Clearing tag, visibility and listener first means only the failed state ends with a
        // visible, clickable icon.
        statusView.setTag(null);
        statusView.setVisibility(View.GONE);
        statusView.setOnClickListener(null);
        switch (entity.getMsgStatus()) {
            // send failed
            case 3:
                statusView.setImageResource(R.drawable.chat_navi_send_fail_state);
                // The status icon's tag holds the progress view, whose tag holds the message, so
                // the message can be reached from the icon view given to the shared failure
                // listener.
                progress.setTag(entity);
                statusView.setTag(progress);
                // The failure listener comes from the adapter's session box manager and is shared
                // by all rows.
                statusView.setOnClickListener(adapter.mSessionBoxMananger.fialedIconOnClickListener);
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
            // sending
            case 5:
                // While sending only the progress bar is shown; the status icon stays hidden from
                // the reset above.
                if (progress != null)
                    progress.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Opens the shared link when a web-link card is tapped; file cards (share type 1) ignore taps.
     */
    private class OutLinkClicker implements View.OnClickListener {

        private String mUrl;
        private Uri mUri;
        /**
         * Share type captured at bind time; onClick compares it against 1 to skip file cards.
         */
        private byte mShareType;

        public OutLinkClicker(Uri uri) {
            mUri = uri;
        }

        public OutLinkClicker(byte type, String linkStr) {
            mShareType = type;
            mUrl = linkStr;
        }

        @Override
        public void onClick(View v) {
            if (mShareType == 1)
                return;
            // The message is read from the clicked view's tag; without a MessageMultiple tag the
            // click does nothing.
            MessageMultiple messageMultiple = (MessageMultiple) v.getTag();
            if (messageMultiple != null) {
                // The shared message is copied into a MessageForward so the web view screen
                // receives title, description, thumbnail and URL together.
                MessageForward data = new MessageForward();
                data.cloneBaseData(messageMultiple);
                // The forward type 15 and image-text type 4 are fixed values written for every
                // forwarded link.
                data.setType(15);
                data.setTitle(messageMultiple.getTitle());
                data.setImageId(messageMultiple.getImageId());
                data.setImageSize(messageMultiple.getSize());
                data.setDescription(messageMultiple.getShareContent());
                data.setImagePath(messageMultiple.getThumbPath());
                data.setImagetextType(4L);
                // The URL opened is the one on the tagged message, not the mUrl field captured by
                // the constructor.
                data.setUrl(messageMultiple.getUrl());
                data.setThumbStatus(messageMultiple.getThumbStatus());
                String messageId = messageMultiple.getImageId();
                // Navigation only happens when the message has a non-empty image id, which is also
                // passed on as the message id extra.
                if (messageId != null && !messageId.equals("")) {
                    // URLs starting with this scheme prefix, compared case-insensitively, go
                    // through BaseActivityBridge.URLJump instead of the in-app web view.
                    if (data.getUrl().toLowerCase().startsWith("cmbmobileoa://")) {
                        BaseActivityBridge.URLJump(context, data.getUrl());
                    } else {
                        // Other URLs open PublicWebViewActivity_session with the forwarded
                        // message, its id and a public flag as extras.
                        Intent intent = new Intent();
                        intent.setClass(context,
                                PublicWebViewActivity_session.class);
                        intent.putExtra("PUBLIC_FORWARD_MESSAGE", data);
                        intent.putExtra("PUBLIC_MESSAGE_ID", messageId);
                        intent.putExtra("public", true);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }


    /**
     * Shows the icon of the app the link was shared from, using its position in Const.APPNAMES.
     */
    private void setSoucepPanel(ImageView iconImg, String fileFrom) {
        switch (getIconPosion(fileFrom)) {
            case 0:
                iconImg.setImageResource(R.drawable.message_icon_wechat);
                break;
            case 1:
                iconImg.setImageResource(R.drawable.message_icon_zhifubao);
                break;
            case 2:
                iconImg.setImageResource(R.drawable.message_icon_baidu);
                break;
            case 3:
                iconImg.setImageResource(R.drawable.message_icon_qqbrowser);
                break;
            case 4:
                iconImg.setImageResource(R.drawable.message_icon_uc);
                break;
            case 5:
                iconImg.setImageResource(R.drawable.message_icon_360);
                break;
            case 6:
                iconImg.setImageResource(R.drawable.message_icon_king);
                break;
            case 7:
                iconImg.setImageResource(R.drawable.message_icon_chrome);
                break;
            case 8:
                iconImg.setImageResource(R.drawable.message_icon_firefox);
                break;
            case 9:
                iconImg.setImageResource(R.drawable.message_icon_sougou);
                break;
            case 10:
                iconImg.setImageResource(R.drawable.message_icon_dolphin);
                break;
            case 11:
                iconImg.setImageResource(R.drawable.message_icon_aoyou);
                break;
            case 12:
                iconImg.setImageResource(R.drawable.message_icon_opera);
                break;
            case 13:
                // Position 13 and every unmatched name (position -1) both fall back to the generic
                // web-link icon.
                iconImg.setImageResource(R.drawable.message_icon_weblink_card);
                break;
            default:
                iconImg.setImageResource(R.drawable.message_icon_weblink_card);
        }
    }

    /**
     * Linear search for an exact, case-sensitive match; a null or unknown name returns -1, which
     * setSoucepPanel treats as the default.
     */
    private int getIconPosion(String name) {
        for (int i = 0; i < Const.APPNAMES.size(); i++) {
            if (Const.APPNAMES.get(i).equals(name))
                return i;
        }
        return -1;
    }

    /**
     * Splits a name that needs maxline lines by measuring characters from the end until one line's
     * width in dp is exceeded; the text before that point goes to the upper view and the rest to
     * the lower one. Only maxline 2 is handled; for other values a too-wide name leaves both views
     * unchanged.
     */
    private void setFileTilte(TextView titleDown, TextView titleUp, String filename, final int maxwidth, int maxline) {
        Paint paint = titleDown.getPaint();
        float contentWidth = paint.measureText(filename);
        float conditionVlue = maxline * DipPixUtil.dip2px(context, maxwidth);

        if (contentWidth >= conditionVlue) {
            switch (maxline) {
                case 2:
                    StringBuffer filenameTemp = new StringBuffer(filename).reverse();
                    StringBuffer middleStr = new StringBuffer();
                    StringBuffer leftStr = new StringBuffer();
                    paint.measureText(filenameTemp, 0, middleStr.length());
                    float length = 0;
                    float compareValue = DipPixUtil.dip2px(context, maxwidth);
                    for (int i = 0; i < filenameTemp.length(); i++) {
                        length += paint.measureText(filenameTemp, i, i + 1);
                        if (length > compareValue) {
                            leftStr.append(new StringBuffer(filenameTemp.subSequence(0, i - 1)).reverse());
                            middleStr.append(new StringBuffer(filenameTemp.subSequence(i - 1, filenameTemp.length())).reverse());
                            break;
                        }
                    }
                    String middle = middleStr.toString();
                    titleDown.setSingleLine(true);

                    String left = leftStr.toString();
                    titleUp.setVisibility(View.VISIBLE);
                    titleUp.setText(middle);
                    titleDown.setText(left);
                    break;
            }
        } else {
            titleDown.setText(filename);
        }
    }

    /**
     * Shows the whole file name, split over the upper and lower title views when it is too wide.
     */
    private void setFileTilte(TextView titleDown, TextView titleUp, String filename){
        // The lower view is forced to one line so a split name always occupies exactly two views,
        // one line each.
        titleDown.setSingleLine(true);
        Paint paint = titleDown.getPaint();
        // One line is 165 dp wide; names wider than two lines (330 dp) are split so that the tail
        // of the name stays whole.
        final int maxwidth = 165;
        int width = DipPixUtil.dip2px(context, maxwidth);
        // Hidden first so a split shown by an earlier bind does not remain when the new name fits
        // on one line.
        titleUp.setVisibility(View.GONE);

        // Example at 2 px per dp (one line is 330 px) with 30 px characters: a 30-character name
        // is 900 px, wider than 660 px, so this branch runs.
        if (paint.measureText(filename) > DipPixUtil.dip2px(context, 330)){
            //max width
            for (int i = 0; i < filename.length(); i++){
                // Measures ever longer suffixes; in the example the 12-character suffix (360 px)
                // is the first to exceed 330 px at i = 11.
                float value = paint.measureText(filename.substring(filename.length()-1-i,filename.length()));
                if (value > width){
                    titleUp.setVisibility(View.VISIBLE);
                    // The upper view gets the first length - i characters (19 in the example) and
                    // the lower view the last i (11), the longest suffix that fits on one line.
                    titleUp.setText(filename.substring(0, filename.length()-i));
                    titleDown.setText(filename.substring(filename.length()-i, filename.length()));
                    break;
                }
            }
        }else{
            // Names up to two lines wide are split at the front instead: a 15-character name (450
            // px) first exceeds 330 px with a 12-character prefix at i = 11.
            float value = paint.measureText(filename);
            if (value > width){
                for (int i = 0; i < filename.length(); i++){
                    float valueC = paint.measureText(filename.substring(0, i+1));
                    if (valueC > width){
                        titleUp.setVisibility(View.VISIBLE);
                        // The upper view then gets the first i characters (11 in the example) and
                        // the lower view the remaining 4.
                        titleUp.setText(filename.substring(0, i));
                        titleDown.setText(filename.substring(i, filename.length()));
                        break;
                    }
                }
            }else{
                // A name that fits in one line goes to the lower view alone, leaving the upper
                // view hidden.
                titleDown.setText(filename);
            }
        }
    }

    /**
     * Maps a file type to one of four document icons or a generic icon; null or unknown types give
     * the generic icon.
     */
    private void setFileIcon(ImageView imageView, String fileType) {
        int flag = -1;
        if (fileType != null) {
            // A single digit is taken as an icon code directly: "2" shows the spreadsheet icon,
            // while "7" matches no case and shows the generic icon.
            if (fileType.length() == 1 && Character.isDigit(fileType.charAt(0))) {
                flag = Integer.parseInt(fileType);
            } else if (fileType.toLowerCase().equals("doc") || fileType.toLowerCase().equals("docx")) {
                flag = 0;
            } else if (fileType.toLowerCase().equals("pdf")) {
                flag = 1;
            } else if (fileType.toLowerCase().equals("xls") || fileType.toLowerCase().equals("xlsx")) {
                flag = 2;
            } else if (fileType.toLowerCase().equals("ppt") || fileType.toLowerCase().equals("pptx")) {
                flag = 3;
            } else {
                flag = -1;
            }
        }
        switch (flag) {
            case 0:
                imageView.setImageResource(R.drawable.message_icon_doc);
                break;
            case 1:
                imageView.setImageResource(R.drawable.message_icon_pdf);
                break;
            case 2:
                imageView.setImageResource(R.drawable.message_icon_xls);
                break;
            case 3:
                imageView.setImageResource(R.drawable.message_icon_ppt);
                break;
            default:
                imageView.setImageResource(R.drawable.message_icon_other);
        }
    }
}
