package com.zalrivel.pullchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One engine event as broadcast to the room screen (action "MyTTTRtcEngineEventHandlerMM", extra
 * "MyTTTRtcEngineEventHandlerMSGMM"). mJniType: 0 error (mErrorType), 6 first frame (mUid),
 * 7 network lost, 9 phone call started, 10 call ended, 17 audio route (mAudioRoute), 25 my chat
 * message, 26 chat message of nSrcUserID (type, strData, audioTime).
 */
public class JniObjs implements Parcelable {

    public static final String ACTION = "MyTTTRtcEngineEventHandlerMM";
    public static final String EXTRA = "MyTTTRtcEngineEventHandlerMSGMM";

    public int mJniType;
    public long nSrcUserID;
    public int type;
    public String strData;
    public int audioTime;
    public int mErrorType;
    public long mUid;
    public int mAudioRoute;

    public JniObjs() {
    }

    public JniObjs(int jniType) {
        mJniType = jniType;
    }

    protected JniObjs(Parcel in) {
        mJniType = in.readInt();
        nSrcUserID = in.readLong();
        type = in.readInt();
        strData = in.readString();
        audioTime = in.readInt();
        mErrorType = in.readInt();
        mUid = in.readLong();
        mAudioRoute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mJniType);
        dest.writeLong(nSrcUserID);
        dest.writeInt(type);
        dest.writeString(strData);
        dest.writeInt(audioTime);
        dest.writeInt(mErrorType);
        dest.writeLong(mUid);
        dest.writeInt(mAudioRoute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JniObjs> CREATOR = new Creator<JniObjs>() {
        @Override
        public JniObjs createFromParcel(Parcel in) {
            return new JniObjs(in);
        }

        @Override
        public JniObjs[] newArray(int size) {
            return new JniObjs[size];
        }
    };
}
