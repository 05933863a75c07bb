/*
 * Holds the media attachment of a chat message, covering image, voice, video, file, location and
 * shared-card fields, and converts it to and from a CinMessage TLV blob in which each field is a
 * header keyed by one of the byte constants below. setMultimedia reads headers back into fields
 * and getMultimedia writes them, so the two must agree on keys and on the type-56 rule that moves
 * the share URL into the body. Path helpers build local save locations from ids and names, passing
 * them through baseName so only the last path segment is used. The download methods read the
 * current session, mark the file or thumb status as 2, usually persist the message through the
 * message manager, and then ask the AIDL manager to fetch the file; several of them return early
 * when the status is already 2 or 4.
 */
package com.obvalin.teatalk.model.chat;

import android.content.Context;
import android.text.TextUtils;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.lang.CommonUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.utils.AmrUtils;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;

import java.io.File;

/**
 * 需要多种 PHOTO,VIDEO,VOICE,Share类型
 *
 */

public class MessageMultiple extends MessageBase {
    /**
     * Values meant for mToStringStatus; nothing in this class assigns them, the field being public
     * and otherwise filled only from the HEADER_TRANS_STATUS header.
     */
    public static final int VoiceToStringStatus_UnTrans      = 0;// 未转化
    public static final int VoiceToStringStatus_TransIng     = 1;// 转化中
    public static final int VoiceToStringStatus_TransSuccess = 2;// 转化成功
    public static final int VoiceToStringStatus_TransFailed  = 3;// 转化失败

    /**
     * Each key is used by getMultimedia to write a field and by setMultimedia to read it back, so
     * a value cannot change without losing that field from blobs produced earlier; a header whose
     * key matches no case, such as 4 or 5, is ignored on read.
     */
    private static final byte HEADER_THUMB_PATH  = 1;
    private static final byte HEADER_FILE_PATH  = 2;
    private static final byte HEADER_FILE_SIZE  = 3;
    private static final byte HEADER_FILE_NAME  = 6;
    private static final byte HEADER_TRANS_STATUS  = 7;//语音转化状态
    private static final byte HEADER_TRANS_CONTENT  = 8;//语音转化后的内容
    private static final byte HEADER_VOICE_TIME  = 10;
    private static final byte HEADER_VOICE_LISTEN  = 11;
    private static final byte HEADER_FILE_ID  = 12;
    private static final byte HEADER_THUMB_ID  = 13;
    private static final byte HEADER_THUMB_SIZE = 14;
    private static final byte HEADER_LONGITUDE  = 16;
    private static final byte HEADER_LATITUDE  = 17;
    private static final byte HEADER_ORIGIN_ID = 19;
    private static final byte HEADER_ORIGIN_SIZE = 20;
    private static final byte HEADER_VOICE_RATE = 21;
    private static final byte HEADER_ORIGIN_PATH = 22;
    private static final byte HEADER_SHARE_TYPE = 24;
    private static final byte HEADER_SHARE_TITLE = 25;
    private static final byte HEADER_SHARE_FILETYPE = 26;
    private static final byte HEADER_SHARE_SIZE = 27;
    private static final byte HEADER_SHARE_URL = 28;
    private static final byte HEADER_SHARE_CONTENT = 29;
    private static final byte HEADER_SHARE_IMAGEID = 30;
    private static final byte HEADER_SHARE_FROM= 31;

    /**
     * Local thumbnail path; isThumbReady accepts the file only when its length equals
     * mThumbFileSize.
     */
    private String mThumbPath;
    /**
     * Local path of the main file, checked by isFileReady and hdFileExist and filled by
     * setDefaultFilePath or by the download methods when empty.
     */
    private String mFilePath;
    /**
     * Read from a 64-bit header and narrowed to int, so a value above Integer.MAX_VALUE wraps; it
     * is also the divisor in calcProgress.
     */
    private int mFileSize;
    private String mFileName;
    private String mSHareImageId;
    private String mShareContent;
    private String mShareUrl;
    private String mShareFileType;
    private long mShareSize;
    private String mShareTitle;
    /**
     * Zero means unset: getMultimedia leaves the share type header out in that case.
     */
    private byte mShareType;
    private String mShareFrom;

    /**
     * Coordinates are kept as long integers.
     */
    protected long mLongitude;
    protected long mLatitude;

    /**
     * Any nonzero value counts as listened in isListen; setListen(int) may store other values, and
     * they round-trip through the blob unchanged.
     */
    private int mListen = 0;

    /**
     * These ids stay null until set; a non-null mOriginId alone decides whether the origin headers
     * are written, while hasOriginImage also treats an empty id as absent.
     */
    private String mFileId = null;
    private String mThumbId = null;
    private int mThumbFileSize;
    private String mOriginId = null;
    private String mOriginPath;
    private int mOriginSize;

    /**
     * Set through setUpdate; it changes calcProgress only when mType is 2.
     */
    private boolean isUpdate;//进度是否计入原图大小
    /**
     * Updated through setProgress and divided by the recorded sizes in calcProgress.
     */
    public int mProgress = 0;//发送进度
    /**
     * Message type that getDefaultFilePath saves under the social image directory.
     */
    private static final byte TYPE_SOCIAL_IMAGE = 100; //好友圈图片

    private int mVoiceTotalTime = 0;              // 语音总时长
    public int mToStringStatus = 0;              // 语音转文字状态
    private String mToStringContent;              // 语音转文字内容

    /**
     * -1 means no rate is known, and getMultimedia then omits HEADER_VOICE_RATE.
     */
    private int mRate = -1;

    /**
     * Protected, so instances come from subclasses or code in this package.
     */
    protected MessageMultiple() {
    }

    /**
     * Parses the blob and copies each recognised header into its field; a field whose header is
     * absent keeps its current value instead of being reset, and integer headers are read as int64
     * and narrowed to the field's type.
     */
    @Override
    public void setMultimedia(byte[] tlv) {
        CinMessage msg = CinMessageReader.parse(tlv);

        for (CinHeader header : msg.getHeaders()) {
            switch (header.getType()) {
                case HEADER_THUMB_PATH:
                    mThumbPath = header.getString();
                    break;
                case HEADER_FILE_PATH:
                    mFilePath = header.getString();
                    break;
                case HEADER_FILE_SIZE:
                    mFileSize = (int) header.getInt64();
                    break;
                case HEADER_FILE_NAME:
                    mFileName = header.getString();
                    break;

                case HEADER_TRANS_STATUS:
                    mToStringStatus = (int) header.getInt64();
                    break;
                case HEADER_TRANS_CONTENT:
                    mToStringContent = header.getString();
                    break;
                case HEADER_VOICE_TIME:
                    mVoiceTotalTime = (int) header.getInt64();
                    break;
                case HEADER_VOICE_LISTEN:
                    mListen = (int) header.getInt64();
                    break;
                case HEADER_FILE_ID:
                    mFileId = header.getString();
                    break;
                case HEADER_THUMB_ID:
                    mThumbId = header.getString();
                    break;
                case HEADER_THUMB_SIZE:
                    mThumbFileSize = (int) header.getInt64();
                    break;
                case HEADER_LONGITUDE:
                    mLongitude = header.getInt64();
                    break;
                case HEADER_LATITUDE:
                    mLatitude = header.getInt64();
                    break;
                case HEADER_ORIGIN_ID:
                    mOriginId = header.getString();
                    break;
                case HEADER_ORIGIN_PATH:
                    mOriginPath = header.getString();
                    break;
                case HEADER_ORIGIN_SIZE:
                    mOriginSize = (int) header.getInt64();
                    break;
                case HEADER_VOICE_RATE:
                    mRate = (int) header.getInt64();
                    break;
                case HEADER_SHARE_TYPE:
                    mShareType = (byte) header.getInt64();
                    break;
                case HEADER_SHARE_TITLE:
                    mShareTitle = header.getString();
                    break;
                case HEADER_SHARE_FILETYPE:
                    mShareFileType = header.getString();
                    break;
                case HEADER_SHARE_SIZE:
                    mShareSize = header.getInt64();
                    break;
                case HEADER_SHARE_URL:
                    mShareUrl = header.getString();
                    break;
                case HEADER_SHARE_CONTENT:
                    mShareContent = header.getString();
                    break;
                case HEADER_SHARE_IMAGEID:
                    mSHareImageId = header.getString();
                    break;
                case HEADER_SHARE_FROM:
                    mShareFrom = header.getString();
                    break;
            }
        }
        // 卡片消息的链接放在消息体中
        if (getType() == 56) {
            if (msg.getBody() != null) {
                if (msg.getBody().getString() != null) {
                    mShareUrl = msg.getBody().getString();
                }
            }
        }

        // Runs after the header loop, so for type 3 with a non-empty path the rate read from the
        // AMR file overrides any HEADER_VOICE_RATE value; type 3 is the one getDefaultFilePath
        // saves under the voice directory with an .amr suffix.
        if (getType() == 3 && !TextUtils.isEmpty(mFilePath)) {
            setRate(AmrUtils.getAmrModeFromFile(mFilePath));
        }
    }

    /**
     * Builds a fresh message each call: the headers from thumb path through thumb size are always
     * added, the rest only when their field holds a value, and omitted keys read back as the
     * receiver's current values.
     */
    @Override
    public byte[] getMultimedia() {
        CinMessage msg = new CinMessage((byte) 2);
        msg.addHeader(new CinHeader(HEADER_THUMB_PATH, mThumbPath));

        msg.addHeader(new CinHeader(HEADER_FILE_PATH, mFilePath));

        msg.addHeader(new CinHeader(HEADER_FILE_SIZE, mFileSize));
        msg.addHeader(new CinHeader(HEADER_FILE_NAME, mFileName));

        msg.addHeader(new CinHeader(HEADER_TRANS_STATUS, mToStringStatus));
        msg.addHeader(new CinHeader(HEADER_TRANS_CONTENT, mToStringContent));

        msg.addHeader(new CinHeader(HEADER_VOICE_TIME, mVoiceTotalTime));

        msg.addHeader(new CinHeader(HEADER_VOICE_LISTEN, mListen));
        msg.addHeader(new CinHeader(HEADER_FILE_ID, mFileId));
        msg.addHeader(new CinHeader(HEADER_THUMB_ID, mThumbId));
        msg.addHeader(new CinHeader(HEADER_THUMB_SIZE, mThumbFileSize));

        // Only nonzero coordinates are written; zero is left out and reads
        // back as whatever the receiving object already holds, 0 on a new one.
        if (mLongitude != 0) {
            msg.addHeader(new CinHeader(HEADER_LONGITUDE, mLongitude));
        }
        if (mLatitude != 0) {
            msg.addHeader(new CinHeader(HEADER_LATITUDE, mLatitude));
        }
        // Origin id, path and size are written as a group and only when the id is non-null, so a
        // path or size set without an id is dropped.
        if (mOriginId != null) {
            msg.addHeader(new CinHeader(HEADER_ORIGIN_ID, mOriginId));
            msg.addHeader(new CinHeader(HEADER_ORIGIN_PATH, mOriginPath));
            msg.addHeader(new CinHeader(HEADER_ORIGIN_SIZE, mOriginSize));
        }
        // With the default of -1 the rate header is skipped, and setMultimedia then leaves mRate
        // as it was.
        if (mRate >= 0) {
            msg.addHeader(new CinHeader(HEADER_VOICE_RATE, mRate));
        }
        if (mShareType != 0) {
            msg.addHeader(new CinHeader(HEADER_SHARE_TYPE, mShareType));
        }
        if (mShareTitle != null) {
            // getBytes uses the default charset, UTF-8 on Android; a type-56 title over 200 bytes
            // is cut to its first 50 chars plus "...". For example, 80 Chinese characters take 240
            // bytes and are cut, while 150 ASCII letters take 150 bytes and pass whole; since a
            // char needs at most 3 bytes, more than 200 bytes means at least 67 chars, so
            // substring(0, 50) stays in range.
            if (getType() == 56 && mShareTitle.getBytes().length > 200) {
                msg.addHeader(new CinHeader(HEADER_SHARE_TITLE, mShareTitle.substring(0, 50) + "..."));//卡片标题过长时截断
            } else {
                msg.addHeader(new CinHeader(HEADER_SHARE_TITLE, mShareTitle));
            }
        }
        if (mShareSize != 0) {
            msg.addHeader(new CinHeader(HEADER_SHARE_SIZE, mShareSize));
        }
        if (mShareFileType != null) {
            msg.addHeader(new CinHeader(HEADER_SHARE_FILETYPE, mShareFileType));
        }
        if (mSHareImageId != null) {
            msg.addHeader(new CinHeader(HEADER_SHARE_IMAGEID, mSHareImageId));
        }
        if (mShareFrom != null) {
            msg.addHeader(new CinHeader(HEADER_SHARE_FROM, mShareFrom));
        }
        // For type 56 the URL is written only as the body, with no HEADER_SHARE_URL header; any
        // other type uses the header.
        if (getType() == 56 && mShareUrl != null) {
            msg.addBody(new CinBody(mShareUrl));
        } else if (mShareUrl != null) {
            msg.addHeader(new CinHeader(HEADER_SHARE_URL, mShareUrl));
        }

        // Share content follows the same 200-byte, 50-character rule as the card title.
        if (getType() == 56 && mShareContent != null && mShareContent.getBytes().length > 200) {
            msg.addHeader(new CinHeader(HEADER_SHARE_CONTENT, mShareContent.substring(0, 50) + "..."));
        } else if (mShareContent != null) {
            msg.addHeader(new CinHeader(HEADER_SHARE_CONTENT, mShareContent));
        }
        return msg.toBytes();
    }

    public long getLongitude() {
        return mLongitude;
    }

    public void setLongitude(long mLongitude) {
        this.mLongitude = mLongitude;
    }

    public long getLatitude() {
        return mLatitude;
    }

    public void setLatitude(long mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setTotalTime(int total){
        mVoiceTotalTime=total;
    }

    public int getTotalTime(){
        return mVoiceTotalTime;
    }

    public String GetToStringContent(){ return mToStringContent;}

    public void SetToStringContent(String toStringContent){ mToStringContent = toStringContent;}

    public boolean isDownloadFialed() {
        return mFileStatus == 1 && mDirection == 1;
    }

    @Override
    public boolean isListen() {
        return mListen != 0;
    }

    @Override
    public void setListen(boolean isListened) {
        mListen = isListened ? 1 : 0;
    }

    public void setListen(int listenType) {
        mListen = listenType;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String id) {
        mFileId = id;
    }

    public String getThumbId() {
        return mThumbId;
    }

    public void setThumbId(String id) {
        mThumbId = id;
    }

    public int getThumbFileSize() {
        return mThumbFileSize;
    }

    public void setThumbFileSize(int size) {
        mThumbFileSize = size;
    }

    /**
     * Returns a percentage of the recorded size: with mFileSize 200, mOriginSize 800 and mProgress
     * 500, the combined case gives 500*100/1000 = 50, while the plain case would give 500*100/200
     * = 250. The float division by a zero size yields Infinity, or NaN when progress is also 0,
     * which the int cast turns into Integer.MAX_VALUE or 0.
     */
    public int calcProgress() {
        if (isUpdate && mType == 2) {
            return (int) ((mProgress * 100f) / (mFileSize + mOriginSize));//按原图和小图的总大小计算
        }
        return (int) ((mProgress * 100f) / mFileSize);
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String path) {
        mThumbPath = path;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int size) {
        mFileSize = size;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String name) {
        mFileName = name;
    }

    public String getOriginId() {
        return mOriginId;
    }

    public void setOriginId(String originId) {
        this.mOriginId = originId;
    }

    public String getOriginPath() {
        return mOriginPath;
    }

    public void setOriginPath(String originPath) {
        this.mOriginPath = originPath;
    }

    public int getOriginSize() {
        return mOriginSize;
    }

    public void setOriginSize(int originSize) {
        this.mOriginSize = originSize;
    }

    public boolean hasOriginImage() {
        return !TextUtils.isEmpty(mOriginId);
    }

    /**
     * Checks only that the file exists; isThumbReady also compares its length.
     */
    public boolean thumbFileExist() {
        return !CinHelper.isEmpty(mThumbPath) && (new File(mThumbPath)).exists();
    }

    public boolean hdFileExist() {
        return !CinHelper.isEmpty(mFilePath) && (new File(mFilePath)).exists();
    }

    /**
     * Changes mThumbPath only when hasThumb() is true; otherwise the current path is kept.
     */
    public void setDefaultThumbPath() {
        if (hasThumb()) {
            mThumbPath = getDefaultThumbPath(mThumbId);
        }
    }

    /**
     * Thumbnail and origin defaults use the same scheme, DIR_IMAGE + last segment of the id +
     * ".jpg"; for example "x\\abc" becomes DIR_IMAGE + "abc.jpg", and a null id becomes "null.jpg"
     * through string concatenation.
     */
    public static String getDefaultThumbPath(String id) {
        return DirectoryBuilder.DIR_IMAGE + baseName(id) + ".jpg";
    }

    public static String getDefaultOriginPath(String id) {
        return DirectoryBuilder.DIR_IMAGE + baseName(id) + ".jpg";
    }

    /**
     * Backslashes become slashes before File.getName takes the last segment, so "a\\b/c.jpg" gives
     * "c.jpg"; "." and ".." become an empty string, and null passes through as null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (base.equals("..") || base.equals(".")) {
            return "";
        }
        return base;
    }

    /**
     * Runs even with a null mOriginId, giving a path that ends in "null.jpg".
     */
    public void setDefaultOriginPath() {
        mOriginPath =getDefaultOriginPath(mOriginId);
    }

    public void setUpdate(boolean uri) {
        isUpdate = uri;
    }

    /**
     * @param updateOldMsg 是否对旧消息记录，进行路径更新
     */
    public static String getDefaultFilePath(boolean updateOldMsg, int msgtype, String
                                                    fileId, String fileName) {
        // Both inputs are reduced to their last path segment first; type 3 gives DIR_VOICE + id +
        // ".amr", so id "abc" becomes DIR_VOICE + "abc.amr", and types without a case fall through
        // to DIR_IMAGE + id + ".jpg".
        String result = "";
        fileId = baseName(fileId);
        fileName = baseName(fileName);

        switch (msgtype) {
            case 3:
                result = DirectoryBuilder.DIR_VOICE + fileId + ".amr";
                break;
            case 4:
            // Types 4 and 17 keep the file name instead of the id; with updateOldMsg the name is
            // first passed to FileUtils.getFileName along with the target directory.
            case 17: {
                if (updateOldMsg) {
                    fileName = FileUtils.getFileName(DirectoryBuilder.DIR_FILE, fileName);
                }
                result = DirectoryBuilder.DIR_FILE + fileName;
            }
            break;
            // Type 5 uses the same name rule as files, but under the video directory.
            case 5: {
                Trace.T("视频路径修改");
                String newFileName = fileName;
                if (updateOldMsg) {
                    newFileName = FileUtils.getFileName(DirectoryBuilder.FUNNY_VIDEO_DIR, fileName);
                }
                result = DirectoryBuilder.FUNNY_VIDEO_DIR + newFileName;
            }
            break;
            case TYPE_SOCIAL_IMAGE: {
                Trace.T("朋友圈图片路径修改");
                result = DirectoryBuilder.DIR_SOCIAL_IMG + fileId + ".jpg";
            }
            break;
            // Every other type, including type 2, which calcProgress treats specially, is saved as
            // an image named by its id.
            default:
                result = DirectoryBuilder.DIR_IMAGE + fileId + ".jpg";
                break;
        }
        return result;
    }

    /**
     * Uses the message's own type, file id and file name.
     */
    public void setDefaultFilePath(boolean updateOldMsg) {
        mFilePath = getDefaultFilePath(updateOldMsg, mType, mFileId, mFileName);
    }

    /**
     * The length must equal mOriginSize exactly, so a file that is shorter or longer counts as not
     * ready; with mOriginSize 0 an existing empty file counts as ready.
     */
    public boolean isOriginReady() {
        if (TextUtils.isEmpty(mOriginPath)) {
            Trace.T("mOriginPath is empty");
            return false;
        }
        File file = new File(mOriginPath);
        if (!file.exists()) {
            Trace.T("exists is not");
            return false;
        }

        if (file.length() == mOriginSize) {
            return true;
        } else {
            Trace.T("length is equal");
            return false;
        }
    }

    /**
     * Accepts any length at or above mFileSize, unlike the origin and thumb checks, which need an
     * exact match; with mFileSize 0 any existing file is ready.
     */
    public boolean isFileReady() {
        if (TextUtils.isEmpty(mFilePath)) {
            Trace.T("mFilePath is empty");
            return false;
        }
        File file = new File(mFilePath);
        if (!file.exists()) {
            Trace.T("fl.exists() is not exists");
            return false;
        }

        if (file.length() >= mFileSize) {
            return true;
        } else {
            Trace.T("fl.length() is not equal");
            return false;
        }
    }

    /**
     * Exact length match like isOriginReady, but without trace output.
     */
    public boolean isThumbReady() {
        if (TextUtils.isEmpty(mThumbPath)) {
            return false;
        }
        File file = new File(mThumbPath);
        if (!file.exists()) {
            return false;
        }
        return file.length() == mThumbFileSize;
    }

    public void setRate(int rate) {
        mRate = rate;
    }

    public int getRate() {
        return mRate;
    }

    /**
     * Returns on thumb status 4 or 2; with no current session nothing happens and the status is
     * left unchanged. The status becomes 2 before the request, so a second call made while it is
     * pending returns early; unlike the file downloads, this status is not persisted through
     * updateMessage.
     */
    public void requestDownloadThumb() {
        if (getThumbStatus() == 4 || getThumbStatus() == 2) {
            return;
        }
        RCSSession session = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();

        if (session != null) {
            Trace.T();
            setThumbStatus(2);
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(),
                    getMessageId(), 1, 0);
        }

    }

    /**
     * 获取缩略图存放路径
     */
    static String getThumbSavePath(Context context) {
        // With an SD card the shared image directory is used; otherwise a thumb folder under the
        // app's internal files directory, ending in a separator so a file name can be appended.
        if (CommonUtils.hasSDCard()) {
            return DirectoryBuilder.DIR_IMAGE;
        }
        return context.getFilesDir().getPath() + File.separator + "RCS"
                + File.separator + "image"
                + File.separator + "thumb"
                + File.separator;
    }

    /**
     * Returns before touching the path when there is no session; an empty path becomes the thumb
     * save path + file id + ".jpg" and is saved immediately, so with id "abc" and no SD card it
     * becomes filesDir/RCS/image/thumb/abc.jpg.
     */
    public void requestDownloadImage() {
        //文件路径为空时使用默认保存路径
        String savePath = getFilePath();
        RCSSession session = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();

        if (session == null) {
            Trace.T("error session null");
            return;
        }

        if (savePath == null || savePath.isEmpty()) {
            savePath = getThumbSavePath(RCSAppContext.getInstance().getContext());
            savePath = savePath + baseName(getFileId()) + ".jpg";
            setFilePath(savePath);
            RCSAppContext.getInstance().getMessageManager().updateMessage(this, session.getSessionId());
        }

        // The file-status guard applies only to the file half; an existing origin that is not ready
        // triggers the requests even while the status is already 2. The second request goes out
        // only when there is an origin id.
        if ((hasOriginImage() && !isOriginReady()) || (!isFileReady() && getFileStatus() != 2)) {
            // Status 2 is stored and persisted before any request goes out, so later calls see it
            // through getFileStatus.
            setFileStatus(2);
            RCSAppContext.getInstance().getMessageManager().updateMessage(this, session.getSessionId());
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(),
                    getMessageId(), 2, 0);
            if (hasOriginImage()) {
                RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(),
                        getMessageId(), 3, 0);
            }
        }
    }

    /**
     * Always overwrites name and path from the file id, whatever they held, then persists and
     * hands the transfer to FileTransferUtils with the voice directory as target; an id of "a/b12"
     * becomes "b12.amr". It has no status check, so each call starts a transfer.
     */
    public void downloadAudio(FileTransferUtils.OnTransferResult listener) {
        RCSSession session = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();
        if (session == null) {
            Trace.T("error session null");
            return;
        }
        setFileName(baseName(getFileId()) + ".amr");
        setFilePath(DirectoryBuilder.DIR_VOICE + getFileName());
        RCSAppContext.getInstance().getMessageManager().updateMessage(this, session.getSessionId());
        FileTransferUtils.downloadFile(getFileId(), getFileName(), getFileSize(), DirectoryBuilder.DIR_VOICE, listener);

    }


    /**
     * Returns when the file status is 4. If the file is not ready and no download is running, it
     * starts one and registers the delegate; if one is already running it only registers the
     * delegate; if the file is ready, the delegate is not registered.
     */
    public void downloadAudio(IMControl.PendingAudioPlayDelegate cb) {
        RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();
        if (currentSession == null) {
            Trace.T("error session null");
            return;
        }

        if (getFileStatus() == 4) {
            // 文件不存在，无法接听
            Trace.T("error file not exist");
            return;
        }

        if (!isFileReady() && getFileStatus() != 2) {
            setFileStatus(2);
            RCSAppContext.getInstance().getMessageManager().updateMessage(this, currentSession.getSessionId());
            // The pending play is registered before the download request is issued.
            IMControl.inst().addPendingPlay(currentSession.getSessionId(), getMessageId(), cb);
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(currentSession.getSessionId(),
                    getMessageId(), 2, -1);
        } else if (getFileStatus() == 2) {
            IMControl.inst().addPendingPlay(currentSession.getSessionId(), getMessageId(), cb);
        }
    }

    /**
     * Does not call isFileReady, so a file already on disk is requested again unless the status is
     * 2 or 4.
     */
    public void downloadVideo() {
        RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();
        if (currentSession == null) {
            Trace.T("error session null");
            return;
        }
        if (getFileStatus() == 2 || getFileStatus() == 4) {
            return;
        }
        // For direction 0 with message status 5 or 3, no download is requested.
        if (getDirection() == 0 && (getMsgStatus() == 5 ||
                getMsgStatus() == 3)) {
            return;
        }
        // Without a network the status stays unchanged, so a later call can still start the
        // download.
        if (NetworkState.isNetworkAvailable(RCSAppContext.getInstance().getContext())) {
            setFileStatus(2);
            RCSAppContext.getInstance().getMessageManager().updateMessage(this, currentSession.getSessionId());
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(currentSession.getSessionId(),
                    getMessageId(), 2, -1);
        }
    }

    /**
     * Fills in a missing path first, then applies the same guards as downloadVideo, but without
     * the network check.
     */
    public void downloadFile() {
        RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();
        if (currentSession == null) {
            Trace.T("error session null");
            return;
        }

        // The path keeps only the extension of the file name and uses the file id as its base:
        // name "report.pdf" and id "f1" give DIR_FILE + "f1.pdf".
        if (TextUtils.isEmpty(getFilePath())) {
            String name = baseName(getFileName());
            int lastIndex = name.lastIndexOf(".");
            // A name without a dot leaves the path empty and skips the update, yet the download
            // below is still requested.
            if (lastIndex > -1) {
                String postfix = name.substring(lastIndex);
                setFilePath(DirectoryBuilder.DIR_FILE + baseName(getFileId()) + postfix);
                RCSAppContext.getInstance().getMessageManager().updateMessage(this, currentSession.getSessionId());
            }
        }

        if (getFileStatus() == 2 || getFileStatus() == 4) {
            return;
        }
        if (getDirection() == 0 && (getMsgStatus() == 5 ||
                getMsgStatus() == 3)) {
            return;
        }
        setFileStatus(2);
        RCSAppContext.getInstance().getMessageManager().updateMessage(this, currentSession.getSessionId());
        RCSAppContext.getInstance().getAidlManager().downloadMsgFile(currentSession.getSessionId(),
                getMessageId(), 2, -1);
    }

    /**
     * The title, size, URL, file type, content, image id and source accessors below read and write
     * the share fields, not the file fields; getFileType, for example, is unrelated to mFileName.
     */
    public String getTitle() {
        return mShareTitle;
    }

    public void setTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public long getSize() {
        return mShareSize;
    }

    public void setSize(long mShareSize) {
        this.mShareSize = mShareSize;
    }

    public String getUrl() {
        return mShareUrl;
    }

    public void setUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public String getFileType() {
        return mShareFileType;

    }

    public void setFileType(String mShareFileType) {
        this.mShareFileType = mShareFileType;

    }

    public String getShareContent() {
        return mShareContent;

    }

    public void setShareContent(String mShareContent) {
        this.mShareContent = mShareContent;

    }

    public String getImageId() {
        return mSHareImageId;

    }

    public void setImageId(String mSHareImageId) {
        this.mSHareImageId = mSHareImageId;

    }


    public String getShareFrom() {
        return mShareFrom;

    }

    public void setShareFrom(String mShareFrom) {
        this.mShareFrom = mShareFrom;

    }

    public byte getShareType() {
        return mShareType;

    }

    public void setShareType(byte mShareType) {
        this.mShareType = mShareType;

    }


    /**
     * Always null for this message type, whatever the base class would return.
     */
    @Override
    public String getFromID() {
       return null;
    }

    /**
     * Fills a missing path the same way requestDownloadImage does, then sets status 2 and persists
     * without checking readiness or the current status. When there is no origin id the status
     * still becomes 2, but no request is sent.
     */
    public void requestDownloadOriginImage() {
        //文件路径为空时使用默认保存路径
        String savePath = getFilePath();
        RCSSession session = RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();

        if (session == null) {
            Trace.T("error session null");
            return;
        }

        if (savePath == null || savePath.isEmpty()) {
            savePath = getThumbSavePath(RCSAppContext.getInstance().getContext());
            savePath = savePath + baseName(getFileId()) + ".jpg";
            setFilePath(savePath);
            RCSAppContext.getInstance().getMessageManager().updateMessage(this, session.getSessionId());
        }

        setFileStatus(2);
        RCSAppContext.getInstance().getMessageManager().updateMessage(this, session.getSessionId());

        if (hasOriginImage()) {
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(),
                    getMessageId(), 3, 0);
        }
    }

}
