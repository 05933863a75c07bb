/*
 * Holds the state of one call, including participants, ids, timing, media type, recording and
 * location flags and a cached message, and carries it between components as a Parcelable. The
 * Parcel constructor, reached through CREATOR, reads fields in exactly the order writeToParcel
 * writes them, so the two must be changed together. getLocalVideo and setLocalVideo find the local
 * user's entry by matching each profile's id against selfUserId, so selfUserId and the participant
 * list must both be set before either is called.
 */
package com.obvalin.cakecalllib;

import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceView;

import com.obvalin.cakecalllib.message.BaseAVMessage;

import java.util.List;

/**
 * 通话类
 */
public class RongCallSession implements Parcelable {

	/**
	 * Participant profiles. setParticipantUserList stores the caller's list reference directly,
	 * and getParticipantProfileList returns that same list.
	 */
	private List<CallUserProfile> usersProfileList;
	/**
	 * Not written to or read from the Parcel, so a session rebuilt through CREATOR has this field
	 * null.
	 */
	private RongCallCommon.CallEngineType engineType;
	private long targetId;
	private int conversationType;
	private long selfUserId;
	private long inviterUserId;
	private long callerUserId;
	private long activeTime;
	private String callDomain = "";
	private long startTime;
	private boolean isRecording;
	private long endTime;
	private String callId;
	private String dynamicKey;
	private RongCallCommon.CallMediaType mediaType;
	/**
	 * An android.os.Message kept with the session. Only its what and obj fields survive
	 * parcelling, and obj is read back as a BaseAVMessage.
	 */
	private Message cachedMsg;
	private int state;
	private String extra;
	private boolean showLocation;
	private long mainPreviewUserId;
	private  String whiteboardUrl;

	/**
	 * Reads values in the same sequence writeToParcel wrote them. activeTime and callerUserId
	 * appear twice in that sequence, so each is read twice and the second read sets the field.
	 */
	public RongCallSession(Parcel in) {
		activeTime = ParcelUtils.readLongFromParcel(in);
		// A flag of 1 means writeToParcel found a cached message and wrote its what and obj next.
		// A flag of 0 means nothing follows, so cachedMsg stays null.
		if (ParcelUtils.readIntFromParcel(in) == 1) {
			cachedMsg = Message.obtain();
			cachedMsg.what = ParcelUtils.readIntFromParcel(in);
			cachedMsg.obj = ParcelUtils.readFromParcel(in, BaseAVMessage.class);
		}
		callId = ParcelUtils.readFromParcel(in);
		callDomain = ParcelUtils.readFromParcel(in);
		callerUserId = ParcelUtils.readLongFromParcel(in);
		conversationType = ParcelUtils.readIntFromParcel(in);
		dynamicKey = ParcelUtils.readFromParcel(in);
		targetId = ParcelUtils.readLongFromParcel(in);
		// The media type travels as its int value and is turned back into the enum here.
		mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
		startTime = ParcelUtils.readLongFromParcel(in);
		activeTime = ParcelUtils.readLongFromParcel(in);
		endTime = ParcelUtils.readLongFromParcel(in);
		selfUserId = ParcelUtils.readLongFromParcel(in);
		inviterUserId = ParcelUtils.readLongFromParcel(in);
		callerUserId = ParcelUtils.readLongFromParcel(in);
		usersProfileList = ParcelUtils.readListFromParcel(in,
				CallUserProfile.class);
		extra = ParcelUtils.readFromParcel(in);
        // Booleans travel as ints, with 1 for true and 0 for false.
        showLocation = ParcelUtils.readIntFromParcel(in)==1;
        isRecording = ParcelUtils.readIntFromParcel(in)==1;
		state = ParcelUtils.readIntFromParcel(in);
		mainPreviewUserId = ParcelUtils.readLongFromParcel(in);
		whiteboardUrl = ParcelUtils.readFromParcel(in);
	}

    public String getWhiteboardUrl(){
        return whiteboardUrl;
    }
    public void setWhiteboardUrl(String whiteboardUrl){
        this.whiteboardUrl = whiteboardUrl;
    }

	public long getMainPreviewUserId(){
		return mainPreviewUserId;
	}
	public void setMainPreviewUserId(long mainPreviewUserId){
		this.mainPreviewUserId = mainPreviewUserId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Message getCachedMsg() {
		return cachedMsg;
	}

	public void setCachedMsg(Message cachedMsg) {
		this.cachedMsg = cachedMsg;
	}

	public RongCallSession() {
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getSelfUserId() {
		return selfUserId;
	}

	public void setSelfUserId(long selfUserId) {
		this.selfUserId = selfUserId;
	}

	public long getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public long getInviterUserId() {
		return inviterUserId;
	}

	public void setInviterUserId(long inviterUserId) {
		this.inviterUserId = inviterUserId;
	}

	
	public long getCallerUserId() {
		return callerUserId;
	}

	public void setCallerUserId(long callerUserId) {
		this.callerUserId = callerUserId;
	}

	public List<CallUserProfile> getParticipantProfileList() {
		return usersProfileList;
	}

	/**
	 * Scans every profile and returns the video view of the last one whose id equals selfUserId,
	 * or null if none matches. A null participant list throws NullPointerException.
	 */
	public SurfaceView getLocalVideo() {
		SurfaceView localView = null;
		for (CallUserProfile profile : usersProfileList) {
			if (profile.getUserId() == selfUserId)
				localView = profile.getVideoView();
		}
		return localView;
	}

	/**
	 * Assigns the view to each profile whose id equals selfUserId. With no match, nothing changes.
	 */
	public void setLocalVideo(SurfaceView view) {
		for (CallUserProfile profile : usersProfileList) {
			if (profile.getUserId() == selfUserId)
				profile.setVideoView(view);
		}
	}

	public void setParticipantUserList(List<CallUserProfile> usersProfile) {
		this.usersProfileList = usersProfile;
	}

	public RongCallCommon.CallEngineType getEngineType() {
		return engineType;
	}

	public void setEngineType(RongCallCommon.CallEngineType engineType) {
		this.engineType = engineType;
	}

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

	public int getConversationType() {
		return conversationType;
	}

	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public RongCallCommon.CallMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(RongCallCommon.CallMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDynamicKey() {
		return dynamicKey;
	}

	public void setDynamicKey(String dynamicKey) {
		this.dynamicKey = dynamicKey;
	}


	public boolean isShowLocation() {
		return showLocation;
	}

	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}

	 public boolean isRecording() {
	        return isRecording;
	    }

	    public void setIsRecording(boolean recording) {
	        this.isRecording = recording;
	    }

	/**
	 * Rebuilds sessions from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<RongCallSession> CREATOR = new Parcelable.Creator<RongCallSession>() {
		public RongCallSession createFromParcel(Parcel in) {
			return new RongCallSession(in);
		}

		public RongCallSession[] newArray(int size) {
			return new RongCallSession[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// activeTime leads the stream and is written again later, matching the constructor's two
		// reads.
		ParcelUtils.writeToParcel(dest, activeTime);

		if (cachedMsg != null) {
			ParcelUtils.writeToParcel(dest, 1);
			ParcelUtils.writeToParcel(dest, cachedMsg.what);
			ParcelUtils.writeToParcel(dest, (Parcelable) cachedMsg.obj);
		} else {
			ParcelUtils.writeToParcel(dest, 0);
		}
		ParcelUtils.writeToParcel(dest, callId);
		ParcelUtils.writeToParcel(dest, callDomain);
		ParcelUtils.writeToParcel(dest, callerUserId);
		ParcelUtils.writeToParcel(dest, conversationType);
		ParcelUtils.writeToParcel(dest, dynamicKey);
		ParcelUtils.writeToParcel(dest, targetId);
		ParcelUtils.writeToParcel(dest, mediaType.getValue());
		ParcelUtils.writeToParcel(dest, startTime);
		ParcelUtils.writeToParcel(dest, activeTime);
		ParcelUtils.writeToParcel(dest, endTime);
		ParcelUtils.writeToParcel(dest, selfUserId);
		ParcelUtils.writeToParcel(dest, inviterUserId);
		ParcelUtils.writeToParcel(dest, callerUserId);
		ParcelUtils.writeListToParcel(dest, usersProfileList);
		ParcelUtils.writeToParcel(dest, extra);
		ParcelUtils.writeToParcel(dest, showLocation?1:0);
		ParcelUtils.writeToParcel(dest, isRecording?1:0);
		ParcelUtils.writeToParcel(dest, state);
		ParcelUtils.writeToParcel(dest, mainPreviewUserId);
		ParcelUtils.writeToParcel(dest, whiteboardUrl);
	}

}
