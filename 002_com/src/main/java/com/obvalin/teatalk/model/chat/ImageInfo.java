/*
 * Carries the thumbnail, sent-file and original-file details (ids, sizes, local paths, statuses)
 * for one image, voice or video attachment in a chat message. Outgoing items are built from a
 * PictureInfo. buildImage compresses and saves the picture plus a thumbnail, and buildVideo hashes
 * the video and saves one frame as its thumbnail; both rename each saved file by its MD5 so that
 * id and file name agree. Incoming items are copied from a MessageMultiple or a ClientImageInfo,
 * with empty original fields falling back to the file fields. The to*Blob methods encode thumbnail
 * and file fields as headers of a CinMessage, and parseFromBlob reads those same header types
 * back.
 */
package com.obvalin.teatalk.model.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.utils.MD5Helper;
import com.obvalin.teatalkavsdk.IMControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class ImageInfo implements Serializable {

    public static final int UNDOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADING_ORIGIN = 2;

    /**
     * Header type codes used by every to*Blob writer and by parseFromBlob. Each code must stay the
     * same on both sides, or stored blobs decode into the wrong fields.
     */
    private static final byte HEADER_THUMB_ID = 0x01;
    private static final byte HEADER_THUMB_SIZE = 0x02;
    private static final byte HEADER_THUMB_PATH = 0x03;
    private static final byte HEADER_THUMB_STATUS = 0x04;
    private static final byte HEADER_FILE_ID = 0x05;
    private static final byte HEADER_FILE_SIZE = 0x06;
    private static final byte HEADER_FILE_PATH = 0x07;
    private static final byte HEADER_FILE_STATUS = 0x08;
    public String messageId;
    public int index; //在多图中的次序
    public int direction;

    public String thumbId;
    public int thumbSize;
    public String thumbPath;
    public int thumbStatus;

    public String fileId;
    public int fileSize;
    public String filePath;
    public int fileStatus;

    public String originId;
    public int originSize;
    public String originPath;

    public boolean hasOrigin;

    public boolean isDownloadingOrigin;
    public int downloadType; //UNDOWNLOAD、DOWNLOADING 或 DOWNLOADING_ORIGIN
    public int currentSize;

    public ImageInfo() {

    }

    public ImageInfo(Context context, PictureInfo info) {
        buildImage(context, info, DirectoryBuilder.DIR_IMAGE);
    }

    public ImageInfo(Context context, PictureInfo info, String dir) {
        buildImage(context, info, dir);
    }

    /**
     * Order matters here: the full image is saved and renamed first, because the thumbnail is then
     * decoded from that saved file at its new filePath. dir is joined to the file name with no
     * separator, so it must already end with one. If saving the full image throws IOException, the
     * method returns with the file fields set and no thumbnail fields touched. If only the
     * thumbnail fails, thumbPath becomes null and thumbSize 0, which makes isThumbExist report
     * false.
     */
    public void buildImage(Context context, PictureInfo info, String dir) {
        //先生成图ID 及缩略图ID
        fileId = CinHelper.getHexUUID();
        thumbId = CinHelper.getHexUUID();
        //生成原图  缩放图片 缓存到本地
        byte[] imageInfo = BitmapUtils.getCompressedImage(context, info.path, 960 * 960);
        fileSize = imageInfo.length;
        // This temporary name uses the random id. The MD5 step below replaces both the id and the
        // path.
        filePath = dir + fileId + ".jpg";
        try {
            //缓存
            File file = new File(filePath);
            // After writing, fileId becomes the MD5 of the stored bytes, and filePath becomes
            // whatever changeFileNameWithMD5 returns for the old path. Later lookups must
            // therefore use the hash, not the UUID generated above.
            FileUtils.saveByteToSDCard(context, file, imageInfo);
            //修改文件名
            fileId = MD5Helper.getFileMD5(file);//设置新的id为md5值。
            filePath = FileUtils.changeFileNameWithMD5(filePath);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        byte[] thumbdInfo = BitmapUtils.getResizedImageData(context, Uri.fromFile(new File(filePath)), 90, 200, 200);
        thumbSize = thumbdInfo.length;
        thumbPath = dir + thumbId + "_Thumb.jpg";
        try {
            //缓存
            File file = new File(thumbPath);
            FileUtils.saveByteToSDCard(context, file, thumbdInfo);
            //修改文件名
            thumbId = MD5Helper.getFileMD5(file);//设置新的id为md5值。
            thumbPath = FileUtils.changeFileNameWithMD5(thumbPath);

        } catch (IOException e) {
            e.printStackTrace();
            thumbPath = null;
            thumbSize = 0;
        }
    }

    public ImageInfo(PictureInfo info, Context context) {
        buildVideo(info, context, DirectoryBuilder.DIR_IMAGE);
    }

    public ImageInfo(PictureInfo info, Context context, String dir) {
        buildVideo(info, context, dir);
    }

    /**
     * fileSize is taken from info.size without reading the file. The file id is the file's MD5
     * when the path exists; otherwise it is a random hex UUID. The thumbnail is one frame from
     * IMControl.getVideoFrame, JPEG-encoded at quality 100, saved and renamed by MD5 as in
     * buildImage. When no frame comes back, thumbId keeps its UUID and the other thumbnail fields
     * are left untouched.
     */
    public void buildVideo(PictureInfo info, Context context, String dir) {
        thumbId = CinHelper.getHexUUID();
        // 先生成文件ID
        fileSize = (int) info.size;
        filePath = info.path;
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            fileId = MD5Helper.getFileMD5(filePath);
        } else {
            fileId = CinHelper.getHexUUID();
        }
        Bitmap mVideoThumbBitmap = IMControl.getVideoFrame(filePath, null);

        if (mVideoThumbBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mVideoThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            thumbSize = bitmapBytes.length;
            thumbPath = dir + thumbId + "_thumb.jpg";
            try {
                File thumbfile = new File(thumbPath);
                FileUtils.saveByteToSDCard(context, thumbfile, bitmapBytes);
                //修改文件名
                thumbId = MD5Helper.getFileMD5(thumbfile);//设置新的id为md5值。
                thumbPath = FileUtils.changeFileNameWithMD5(thumbPath);

            } catch (Exception e) {
                e.printStackTrace();
                thumbPath = null;
                thumbSize = 0;
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sets only the file fields, with the id taken as the MD5 of the file at path. Thumbnail and
     * original fields stay unset.
     */
    public ImageInfo(String path, int fileSize, Context context) {
        this.fileId = MD5Helper.getFileMD5(path);
        this.fileSize = fileSize;
        this.filePath = path;
    }

    /**
     * Ids and sizes only, with no local paths, so isFileExist and isThumbExist return false until
     * paths are assigned.
     */
    public ImageInfo(String fileId, int fileSize, String thumbId, int thumbSize) {
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.thumbId = thumbId;
        this.thumbSize = thumbSize;
    }

    public ImageInfo(MessageMultiple multipleImage) {
        this.messageId = multipleImage.getMessageId();
        this.hasOrigin = multipleImage.hasOriginImage();
        // index is fixed at -1 here rather than taken from the source.
        this.index = -1;
        this.direction = multipleImage.getDirection();
        this.thumbId = multipleImage.getThumbId();
        this.thumbSize = multipleImage.getThumbFileSize();
        this.thumbPath = multipleImage.getThumbPath();
        this.thumbStatus = multipleImage.getThumbStatus();
        this.fileId = multipleImage.getFileId();
        this.fileSize = multipleImage.getFileSize();
        this.filePath = multipleImage.getFilePath();
        this.fileStatus = multipleImage.getFileStatus();
        this.originId = multipleImage.getOriginId();
        this.originSize = multipleImage.getOriginSize();
        this.originPath = multipleImage.getOriginPath();

        // Each original field falls back on its own to the matching file field: a null or empty
        // originId or originPath, or an originSize of 0. isOriginExist then checks the sent file.
        // For example, originSize 0 with fileSize 52000 becomes 52000.
        if (this.originId == null || this.originId != null && this.originId.isEmpty()) {
            this.originId = this.fileId;
        }
        if (this.originSize == 0) {
            this.originSize = this.fileSize;
        }
        if (this.originPath == null || this.originPath != null && this.originPath.isEmpty()) {
            this.originPath = this.filePath;
        }
    }

    /**
     * Same copy and fallback as the MessageMultiple form, but the caller supplies messageId, index
     * and direction.
     */
    public ImageInfo(ClientImageInfo info, String messageId, int index, int direction) {
        this.messageId = messageId;
        this.hasOrigin = info.isOrigin();
        this.index = index;
        this.direction = direction;
        this.thumbId = info.getThumbId();
        this.thumbSize = info.getThumbSize();
        this.thumbPath = info.getThumbPath();
        this.thumbStatus = info.getThumbStatus();

        this.fileId = info.getFileId();
        this.fileSize = info.getFileSize();
        this.filePath = info.getFilePath();
        this.fileStatus = info.getFileStatus();
        this.originId = info.getOriginId();
        this.originSize = info.getOriginSize();
        this.originPath = info.getOriginPath();

        if (this.originId == null || this.originId != null && this.originId.isEmpty()) {
            this.originId = this.fileId;
        }
        if (this.originSize == 0) {
            this.originSize = this.fileSize;
        }
        if (this.originPath == null || this.originPath != null && this.originPath.isEmpty()) {
            this.originPath = this.filePath;
        }
    }

    public boolean isThumbExist() {
        return isFileExist(thumbPath, thumbSize);
    }

    public boolean isFileExist() {
        return isFileExist(filePath, fileSize);
    }

    public boolean isOriginExist() {
        return isFileExist(originPath, originSize);
    }

    /**
     * True only when the path is non-empty, the file exists and its length equals the recorded
     * size exactly. A 52000-byte file recorded as 51999 counts as absent.
     */
    private boolean isFileExist(String path, int fileSize) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return file.length() == fileSize;
    }

    /**
     * Writes the thumbnail and file fields under header types 0x01 to 0x08 in a CinMessage of type
     * 98. Origin fields, messageId, index, direction and download state are not included.
     */
    public byte[] toBlob() {
        CinMessage msg = new CinMessage((byte) 98);
        msg.addHeader(new CinHeader(HEADER_THUMB_ID, thumbId));
        msg.addHeader(new CinHeader(HEADER_THUMB_SIZE, thumbSize));
        msg.addHeader(new CinHeader(HEADER_THUMB_PATH, thumbPath));
        msg.addHeader(new CinHeader(HEADER_THUMB_STATUS, thumbStatus));

        msg.addHeader(new CinHeader(HEADER_FILE_ID, fileId));
        msg.addHeader(new CinHeader(HEADER_FILE_SIZE, fileSize));
        msg.addHeader(new CinHeader(HEADER_FILE_PATH, filePath));
        msg.addHeader(new CinHeader(HEADER_FILE_STATUS, fileStatus));
        return msg.toBytes();
    }

    /**
     * Same headers as toBlob, plus a header of type 10 with value 1.
     */
    public byte[] toVoiceBlob() {
        CinMessage msg = new CinMessage((byte) 98);
        msg.addHeader(new CinHeader(HEADER_THUMB_ID, thumbId));
        msg.addHeader(new CinHeader(HEADER_THUMB_SIZE, thumbSize));
        msg.addHeader(new CinHeader(HEADER_THUMB_PATH, thumbPath));
        msg.addHeader(new CinHeader(HEADER_THUMB_STATUS, thumbStatus));

        msg.addHeader(new CinHeader(HEADER_FILE_ID, fileId));
        msg.addHeader(new CinHeader(HEADER_FILE_SIZE, fileSize));
        msg.addHeader(new CinHeader(HEADER_FILE_PATH, filePath));
        msg.addHeader(new CinHeader(HEADER_FILE_STATUS, fileStatus));

        // 文件类型头：语音
        msg.addHeader(new CinHeader((byte) 10, 1L));
        return msg.toBytes();
    }

    /**
     * Same as toVoiceBlob, except the type-10 header carries 3.
     */
    public byte[] toVideoBlob() {
        CinMessage msg = new CinMessage((byte) 98);
        msg.addHeader(new CinHeader(HEADER_THUMB_ID, thumbId));
        msg.addHeader(new CinHeader(HEADER_THUMB_SIZE, thumbSize));
        msg.addHeader(new CinHeader(HEADER_THUMB_PATH, thumbPath));
        msg.addHeader(new CinHeader(HEADER_THUMB_STATUS, thumbStatus));

        msg.addHeader(new CinHeader(HEADER_FILE_ID, fileId));
        msg.addHeader(new CinHeader(HEADER_FILE_SIZE, fileSize));
        msg.addHeader(new CinHeader(HEADER_FILE_PATH, filePath));
        msg.addHeader(new CinHeader(HEADER_FILE_STATUS, fileStatus));
        // 文件类型头：视频
        msg.addHeader(new CinHeader((byte) 10, 3L));
        return msg.toBytes();
    }

    /**
     * Reads back only the eight header types the writers use. The type-10 header and any other
     * type fall through the switch, and fields with no header keep their current values. Sizes and
     * statuses arrive as 64-bit values and are narrowed to int.
     */
    public void parseFromBlob(CinMessage blob) {
        for (CinHeader header : blob.getHeaders()) {
            switch (header.getType()) {
                case HEADER_THUMB_ID:
                    thumbId = header.getString();
                    break;
                case HEADER_THUMB_SIZE:
                    thumbSize = (int) header.getInt64();
                    break;
                case HEADER_THUMB_PATH:
                    thumbPath = header.getString();
                    break;
                case HEADER_THUMB_STATUS:
                    thumbStatus = (int) header.getInt64();
                    break;
                case HEADER_FILE_ID:
                    fileId = header.getString();
                    break;
                case HEADER_FILE_SIZE:
                    fileSize = (int) header.getInt64();
                    break;
                case HEADER_FILE_PATH:
                    filePath = header.getString();
                    break;
                case HEADER_FILE_STATUS:
                    fileStatus = (int) header.getInt64();
                    break;
            }
        }
    }
}
