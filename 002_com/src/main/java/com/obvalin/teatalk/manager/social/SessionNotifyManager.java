/*
 * Tracks, per peer, whether session notifications are on, and changes that setting through core
 * requests built with RequestManager. Reads come from an in-memory LongSparseArray when
 * InnerProvider.local_query() allows it, and otherwise go through the AIDL bridge class.
 * getAllNotify replaces the whole map from the server's list of muted peers. The private setNotify
 * caches one peer's new state and reports back through IRequestResultInterface. Success is
 * reported as code 0 and failures as the core's error code.
 */
package com.obvalin.teatalk.manager.social;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.util.LongSparseArray;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

public class SessionNotifyManager {
    /**
     * Eagerly built singleton; the private constructor keeps it the only instance.
     */
    private static final SessionNotifyManager ourInstance = new SessionNotifyManager();

    public static SessionNotifyManager getInstance() {
        return ourInstance;
    }

    private SessionNotifyManager() {
    }

    /**
     * Peer id to notifications-on flag; only muted peers are normally stored, since a missing
     * entry reads as on.
     */
    LongSparseArray<Boolean> notifyMaps = new LongSparseArray<>();

    /**
     * With local_query() true the answer comes from notifyMaps, defaulting to true for unknown
     * peers; otherwise the Aidl helper sends the call to a dispatcher that runs this same method.
     */
    public static boolean getNotify(long peerId){
        if(InnerProvider.local_query()) {
            return getInstance().notifyMaps.get(peerId, true);
        } else {
            return SessionNotifyManager$$Aidl.getNotify(peerId);
        }
    }

    /**
     * Sends method 15, event E0x10 with the self id, the peer under header 2 and the flag under
     * header 19. The cached map is not touched here, and result may be null.
     */
    public void setNotify(final long peerId, final boolean notify, final CakeCallback.ISimpleCallBack result) {
        // header 19: 0 turns notifications on, 1 turns them off
        RequestManager.Request r = new RequestManager.Builder().setMethod((byte) 15)
                .setEvent(RequestManager.Event.E0x10)
                .addSelfId((byte) 1)
                .addHeader((byte) 2, peerId)
                .addHeader((byte) 19, notify ? 0L : 1L)
                .build();

        // The class and method names given here match the private static setNotify(Request,
        // IRequestResultInterface) below.
        r.simpleRequest(SessionNotifyManager.class.getName(), "setNotify",
                new IRequestResultInterface.Stub() {
                    @Override
                    public void onResult(final int success, Bundle bundle) throws RemoteException {
                        if(result != null) {
                            // Code 0 means success; any other code, negative ones included, goes
                            // to onError.
                            if(success == 0) {
                                result.onSuccess();
                            } else {
                                result.onError(success, null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Runs the built request against the core. On success it caches the state that was asked for
     * and replies with 0; on failure it passes the core's error code on.
     */
    private static void setNotify(RequestManager.Request r, final IRequestResultInterface result) {
        r.requestFromCore(new RequestManager.RequestResult() {
            @Override
            public void onSuccess(CinTransaction tran) {
                // State is read back from the request headers, not the response: a call with
                // notify=false sent header 19 = 1, so open becomes false here.
                long peerId = tran.request().getHeader((byte) 2).getInt64();
                boolean open = tran.request().getHeader((byte) 19).getInt64() == 0L;

                getInstance().notifyMaps.put(peerId, open);

                try {
                    result.onResult(0, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(byte errorcode, CinTransaction tran) {
                try {
                    // The byte error code widens to int with its sign kept, so (byte) 0x80 arrives
                    // as -128.
                    result.onResult(errorcode, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for the full list of muted peers (method 15, event E0x11) and rebuilds notifyMaps from
     * the response.
     */
    public void getAllNotify(final CakeCallback.ISimpleCallBack result) {
        RequestManager.Request r = new RequestManager.Builder().setMethod((byte) 15)
                .setEvent(RequestManager.Event.E0x11)
                .addSelfId((byte) 1)
                .addSelfId((byte) 2)
                .build();

        r.requestFromCore(new RequestManager.RequestResult() {
                              @Override
                              public void onSuccess(CinTransaction tran) {
                                  // Clearing first drops stale entries, so a peer missing from the
                                  // new list reads as on again through the default in getNotify.
                                  notifyMaps.clear();

                                  // header 22 lists the peers with notifications turned off
                                  for(CinHeader h : tran.response().getHeaders((byte) 22)) {
                                      // Null headers are skipped; each remaining header 22 value
                                      // is a peer id stored as muted.
                                      if(h != null)
                                      notifyMaps.put(h.getInt64(), false);
                                  }

                                  if(result != null) {
                                      result.onSuccess();
                                  }
                              }

                              @Override
                              public void onFailed(byte errorcode, CinTransaction tran) {
                                  // The map keeps its old contents when the request fails.
                                  if(result != null) {
                                      result.onError(errorcode, null);
                                  }
                              }
                          }
        );
    }
}
