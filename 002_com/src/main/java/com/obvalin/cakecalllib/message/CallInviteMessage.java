/*
 * Describes a call invitation: the call id and domain, the media type, the invited user ids, an
 * engine type and an extra string. getBody builds a CinMessage with type value 1, the media type,
 * the call id, the call domain, and the session type and id, then adds one HEADER_INVITE_USERID
 * header per invited id. The Parcel constructor and writeToParcel mirror each other after the
 * BaseAVMessage fields. mediaType must be set before getBody or writeToParcel, since both read its
 * value.
 */
package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.ParcelUtils;
import com.obvalin.cakecalllib.RongCallCommon;

import java.util.Iterator;
import java.util.List;

public class CallInviteMessage extends BaseAVMessage {
	private static final String TAG = "CallInviteMessage";
	private String callId;
	private String callDomain;

	private RongCallCommon.CallEngineType engineType;
	private String extra;

	private List<Long> inviteUserIds;
	private RongCallCommon.CallMediaType mediaType;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getCallDomain() {
		return callDomain;
	}
	
	public void setCallDomain(String callDomain) {
		this.callDomain = callDomain;
	}
	
	public RongCallCommon.CallEngineType getEngineType() {
		return engineType;
	}

	public void setEngineType(RongCallCommon.CallEngineType engineType) {
		this.engineType = engineType;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public List<Long> getInviteUserIds() {
		return inviteUserIds;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, unlike setToList in the base class, so
	 * later changes to that list show up in getBody and the parcel.
	 */
	public void setInviteUserIds(List<Long> inviteUserIds) {
		this.inviteUserIds = inviteUserIds;
	}

	public RongCallCommon.CallMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(RongCallCommon.CallMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public CinMessage getBody() {
		CinMessage cinMessage = new CinMessage((byte) 2);
		CinHeader cinHeader = new CinHeader(HEADER_TYPE, 1L);
		cinMessage.addHeader(cinHeader);

		// Only the low byte of the media type value goes into the header.
		cinHeader = new CinHeader(HEADER_MEDIA_TYPE, (byte) mediaType.getValue());
		cinMessage.addHeader(cinHeader);
		
		cinHeader = new CinHeader(HEADER_CALLID, callId);
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_CALL_DOMAIN, callDomain);
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_SESSION_TYPE, getSessionValue());
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_SESSION_ID, getSessionId());
		cinMessage.addHeader(cinHeader);
		
		// A null list adds no invite headers. Otherwise ids are added in list order, so a list [5,
		// 9] gives two HEADER_INVITE_USERID headers, 5 then 9.
		if (inviteUserIds != null) {
			Iterator<Long> iterator = inviteUserIds.iterator();
			while (iterator.hasNext()) {
				Long userId = iterator.next();
				cinHeader = new CinHeader(HEADER_INVITE_USERID, userId.longValue());
				cinMessage.addHeader(cinHeader);
			}
		}

		return cinMessage;
	}
	
	public static final Parcelable.Creator<CallInviteMessage> CREATOR = new Parcelable.Creator<CallInviteMessage>() {
		public CallInviteMessage createFromParcel(Parcel in) {
			return new CallInviteMessage(in);
		}
		
		public CallInviteMessage[] newArray(int size) {
			return new CallInviteMessage[size];
		}
	};
	
	/**
	 * After the base fields, the read order is callId, callDomain, extra, inviteUserIds, media
	 * type, engine type name. extra and engine type travel only in the parcel, never in the body.
	 */
	public CallInviteMessage(Parcel in) {
		super(in);
		callId = ParcelUtils.readFromParcel(in);
		callDomain = ParcelUtils.readFromParcel(in);
		extra = ParcelUtils.readFromParcel(in);
		inviteUserIds = ParcelUtils.readListFromParcel(in, Long.class);
		mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
		String engineTypeName = ParcelUtils.readFromParcel(in);
		// A null name stays null. Any other name is turned back into a constant by valueOf,
		// pairing with the name() string written by writeToParcel.
		engineType = engineTypeName == null ? null : RongCallCommon.CallEngineType.valueOf(engineTypeName);
	}

	public CallInviteMessage() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelUtils.writeToParcel(dest, callId);
		ParcelUtils.writeToParcel(dest, callDomain);
		ParcelUtils.writeToParcel(dest, extra);
		ParcelUtils.writeListToParcel(dest, inviteUserIds);
		ParcelUtils.writeToParcel(dest, mediaType.getValue());
		// The engine type is stored by name, and null is written for an unset engine so the
		// constructor can restore null.
		ParcelUtils.writeToParcel(dest, engineType == null ? null : engineType.name());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
