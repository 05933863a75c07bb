/*
 * Abstracts a video-call engine behind one contract: server setup, per-session call ids, login and
 * logout hooks, navigation messages, renderer views, local and remote video, audio and camera
 * controls, channels and teardown. create supplies the Context, device id and
 * IRongCallEngineListener. Call ids come back through ICallIdListener and snapshots through
 * ICaptureBitmapListener. Most control methods return an int status.
 */
package com.obvalin.cakecalllib;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

public interface IRongCallEngine {
    
    String getServer();
    void initServerUrl();
    
    void requestWhiteBoardURL();
    
    void create(Context context, String deviceId, IRongCallEngineListener listener);
    
    /**
     * The id arrives through callIdListener rather than as a return value, so callers must act
     * inside onGetId.
     */
    void getCallId(String sessionId, ICallIdListener callIdListener);
    
    void onCakeLogin(Context context);
    
    void onCakeLogout(Context context);
    
    String getName(Context context);
    
    boolean isDefault(Context context);

    void onGetNavInfo(CinMessage cinNavMessage);
    
    SurfaceView createRendererView(Context context);

    void addViewToLayout(RelativeLayout layout, SurfaceView view, int role, boolean local, long user);

    void setupLocalVideo(SurfaceView view);

    void setupRemoteVideo(SurfaceView remoteSurfaceView, String rongToken);

    int setVideoProfile(int profile);

    int setEnableSpeakerphone(boolean enabled);

    boolean isSpeakerphoneEnabled();

    int switchCamera();
    
    /**
     * The snapshot is handed to listener, not returned.
     */
    void captureBitmap(SurfaceView remoteSurfaceView, ICaptureBitmapListener listener);

    int muteLocalVideoStream(boolean muted);

    boolean isLocalVideoStreamMute();

    int muteLocalAudioStream(boolean muted);

    boolean isLocalAudioStreamMute();

    int joinChannel(String cToken, String rToken, String channel);

    int leaveChannel();

    void destroy();

    void createChannel(String destUserId, String callId, String callInfo);
}
