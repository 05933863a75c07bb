package com.obvalin.cakecalllib;

/**
 * 通话呼入回调，在有音视频通话呼入的回调方法内接收音视频通话会话。
 */
public interface IRongReceivedCallListener {
    /**
     * 接收呼入的音视频通话请求。
     *
     * @param session 音视频通话会话实例。
     */
    void onReceivedCall(RongCallSession session);

    /**
     * 呼入时检查音视频权限
     */
    void onCheckPermission(RongCallSession session);
}
