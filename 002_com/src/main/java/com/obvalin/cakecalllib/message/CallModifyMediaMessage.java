/*
 * Requests a change of media type within a call, carrying the call id and the new media type.
 * getBody sends type value 4, the media type, the call id, and then the session type and id from
 * BaseAVMessage. After the base fields, the parcel holds callId and then the media type as an int,
 * which valueOf turns back into an enum value. mediaType must be set before getBody or
 * writeToParcel, since both read its value.
 */
package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.ParcelUtils;
import com.obvalin.cakecalllib.RongCallCommon;

public class CallModifyMediaMessage extends BaseAVMessage {
	private static final String TAG = "CallModifyMediaMessage";
	private String callId;
	private RongCallCommon.CallMediaType mediaType;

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

	public CinMessage getBody() {
		CinMessage cinMessage = new CinMessage((byte) 2);
		CinHeader cinHeader = new CinHeader(HEADER_TYPE,
				4L);
		cinMessage.addHeader(cinHeader);

		cinHeader = new CinHeader(HEADER_MEDIA_TYPE, (byte) mediaType.getValue());
		cinMessage.addHeader(cinHeader);
		
		cinHeader = new CinHeader(HEADER_CALLID, callId);
		cinMessage.addHeader(cinHeader);
		
		// For instance, a stored session type of 8 is sent as 3, as mapped by getSessionValue.
		cinHeader = new CinHeader(HEADER_SESSION_TYPE, getSessionValue());
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_SESSION_ID, getSessionId());
		cinMessage.addHeader(cinHeader);

		return cinMessage;
	}
	
	public static final Parcelable.Creator<CallModifyMediaMessage> CREATOR = new Parcelable.Creator<CallModifyMediaMessage>() {
		public CallModifyMediaMessage createFromParcel(Parcel in) {
			return new CallModifyMediaMessage(in);
		}

		public CallModifyMediaMessage[] newArray(int size) {
			return new CallModifyMediaMessage[size];
		}
	};

	/**
	 * Must read callId before the media type, the order writeToParcel writes them in; reading them
	 * the other way round would misread both.
	 */
	public CallModifyMediaMessage(Parcel in) {
		super(in);
		callId = ParcelUtils.readFromParcel(in);
		mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
	}
	
	public CallModifyMediaMessage() {
		
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelUtils.writeToParcel(dest, callId);
		ParcelUtils.writeToParcel(dest, mediaType.getValue());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
