/*
 * Keeps one shared CinClient connected to the server and logs the active account on once the
 * socket is up. logon() hands the client to CoreContext and calls connect(), which reads the
 * "host:port" endpoint from settings and registers this object as the socket callback. When the
 * socket reports onconnected(), a CinUser is filled from the active account and device data, and a
 * LogonBroker sends the challenge. disconnected() and connectFailed() set the network state back
 * to 0. They schedule a retry alarm while the network is available and cancel it otherwise.
 */
package com.obvalin.teatalk.core.worker;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.brokers.LogonBroker;
import com.dalnetix.cinclient.entity.CinUser;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.android.api.utils.LocationUtil;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.simpl.core.tasks.Tasks;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.event.CinClientEventImpl;
import com.obvalin.teatalk.core.event.CinClientMessageEventImpl;
import com.obvalin.teatalk.core.event.CinClientSocialEventImpl;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.manager.PushManager;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.receiver.FinAlarmReceiver;
import com.obvalin.teatalk.utils.Trace;

public class LogonWorker implements ICinSocketCallback {
    /**
     * Static initializers run in textual order, so client exists before mInstance's constructor
     * registers the event handlers on it.
     */
    private static CinClient client = CinClient.initialize();
    private static LogonWorker mInstance = new LogonWorker();
    /**
     * The one CinUser is reused for every connection, and onconnected() overwrites its fields
     * before each challenge.
     */
    private CinUser mUser = new CinUser();
    private LogonWorker(){
    	client.setClientEvent(new CinClientEventImpl());
    	client.setMessageEvent(new CinClientMessageEventImpl());
    	client.setSocialEvent(new CinClientSocialEventImpl());
    }

    public static LogonWorker getInstance() {
        return mInstance;
    }

    public static void registerOk() {
        CoreContext.getInstance().initActiveUser();
    }

    public void logon() {
		Trace.T2();
		// The client is given to CoreContext before connecting because onconnected() reads
		// CoreContext.mCinClient, not the static field.
		CoreContext.getInstance().initCinClient(client);
        connect(client);
    }

    public synchronized void connect(CinClient cinClient) {
        // Synchronized together with this early return, so two overlapping calls cannot open a
        // second socket while one is already pending or open.
        if (cinClient.isConnecting() || cinClient.isConnected()) {
            return;
        }
        Trace.T2();
        // State 1 marks an attempt in progress; connectFailed(), disconnected() and reconnect()
        // put it back to 0.
        CoreContext.netWorkState.setNetworkState((byte) 1);
        String pulicServerPort = CoreContext.getInstance().getSettingManager().getCommonSetting().getServerIpEndPoint();
        // For an endpoint "a:443", arr[0] is "a" and arr[1] parses to 443; without a colon, arr[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] arr = pulicServerPort.split(":");
        cinClient.connect(arr[0], Integer.valueOf(arr[1]), this);
    }

    @Override
    public void onconnected() {
	Trace.T();
    	UserAccount activeUser = CoreContext.getInstance().mActiveUser;
        if(activeUser == null){
        	// Clearing under the CoreContext lock makes the check and the reset of mCinClient one
        	// step for other code that locks the same object.
        	synchronized(CoreContext.getInstance()){
        	    if(CoreContext.getInstance().mCinClient != null){
                    CoreContext.getInstance().mCinClient.disconnect(false);
                    CoreContext.getInstance().mCinClient = null;
        	    }
        	}
        	Trace.T("cancel ");
        	return;
        }
    
        mUser.setUserId(activeUser.userId);
        mUser.setPassword(activeUser.getPwdStr());
        mUser.setToken(activeUser.getTokenStr());
        
        // The raw token is also stored in CinHelper's static field, so helper code sees the token
        // of the account logging on.
        CinHelper.token = activeUser.token;
        mUser.setLanguage(InternationalManager.getInstance().getLanguageCode());
        mUser.setDescription(DeviceUtil.getPhoneModel());
        mUser.setClientType(2);
        mUser.setClientVersion("1.0.0");
        mUser.setOem(100001L);
        mUser.setDeviceId(DeviceUtil.getDeviceId(CoreContext.getInstance().getContext()));
        mUser.setPositionInfo(LocationUtil.getLocationStr(CoreContext.getInstance().getContext()));
        mUser.setPushToken(PushManager.getPushToken(CoreContext.getInstance().getContext()));
        LogonBroker logonBroker = new LogonBroker();
        // The broker is bound to CoreContext's client with no listener; the reply to challenge()
        // is handled by the client's registered event handlers, not here.
        logonBroker.init(CoreContext.getInstance().mCinClient, null);
        logonBroker.setUser(mUser);
        Trace.T("logonworker--challenge--0x01--1");
        logonBroker.challenge();
    }

    @Override
    public void onSendBack(int i) {
    }

    @Override
    public void onRecvBack(int i) {
    }

    @Override
    public void disconnected() {
        CoreContext.netWorkState.setNetworkState((byte) 0);

        FinLog.d("Network", "Network state: SocketCallback >> disconnected ");
        // A retry alarm is set only while a network exists; offline, any pending alarm is
        // cancelled so nothing wakes up to retry in vain.
        if (NetworkState.isNetworkAvailable(CoreContext.getInstance().getContext())) {
            FinAlarmReceiver.setNextFinAlarm(CoreContext.getInstance().getContext(),
                    FinAlarmReceiver.getRetryExpire());
        } else {
            FinAlarmReceiver.cancelAlarm(CoreContext.getInstance().getContext());
        }

        // Both the dispatcher and its worker may be absent, for example before the core has
        // started, so each is checked before the worker is told.
        if (CoreContext.getInstance().mCoreDispatcher != null
                && CoreContext.getInstance().mCoreDispatcher.getDataTransWorker() != null) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().onDisconnected();
        }
        Tasks.INSTANCE.disConnected();
    }

    @Override
    public void connectFailed() {
        CoreContext.netWorkState.setNetworkState((byte) 0);

        if (NetworkState.isNetworkAvailable(CoreContext.getInstance().getContext())) {
            FinAlarmReceiver.setNextFinAlarm(CoreContext.getInstance().getContext(),
                    FinAlarmReceiver.getRetryExpire());
        } else {
            FinAlarmReceiver.cancelAlarm(CoreContext.getInstance().getContext());
        }

        FinLog.d("Network", "Network state: state == NETWORK_STATE_UNCONNECT >> connectFailed");
    }

    public void reconnect() {
        CinClient cinClient = CoreContext.getInstance().mCinClient;
        if (cinClient != null) {
            CoreContext.netWorkState.setNetworkState((byte) 0);
            // The socket is closed first because connect() returns at once while the client is
            // still connected or connecting.
            cinClient.disconnect(false);
            connect(cinClient);
        }
    }

}
