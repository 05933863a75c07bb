package com.dalnetix.cinclient;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Callbacks of the CIN client for received chat messages and message-related replies. */
public interface CinClientMessageEvent {

    void textMessageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content, boolean isBurn);
    void textMessageReceivedWithAt(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content, boolean atMe, String atUserIds);
    void cardMessageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, long extensionId, String name, String mobileNum, String cardInfo, String photoId, String filePath);
    void locationMessageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, long longitude, long latitude, String thumbnailId, int thumbnailSize, String address);
    void imageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, ClientImageInfo imageInfo, boolean isBurn);
    void voiceReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId, int fileSize, int rate, int totalTime, boolean isBurn);
    void fileReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId, int fileSize, String fileName);
    void videoReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId, int fileSize, String fileName, String thumbnailId, int thumbSize);
    void multiImgReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, List<ClientImageInfo> imgInfos);
    void emoticonReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content, String emoticonId, int emoticonSize, int width, int height, String thumbnailId, int thumbnailSize);
    void freeSMSMessageReceived(long from, long to, String numberList, byte[] messageId, long status, long sequenceId, long timestamp, String content);
    void eutSystemNotificationReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content);
    void typingReceived(long from);
    void readReplyReceived(long from);
    void replyReceived(long chatId, long sequenceId, boolean isRead);
    void dataDownloadReceived(String fileId, byte[] data);
    void userDefinedFileReceived(boolean isGroup, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId, int fileSize, String fileName);
    void userDefinedMessageReceived(boolean isGroup, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content);
    void PlainTextReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String headline, long date, String summary, String url, String imageTextId);
    void ImageTextReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, ArrayList<ImageTextEntity> imageTextList);
    void ForwardReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String headline, String imageId, long imageSize, String imageTitle, long platformId, String platformName, long imageTextType, String url, String imageTextId);
    void outLinkReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, byte type, String title, long size, String shareUrl, String shareType, String content, String imgId, String shareFrom);
    void publicOutLinkReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, byte type, String title, long size, String shareUrl, String shareType, String friendCircle);
    void EMailPublicReceived(int sessionType, long from, long to, String title, String digest, byte[] messageId, long sequenceId, long timestamp, String imgId, boolean isattach, String attachname, String attachsize, String content, Map<String, String> mail_content_m);
    void unsupportMessageRecved(long from, CinMessage message);
    void billNotificationsReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, String content);
    void eutMeetingNotificationReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, long notifyType, long meetingId, String content);
    void organizeNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content, long inviteId, String inviteName, String organizeName);
    void organizeNotifyLeave(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content);
    void organizeNotifyDiss(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content);
    void organizeRejectNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String organizeName, String content);
    void organizeApplyNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, long inviteId, String content, String inviteName, String organizeName);
    void organizeRefuseNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String organizeName, String content);
    void richtextReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content, List<ClientImageInfo> imageList, boolean isBurn, String extra);
    void organizeAcessNotify(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content);
    void entNotifyReceived(byte ntf_type, List attrs);
}
