package com.obvalin.cakecalllib;

/**
 * 录制事件回调，用以接收音视频通话录制过程中触发的事件。
 *
 */
public interface IRongCallRecordListener {
    /**
     * 触发服务器开始显式录制。
     * @param errorCode
     */
    void onServerStartRecording(RongCallCommon.ServerRecordingErrorCode errorCode);

    /**
     * 触发服务器停止显式录制。
     * @param errorCode
     */
    void onServerStopRecording(RongCallCommon.ServerRecordingErrorCode errorCode);

    /**
     * 服务器保存完录制音视频后推送给用户录制是否成功的结果。
     * @param successful
     * @param errorCode
     */
    void onServerFetchRecordingStatus(boolean successful, RongCallCommon.ServerRecordingErrorCode errorCode);

}
