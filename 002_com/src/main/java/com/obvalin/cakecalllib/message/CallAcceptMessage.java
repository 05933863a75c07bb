package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.ParcelUtils;
import com.obvalin.cakecalllib.RongCallCommon;

/** "Call accepted" signal (body header 1 = 2), read back by CakeCallUtils. */
public class CallAcceptMessage extends BaseAVMessage {

    private String callId;
    private RongCallCommon.CallMediaType mediaType;

    public CallAcceptMessage() {
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(RongCallCommon.CallMediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public CinMessage getBody() {
        CinMessage cinMessage = new CinMessage((byte) 2);
        cinMessage.addHeader(new CinHeader(HEADER_TYPE, 2L));
        cinMessage.addHeader(new CinHeader(HEADER_MEDIA_TYPE,
                (byte) (mediaType == null ? RongCallCommon.CallMediaType.AUDIO : mediaType).getValue()));
        cinMessage.addHeader(new CinHeader(HEADER_CALLID, callId));
        cinMessage.addHeader(new CinHeader(HEADER_SESSION_TYPE, getSessionValue()));
        cinMessage.addHeader(new CinHeader(HEADER_SESSION_ID, getSessionId()));
        return cinMessage;
    }

    public static final Parcelable.Creator<CallAcceptMessage> CREATOR = new Parcelable.Creator<CallAcceptMessage>() {
        public CallAcceptMessage createFromParcel(Parcel in) {
            return new CallAcceptMessage(in);
        }

        public CallAcceptMessage[] newArray(int size) {
            return new CallAcceptMessage[size];
        }
    };

    public CallAcceptMessage(Parcel in) {
        super(in);
        callId = ParcelUtils.readFromParcel(in);
        mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, callId);
        ParcelUtils.writeToParcel(dest, mediaType == null ? 0 : mediaType.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
