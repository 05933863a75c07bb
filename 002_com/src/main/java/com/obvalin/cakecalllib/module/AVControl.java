/*
 * Static helpers that send requests for the current user through RequestManager.Builder: an AV
 * message, a token fetch, starting or stopping a recording, and a recording status query. Each
 * request puts the own user id in headers 1 and 2 and sets a method byte and one of the event
 * constants below. The response arrives asynchronously through an IRequestResultInterface stub. In
 * every callback a response code of 0 is success and any other code takes the failure or error
 * path.
 */
package com.obvalin.cakecalllib.module;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalnetix.util.CinHelper;
import com.obvalin.cakecalllib.message.BaseAVMessage;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalkavsdk.ICakeCallBack;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

import java.util.UUID;

public class AVControl {

	/**
	 * Event ids come from RequestManager.Event. EVENT_MESSAGE is also checked by
	 * AVCoreModule.onRequestReceived to recognise incoming AV messages.
	 */
	static final long EVENT_TAKE_TOKEN = RequestManager.Event.E0x09.getValue();
	static final long EVENT_MESSAGE = RequestManager.Event.E0x10.getValue();
    static final long EVENT_RECORD = RequestManager.Event.E0x01.getValue();
    static final long EVENT_GET_RECORD_STATUS = RequestManager.Event.E0x02
            .getValue();

	/**
	 * Callback for sendMessage. It only reports success or failure and carries no data.
	 */
	public interface SendAVMessageListener {
		public void onSuccess();
		public void onFailed();
	}

	public static void sendMessage(BaseAVMessage message,
								   final SendAVMessageListener result) {
		// A fresh random UUID replaces any earlier message id, so each send has its own id. The id
		// is then sent as bytes in header 5.
		message.setMessageId(UUID.randomUUID().toString());
		long userId = RCSAppContext.getInstance().getSelfContact().getUserId();
		// Header 22 is added once for each entry of getToList. When needSyncToOtherDevice returns
		// true it is added once more with the own user id. The body is the message's getBody
		// result serialized to bytes.
		new RequestManager.Builder()
				.setMethod((byte) 2)
				.setEvent(EVENT_MESSAGE)
						.addHeader((byte) 1, userId)
						.addHeader((byte) 2, userId)
						.addHeader((byte) 5,
								CinHelper.toByteArray(message.getMessageId()))
                        .addHeaders((byte) 22,
                                message.getToList())
						.addHeaderIfNeeded(
								message.needSyncToOtherDevice(),
								(byte) 22,
								userId)
						.addBody(message.getBody().toBytes())
						.build()
				.simpleRequest(new IRequestResultInterface.Stub() {
					@Override
					public void onResult(int responseCode, Bundle bundle) throws RemoteException {
						// When result is null, the response is dropped without notice.
						if (result != null) {
							if (responseCode == 0) {
								result.onSuccess();
							} else {
								result.onFailed();
							}
						}
					}
				});
	}
	
	/**
     * 获取token
     * 
     * @param result
     */
    public static void getToken(final ICakeCallBack<String> result) {
        long userId = RCSAppContext.getInstance().getSelfContact().getUserId();
        new RequestManager.Builder()
            .setMethod((byte) 15)
            .setEvent(EVENT_TAKE_TOKEN)
            .addHeader((byte) 1, userId)
            .addHeader((byte) 2, userId)
            .build()
            .simpleRequestWithStringResult((byte) 7,
                    new IRequestResultInterface.Stub() {
                        @Override
                        public void onResult(int responseCode, Bundle bundle) throws RemoteException {
                            // The token is taken from the bundle's "result" key. A code of 0 that
                            // arrives with a null bundle also goes to onError, carrying the 0
                            // code.
                            if (responseCode == 0 && bundle != null) {
                                String token = bundle.getString("result");
                                result.onSuccess(token);
                            } else {
                                result.onError(responseCode);
                            }
                        }
            });
    }

    /**
     * 录制摄像
     * @param callId
     * @param isRecording
     * @param result
     */
    public static void record(String callId, final boolean isRecording, final ICakeCallBack<Boolean> result) {
        long userId = RCSAppContext.getInstance().getSelfContact().getUserId();
        new RequestManager.Builder()
                .setMethod((byte) 93)
                .setEvent(EVENT_RECORD)
                .addHeader((byte) 1, userId)
                .addHeader((byte) 2, userId)
                .addHeader((byte) 32, callId)
                .addHeader((byte) 19, isRecording ? 1L
                        : 0L)
                .build()
                .simpleRequest(new IRequestResultInterface.Stub() {
                    @Override
                    public void onResult(int responseCode, Bundle bundle)
                            throws RemoteException {
                        if (responseCode == 0) {
                            // Success always reports true, whatever state was requested, so
                            // callers get an acknowledgement and not the new state.
                            result.onSuccess(true);
                        } else {
                            result.onError(responseCode);
                        }
                    }
                });
    }

    /**
     * 获取是否正在录制
     * @param callId
     * @param result
     */
    public static void getRecordStatus(String callId,
            final ICakeCallBack<Boolean> result) {
        long userId = RCSAppContext.getInstance().getSelfContact().getUserId();

        new RequestManager.Builder().setMethod((byte) 93)
                .setEvent(EVENT_GET_RECORD_STATUS)
                .addHeader((byte) 1, userId)
                .addHeader((byte) 2, userId)
                .addHeader((byte) 32, callId)
                .build()
                .simpleRequestWithLongResult((byte) 19
                , new IRequestResultInterface.Stub() {
                    @Override
                    public void onResult(int responseCode, Bundle bundle)
                            throws RemoteException {
                        if (responseCode == 0
                                && bundle != null) {
                            long status = bundle
                                    .getLong("result");
                            // Only a status of exactly 1 counts as recording; for example 0 or 2
                            // both give false.
                            result.onSuccess(status == 1L);
                        } else {
                            result.onError(responseCode);
                        }
                    }
                });
    }
	
}
