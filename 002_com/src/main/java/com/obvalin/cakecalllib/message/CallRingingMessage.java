/*
 * Ringing message for a call. It adds a call id to the BaseAVMessage fields and turns them into a
 * CinMessage body for sending. It can also travel through a Parcel. The Parcel constructor and
 * writeToParcel must keep the same order: the superclass fields first, then callId.
 */
package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.ParcelUtils;

/**
 * 振铃message
 * 
 */
public class CallRingingMessage extends BaseAVMessage {
	private static final String TAG = "CallRingingMessage";

    /**
     * CREATOR rebuilds each message through the Parcel constructor, so a ringing message can be
     * passed inside an Android Parcel.
     */
    public static final Parcelable.Creator<CallRingingMessage> CREATOR = new Parcelable.Creator<CallRingingMessage>() {
        @Override
        public CallRingingMessage createFromParcel(Parcel source) {
            return new CallRingingMessage(source);
        }

        @Override
        public CallRingingMessage[] newArray(int size) {
            return new CallRingingMessage[size];
        }
    };

	private String callId;

	@Override
	public CinMessage getBody() {
		// The body uses message type 2. Header 1 holds the fixed long 6 and header 3 holds the
		// call id. Headers 6 and 7 hold the session value and session id inherited from the base
		// class.
		CinMessage body = new CinMessage((byte) 2);
		body.addHeader(new CinHeader((byte) 1,
				6L));
		body.addHeader(new CinHeader((byte) 3,
                callId));
        body.addHeader(new CinHeader((byte) 6,
                getSessionValue()));
        body.addHeader(new CinHeader((byte) 7,
                getSessionId()));
		return body;
	}

	public CallRingingMessage(Parcel in) {
		super(in);
		// callId is read after super(in) because writeToParcel writes it after the superclass
		// fields; swapping the order would misalign every read.
		callId = ParcelUtils.readFromParcel(in);
	}

	public CallRingingMessage() {
		super();
	}

    public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, callId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
