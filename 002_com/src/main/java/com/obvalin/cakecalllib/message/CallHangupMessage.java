/*
 * Describes the end of a call by carrying the call id, the disconnect reason and the media type,
 * building a CinMessage body from them and round-tripping them through a Parcel. getBody writes
 * the type header with value 3, then the call id, the session type and id from BaseAVMessage, the
 * media type and the hangup reason. needSyncToOtherDevice returns true here, unlike the base
 * default. getBody and writeToParcel both dereference mediaType and hangupReason, so both must be
 * set before either is called.
 */
package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.ParcelUtils;
import com.obvalin.cakecalllib.RongCallCommon;

public class CallHangupMessage extends BaseAVMessage {
	private static final String TAG = "CallHangupMessage";
	private String callId;
	private RongCallCommon.CallDisconnectedReason hangupReason;
	private RongCallCommon.CallMediaType mediaType;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public RongCallCommon.CallDisconnectedReason getHangupReason() {
		return hangupReason;
	}

	public void setHangupReason(RongCallCommon.CallDisconnectedReason hangupReason) {
		this.hangupReason = hangupReason;
	}

	public RongCallCommon.CallMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(RongCallCommon.CallMediaType mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public boolean needSyncToOtherDevice() {
		return true;
	}

	@Override
	public CinMessage getBody() {
		CinMessage cinMessage = new CinMessage((byte) 2);
		CinHeader cinHeader = new CinHeader(HEADER_TYPE, 3L);
		cinMessage.addHeader(cinHeader);
		
		cinHeader = new CinHeader(HEADER_CALLID, callId);
		cinMessage.addHeader(cinHeader);
		// getSessionValue maps the stored session type, so type 2 stays 2 and type 0 becomes 1.
		cinHeader = new CinHeader(HEADER_SESSION_TYPE, getSessionValue());
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_SESSION_ID, getSessionId());
		cinMessage.addHeader(cinHeader);
		
		// The media type's int value is narrowed to a byte here, while the parcel keeps it as a
		// full int.
		cinHeader = new CinHeader(HEADER_MEDIA_TYPE, (byte) mediaType.getValue());
		cinMessage.addHeader(cinHeader);

		cinHeader = new CinHeader(HEADER_HANGUP_REASON,
				hangupReason.getValue());
		cinMessage.addHeader(cinHeader);
		return cinMessage;
	}
	
	public static final Parcelable.Creator<CallHangupMessage> CREATOR = new Parcelable.Creator<CallHangupMessage>() {
		public CallHangupMessage createFromParcel(Parcel in) {
			return new CallHangupMessage(in);
		}

		public CallHangupMessage[] newArray(int size) {
			return new CallHangupMessage[size];
		}
	};

	/**
	 * Reads after the base fields: callId, then the reason and the media type as ints that valueOf
	 * turns back into enum values, matching writeToParcel's order.
	 */
	public CallHangupMessage(Parcel in) {
		super(in);
		callId = ParcelUtils.readFromParcel(in);
		hangupReason = RongCallCommon.CallDisconnectedReason.valueOf(ParcelUtils.readIntFromParcel(in));
		mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
	}

	public CallHangupMessage() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelUtils.writeToParcel(dest, callId);
		ParcelUtils.writeToParcel(dest, hangupReason.getValue());
		ParcelUtils.writeToParcel(dest, mediaType.getValue());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
