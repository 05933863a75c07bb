/*
 * Routes social messages that arrive over AIDL. When the message has no Event, header 10 holds a
 * local event number: the handler queues a cover upload, a topic's media upload or plain publish,
 * or an image download on the shared data transfer worker. When the message has an Event, the
 * first byte of the Event value chooses a content, list, cover or contact worker, and the message
 * is forwarded as a CinRequest. A new worker is built for every forwarded message.
 */
package com.obvalin.teatalk.core.worker.social;

import com.dalnetix.cinclient.brokers.social.SocialContentBroker;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.social.SocialTopicInfo;

/**
 * 处理由aidl接收过来的socialtext消息
 */
public class SocialAidlHandler {

    public static final int EVENT_SET_COVER = 1;
    public static final int EVENT_SEND_TOPIC = 2;
    public static final int EVENT_DOWNLOAD_IMAGE = 3;
    public static final int EVENT_SEND_VIDEO = 4;

    public void receive(CinMessage msg) {
        if (msg.Event == null) {
            // The 64-bit header value is narrowed to int before the switch. Only the values 1, 2
            // and 3 do any work; 4 and any other value fall through to the break in default.
            int event = (int) msg.getHeader((byte) 10).getInt64();
            switch (event) {
                case EVENT_SET_COVER: {
                    String fileId = msg.getHeader((byte) 7).getString();
                    // The cast to int keeps only the low 32 bits of the size header.
                    int fileSize = (int) msg.getHeader((byte) 22).getInt64();
                    String path = msg.getHeader((byte) 5).getString();
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                            .appendSocialCoverToUpload(path, fileSize, fileId);
                }
                break;
                case EVENT_SEND_TOPIC: {
                    String topicId = msg.getHeader((byte) 5).getString();
                    // The topic must already be stored locally under this id, because its fields
                    // are read without a null check.
                    SocialTopicInfo topicInfo = SocialTopicInfoDAO.get(CoreContext.getInstance().getContext()
                            .getContentResolver(), topicId, true);
                    // Media types are checked in a fixed order: images, then video, then voice,
                    // then forward. Only the first one present is queued. For example, a topic
                    // with both images and a voice clip queues only the image upload, through the
                    // (0, 1) call.
                    if (topicInfo.imageInfos != null && !topicInfo.imageInfos.isEmpty()) {
                        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                                .appendSocialTopicToUpload(topicInfo, 0, 1);
                    } else if (topicInfo.videoInfo != null) {
                        //视频上传一个缩略图，一个视频文件
                        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                                .appendSocialTopicToUpload(topicInfo, -1, 6);
                        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                                .appendSocialTopicToUpload(topicInfo, -1, 4);
                    } else if (topicInfo.voiceInfo != null) {
                        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                                .appendSocialTopicToUpload(topicInfo, -2, 5);
                    } else if (topicInfo.messageForward != null){
                        // 转发
                        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                                .appendSocialTopicToUpload(topicInfo, -3, 7);
                    } else {
                        // With no media at all, the topic is published at once, and the local
                        // topicId travels with the request as its object.
                        new SocialContentWorker().sendRequestWithObj(SocialContentBroker.publishTopic(topicInfo.visibleType, topicInfo.atUserIds, topicInfo.getRequestBodys()), topicId);
                    }
                }
                break;
                case EVENT_DOWNLOAD_IMAGE: {
                    String thumbId = msg.getHeader((byte) 5).getString();
                    long sendtime = 0;
                    // Here header 22 is optional. When it is absent, the send time stays 0 and is
                    // passed as 0 below.
                    if (msg.getHeader((byte) 22) != null) {
                        sendtime = msg.getHeader((byte) 22).getInt64();
                    }
                    String fileId = msg.getHeader((byte) 7).getString();
                    String thumbPath = msg.getHeader((byte) 18).getString();
                    int fileSize = (int) msg.getHeader((byte) 19).getInt64();
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                            .appendSocialImageToDownload(thumbId, (int) sendtime, fileId, fileSize, thumbPath);
                }
                break;
                case EVENT_SEND_VIDEO:{
                }
                default:
                    break;
            }
        } else {
            // Only the first byte of the Event value is used. Command bytes not listed below, such
            // as 11 to 32 or 37, match no case and the message is dropped.
            byte cmd = msg.Event.getValue()[0];
            switch (cmd) {
                // 动态内容相关命令
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // The cast assumes that every message carrying an Event is a CinRequest; any
                    // other subclass would throw ClassCastException here.
                    new SocialContentWorker().sendRequest((CinRequest) msg);
                    break;
                // 动态列表相关命令
                case 7:
                case 8:
                    new SocialListWorker().sendRequest((CinRequest) msg);
                    break;
                // 封面相关命令
                case 9:
                case 10:
                    new SocialCoverWorker().sendRequest((CinRequest) msg);
                    break;
                // 好友相关命令
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                case 39:
                    new SocialContactWorker().sendRequest((CinRequest) msg);
                    break;
            }
        }
    }
}
