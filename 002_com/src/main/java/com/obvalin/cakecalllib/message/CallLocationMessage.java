/*
 * Carries a location answer during a call: a CallLocationManager.LocationResult (status,
 * coordinates, address) plus a request type. getBody sends type value 7, an availability flag, the
 * address, both coordinates as scaled integers, and the request type. The Parcel constructor and
 * writeToParcel exchange the same fields in the same order after the BaseAVMessage fields. The
 * no-argument constructor leaves result null, so setResult must be called before getBody or
 * writeToParcel.
 */
package com.obvalin.cakecalllib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.cakecalllib.CallLocationManager;
import com.obvalin.cakecalllib.ParcelUtils;

public class CallLocationMessage extends BaseAVMessage {
	private static final String TAG = "CallLocationMessage";
	private CallLocationManager.LocationResult result;
	private int requestType;

	public CallLocationManager.LocationResult getResult() {
		return result;
	}

	public void setResult(CallLocationManager.LocationResult result) {
		this.result = result;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public CinMessage getBody() {
		CinMessage cinMessage = new CinMessage((byte) 2);
		CinHeader cinHeader = new CinHeader(HEADER_TYPE, 7L);
		cinMessage.addHeader(cinHeader);

		// Only status 2 is sent as 2; every other status, including 0, is sent as 1.
		cinHeader = new CinHeader(HEADER_LOCATION_AVAILABLE, result.status == 2 ? 2L : 1L);
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_LOCATION_ADDRESS, result.address);
		cinMessage.addHeader(cinHeader);
		// Coordinates are sent as millionths of a degree
		cinHeader = new CinHeader(HEADER_LOCATION_LATITUDE, (long) (result.latitude * 1000000L));
		cinMessage.addHeader(cinHeader);
		cinHeader = new CinHeader(HEADER_LOCATION_LONGITUDE, (long) (result.longitude * 1000000L));
		cinMessage.addHeader(cinHeader);
		// requestType goes out exactly as set, with no mapping step like the one used for the
		// session type.
		cinHeader = new CinHeader(HEADER_LOCATION_REQUEST_TYPE, requestType);
		cinMessage.addHeader(cinHeader);
		return cinMessage;
	}
	
	public static final Parcelable.Creator<CallLocationMessage> CREATOR = new Parcelable.Creator<CallLocationMessage>() {
		public CallLocationMessage createFromParcel(Parcel in) {
			return new CallLocationMessage(in);
		}
		
		public CallLocationMessage[] newArray(int size) {
			return new CallLocationMessage[size];
		}
	};

	/**
	 * Reads status, latitude, longitude, address, request type in the same order writeToParcel writes them.
	 * After this, result is never null.
	 */
	public CallLocationMessage(Parcel in) {
		super(in);
		result = new CallLocationManager.LocationResult();
		result.status = ParcelUtils.readIntFromParcel(in);
		result.latitude = ParcelUtils.readDoubleFromParcel(in);
		result.longitude = ParcelUtils.readDoubleFromParcel(in);
		result.address = ParcelUtils.readFromParcel(in);
		requestType = ParcelUtils.readIntFromParcel(in);
	}

	public CallLocationMessage() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Coordinates keep full double precision in the parcel, unlike the scaled integers sent in
		// getBody.
		ParcelUtils.writeToParcel(dest, result.status);
		ParcelUtils.writeToParcel(dest, result.latitude);
		ParcelUtils.writeToParcel(dest, result.longitude);
		ParcelUtils.writeToParcel(dest, result.address);
		ParcelUtils.writeToParcel(dest, requestType);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
