/*
 * Acts as the default audio/video call module behind AVProxy.CakeAVModule. It turns proxy requests
 * into Intents that open CakeCallActivity: an outgoing call carries the invited user ids, and an
 * incoming call carries a RongCallSession. Queries about the current call, the engines and the
 * server go straight to the RongCallClient instance for the given Context. For incoming calls, the
 * registered AVProxy call listener, if any, is told after the activity has been started.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obvalin.cakecalllib.BaseAVService;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.proxy.AVProxy;

import java.util.List;
import java.util.Set;

public class ModuleService extends BaseAVService implements AVProxy.CakeAVModule {
    // 通话最大支持人数
    public static final int MAX_AUDIO_MEMBER_COUNT = 6;
    public static final int MAX_VIDEO_MEMBER_COUNT = 6;

    /**
     * Maps a media type to its member cap. Both known types give 6, and any other value falls
     * through to 6 as well. A null type throws NullPointerException from the switch.
     */
    public static int getMaxMemberCountByType(RongCallCommon.CallMediaType mediaType) {
        switch (mediaType) {
            case AUDIO:
                return MAX_AUDIO_MEMBER_COUNT;
            case VIDEO:
                return MAX_VIDEO_MEMBER_COUNT;
        }
        return 6;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean isDefaultModule() {
        return true;
    }

    @Override
    public int getMaxMemberCount(int mediaType) {
        return getMaxMemberCountByType(RongCallCommon.CallMediaType.valueOf(mediaType));
    }

    @Override
    public int isCalling(Context context) {
        // Returns 0 when the client has no current session; otherwise it returns the int value of
        // the session's media type.
        RongCallSession session = RongCallClient.getInstance(context).getCallSession();
        if (session == null) {
            return 0;
        }
        return session.getMediaType().getValue();
    }

    @Override
    public void startSingleCall(Context context, long userId, boolean audioOnly) {
        // A one-to-one call uses conversation type 0 and passes the single user both as the only
        // invited user and as the target id.
        startCall(context, 0, new long[]{userId}, userId,
                audioOnly ? RongCallCommon.CallMediaType.AUDIO : RongCallCommon.CallMediaType.VIDEO);
    }

    @Override
    public void startMultiCall(Context context, long targetId, int conversationType, List<Long> userIdList, boolean audioOnly) {
        // Unboxes the list into a long array for the Intent extra, so [5, 9] becomes {5, 9}; a
        // null element throws NullPointerException during unboxing.
        long[] ids = new long[userIdList.size()];
        for (int i = 0; i < userIdList.size(); i++) {
            ids[i] = userIdList.get(i);
        }
        startCall(context, conversationType, ids, targetId, audioOnly ? RongCallCommon.CallMediaType.AUDIO : RongCallCommon.CallMediaType.VIDEO);
    }

    @Override
    public int switchEngine(Context context, String engineName) {
        return RongCallClient.getInstance(context).switchEngine(engineName);
    }

    @Override
    public Set<String> getAllEngineName(Context context) {
        return RongCallClient.getInstance(context).getAllEngineName();
    }

    @Override
    public String getCurrentEngineName(Context context) {
        return RongCallClient.getInstance(context).getCurrentEngineName();
    }

    @Override
    public String getServer(Context context) {
        return RongCallClient.getInstance(context).getServer();
    }

    @Override
    public void onReceiveCall(Context context, Bundle bundle) {
        // Reads the session parcelable stored under "session". The permission-check entry point
        // below does the same but passes true for checkPermissions.
        receiveCall(context, (RongCallSession) bundle.getParcelable("session"), false);
    }

    @Override
    public void onCheckPermission(Context context, Bundle bundle) {
        receiveCall(context, (RongCallSession) bundle.getParcelable("session"), true);
    }

    private void receiveCall(Context context, RongCallSession sessionProfile, boolean startForCheckPermissions) {
        Trace.T("ModuleService= receiveCall===startForCheckPermissions==" + startForCheckPermissions);
        // The session travels as the extra "callSession". A null session throws
        // NullPointerException when its media type is read below, before any activity is started.
        Intent intent = new Intent(context, CakeCallActivity.class);
        intent.putExtra("callSession", sessionProfile);
        intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
        if (startForCheckPermissions) {
            intent.putExtra("checkPermissions", true);
        } else {
            intent.putExtra("checkPermissions", false);
        }
        intent.putExtra("mediaType", sessionProfile.getMediaType());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context such as a
        // service, and setPackage keeps the intent inside this application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);

        // The listener is told only after the call screen is launched, and this step is skipped
        // when no listener is registered.
        if (AVProxy.getCallListener() != null) {
            AVProxy.getCallListener().onReceiveCall(context, sessionProfile.getTargetId(), sessionProfile.getMediaType().getValue());//通知音视频来电
        }
    }

    private void startCall(Context context, int conversationType, long[] invitedUsers, long targetId, RongCallCommon.CallMediaType mediaType) {
        Intent intent = new Intent(context, io.rong.imkit.CakeCallActivity.class);
        intent.putExtra("conversationType", conversationType);
        intent.putExtra("targetId", targetId);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("invitedUsers", invitedUsers);
        // Uses the same launch flags as the incoming path, but with the outgoing action and the
        // invited ids instead of a session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
