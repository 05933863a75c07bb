package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.ParcelUtils;
import com.obvalin.cakecalllib.RongCallCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * "Members changed" signal of a multi-party call (body header 1 = 5): the users added or removed
 * (headers 4), the kind of change (header 5), call id, media and domain.
 */
public class CallModifyMemberMessage extends BaseAVMessage {

    private String callId;
    private String callDomain;
    private String extra;
    private RongCallCommon.CallEngineType engineType;
    private RongCallCommon.CallMediaType mediaType;
    private RongCallCommon.CallModifyMemType modifyMemType;
    private List<Long> invitedList = new ArrayList<Long>();
    private boolean hasSelf;

    public CallModifyMemberMessage() {
    }

    public String getCallId() { return callId; }
    public void setCallId(String callId) { this.callId = callId; }
    public String getCallDomain() { return callDomain; }
    public void setCallDomain(String callDomain) { this.callDomain = callDomain; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public RongCallCommon.CallEngineType getEngineType() { return engineType; }
    public void setEngineType(RongCallCommon.CallEngineType engineType) { this.engineType = engineType; }
    public RongCallCommon.CallMediaType getMediaType() { return mediaType; }
    public void setMediaType(RongCallCommon.CallMediaType mediaType) { this.mediaType = mediaType; }
    public RongCallCommon.CallModifyMemType getModifyMemType() { return modifyMemType; }
    public void setModifyMemType(RongCallCommon.CallModifyMemType type) { this.modifyMemType = type; }
    public List<Long> getInvitedList() { return invitedList; }

    public void setInvitedList(List<Long> list) {
        invitedList = list == null ? new ArrayList<Long>() : list;
    }

    /** True when this user is among the invited. */
    public boolean getHasSelf() { return hasSelf; }
    public void setHasSelf(boolean hasSelf) { this.hasSelf = hasSelf; }

    @Override
    public CinMessage getBody() {
        CinMessage cinMessage = new CinMessage((byte) 2);
        cinMessage.addHeader(new CinHeader(HEADER_TYPE, 5L));
        cinMessage.addHeader(new CinHeader(HEADER_MEDIA_TYPE,
                (byte) (mediaType == null ? RongCallCommon.CallMediaType.AUDIO : mediaType).getValue()));
        cinMessage.addHeader(new CinHeader(HEADER_CALLID, callId));
        cinMessage.addHeader(new CinHeader(HEADER_MODIFY_MEMBER_TYPE,
                (byte) (modifyMemType == null ? RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD : modifyMemType).getValue()));
        if (callDomain != null) {
            cinMessage.addHeader(new CinHeader(HEADER_CALL_DOMAIN, callDomain));
        }
        cinMessage.addHeader(new CinHeader(HEADER_SESSION_TYPE, getSessionValue()));
        cinMessage.addHeader(new CinHeader(HEADER_SESSION_ID, getSessionId()));
        for (Long id : invitedList) {
            cinMessage.addHeader(new CinHeader(HEADER_INVITE_USERID, id.longValue()));
        }
        return cinMessage;
    }

    public static final Parcelable.Creator<CallModifyMemberMessage> CREATOR =
            new Parcelable.Creator<CallModifyMemberMessage>() {
                public CallModifyMemberMessage createFromParcel(Parcel in) {
                    return new CallModifyMemberMessage(in);
                }

                public CallModifyMemberMessage[] newArray(int size) {
                    return new CallModifyMemberMessage[size];
                }
            };

    public CallModifyMemberMessage(Parcel in) {
        super(in);
        callId = ParcelUtils.readFromParcel(in);
        callDomain = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        invitedList = ParcelUtils.readListFromParcel(in, Long.class);
        mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
        modifyMemType = RongCallCommon.CallModifyMemType.valueOf(ParcelUtils.readIntFromParcel(in));
        int engine = ParcelUtils.readIntFromParcel(in);
        engineType = engine < 0 ? null : RongCallCommon.CallEngineType.values()[engine];
        hasSelf = ParcelUtils.readIntFromParcel(in) == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, callId);
        ParcelUtils.writeToParcel(dest, callDomain);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeListToParcel(dest, invitedList);
        ParcelUtils.writeToParcel(dest, mediaType == null ? 0 : mediaType.getValue());
        ParcelUtils.writeToParcel(dest, modifyMemType == null ? 0 : modifyMemType.getValue());
        ParcelUtils.writeToParcel(dest, engineType == null ? -1 : engineType.ordinal());
        ParcelUtils.writeToParcel(dest, hasSelf ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
