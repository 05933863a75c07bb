package com.dalnetix.cinclient;

import java.util.HashMap;
import java.util.List;

/** Callbacks of the CIN client for real-time meeting notifications (method 28). */
public interface CinClientRtmEvent {

    void onInvited(String sessionId, long source, String title, String remark, long inviter, long confId,
            boolean isPublic, long expiry, String confName, int type);

    void onInvitedUsers(String sessionId, long confId, List<Long> users);

    void onKickMenber(String sessionId, long member, long confId);

    void onSwitchNegotiation(String sessionId, long source, boolean sw);

    void onSwitchNegotiationResp(String sessionId, long source, boolean sw, boolean state);

    void onUserEnter(String sessionId, long confId, long userId);

    void onUserOnShow(String sessionId, long confId, boolean isVideo);

    void onKeepOrReturnSession(String sessionId, long confId, boolean keep);

    void onSwitchDevice(String sessionId, long confId, boolean isPhone);

    void onDeleteSession(String sessionId, long confId);

    void onSentPackageCount(String sessionId, long member, long count);

    void onPeerBusy(String sessionId, long confId, int state);

    void onWaitedSession(String sessionId, long from, String otherNumber, String otherName, long to, String name,
            long confId, long confState, long confType);

    void onSpeakPermissionChanged(String sessionId, HashMap<Long, Boolean> map);
}
