/*
 * Holds the fields every call message shares and the header tags subclasses use to build their
 * CinMessage in getBody. Subclasses call this Parcel constructor and writeToParcel first and then
 * handle their own fields, so the base fields always lead the parcel. getSessionValue gives the
 * number that subclasses put under HEADER_SESSION_TYPE.
 */
package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAVMessage implements Parcelable {
	public static final byte HEADER_TYPE = 0x01;
	public static final byte HEADER_MEDIA_TYPE = 0x02;
	public static final byte HEADER_CALLID = 0x03;
	public static final byte HEADER_INVITE_USERID = 0x04;
	public static final byte HEADER_MODIFY_MEMBER_TYPE = 0x05;
	public static final byte HEADER_SESSION_TYPE = 0x06;
	public static final byte HEADER_SESSION_ID = 0x07;
	public static final byte HEADER_HANGUP_REASON = 0x08;
	public static final byte HEADER_LOCATION_AVAILABLE = 0x09;
	public static final byte HEADER_LOCATION_ADDRESS = 0x10;
	public static final byte HEADER_LOCATION_LATITUDE = 0x11;
	public static final byte HEADER_LOCATION_LONGITUDE = 0x12;
	public static final byte HEADER_LOCATION_REQUEST_TYPE = 0x13;
	public static final byte HEADER_CALL_DOMAIN = 0x14;

	private String messageId;
	
	private long sender;
	/**
	 * Starts empty rather than null. setToList refills this same list, while the Parcel
	 * constructor replaces it with the list read from the parcel.
	 */
	private List<Long> toList = new ArrayList<Long>();
	private int sessionType;
	private long sessionId;
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public String getMessageId() {
		return this.messageId;
	}
	
	public void setSender(long sender) {
		this.sender = sender;
	}
	
	public long getSender() {
		return this.sender;
	}
	
	/**
	 * Copies the given ids into the held list, so later changes to the caller's list do not show
	 * here. A null argument leaves the current ids untouched.
	 */
	public void setToList(List<Long> toList) {
		if (toList != null) {
			this.toList.clear();
			this.toList.addAll(toList);
		}
	}
	
	public List<Long> getToList() {
		return this.toList;
	}
	
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
	
	public int getSessionType() {
		return this.sessionType;
	}
	
	// Maps the local session type to the value sent in the session type header
	public int getSessionValue() {
		// For example, session type 8 yields 3, and an unlisted type such as 1 yields 0.
		switch (sessionType) {
		case 0:
			return 1;
		case 2:
			return 2;
		case 8:
			return 3;
		default:
			return 0;
		}
	}
	
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	
	public long getSessionId() {
		return this.sessionId;
	}
	
	public boolean needSyncToOtherDevice() {
		return false;
	}
	
	public abstract CinMessage getBody();
	
	public BaseAVMessage() {
	}

	/**
	 * Reads in the exact order writeToParcel writes: sender, toList, sessionType, sessionId,
	 * messageId. Changing one side alone misaligns every field after it, including subclass
	 * fields.
	 */
	public BaseAVMessage(Parcel in) {
		sender = in.readLong();
		toList = in.readArrayList(Long.class.getClassLoader());
		sessionType = in.readInt();
		sessionId = in.readLong();
		messageId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(sender);
		dest.writeList(toList);
		dest.writeInt(sessionType);
		dest.writeLong(sessionId);
		dest.writeString(messageId);
	}
}
