package com.obvalin.cakecalllib;

/** Events that a media engine (IRongCallEngine) reports to the call manager. */
public interface IRongCallEngineListener {

    /** This user is in the media channel. */
    void onJoinChannelSuccess(String channel, long userId);

    void onLeaveChannelSuccess();

    /** Another user's media arrived in the channel. */
    void onUserJoined(long userId);

    void onUserOffline(long userId);

    /** A user switched the camera off (muted true) or on. */
    void onRemoteVideoMuted(String userId, boolean muted);

    void onWhiteBoardURL(String url);

    /** The local video could not be set up. */
    void onInitVideoError();

    void onError(int errorCode);
}
