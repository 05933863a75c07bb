package com.obvalin.cakecalllib;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceView;

/**
 * A participant of a call: user, media, call status, the view showing their video (not
 * parcelled) and their last reported location.
 */
public class CallUserProfile implements Parcelable {

    private long userId;
    private RongCallCommon.CallMediaType mediaType;
    private RongCallCommon.CallStatus callStatus;
    private transient SurfaceView videoView;
    private CallLocationManager.LocationResult locationResult;

    public CallUserProfile() {
    }

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public RongCallCommon.CallMediaType getMediaType() { return mediaType; }
    public void setMediaType(RongCallCommon.CallMediaType mediaType) { this.mediaType = mediaType; }
    public RongCallCommon.CallStatus getCallStatus() { return callStatus; }
    public void setCallStatus(RongCallCommon.CallStatus callStatus) { this.callStatus = callStatus; }
    public SurfaceView getVideoView() { return videoView; }
    public void setVideoView(SurfaceView videoView) { this.videoView = videoView; }
    public CallLocationManager.LocationResult getLocationResult() { return locationResult; }
    public void setLocationResult(CallLocationManager.LocationResult result) { this.locationResult = result; }

    protected CallUserProfile(Parcel in) {
        userId = in.readLong();
        mediaType = RongCallCommon.CallMediaType.valueOf(in.readInt());
        int status = in.readInt();
        callStatus = status < 0 ? null : RongCallCommon.CallStatus.valueOf(status);
        locationResult = (CallLocationManager.LocationResult) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeInt(mediaType == null ? 0 : mediaType.getValue());
        dest.writeInt(callStatus == null ? -1 : callStatus.getValue());
        dest.writeSerializable(locationResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallUserProfile> CREATOR = new Creator<CallUserProfile>() {
        @Override
        public CallUserProfile createFromParcel(Parcel in) {
            return new CallUserProfile(in);
        }

        @Override
        public CallUserProfile[] newArray(int size) {
            return new CallUserProfile[size];
        }
    };
}
