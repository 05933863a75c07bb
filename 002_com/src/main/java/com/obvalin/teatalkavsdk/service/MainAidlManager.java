/*
 * Connects the main process to a bound core service and forwards requests to it. As a
 * ServiceConnection it receives the CoreListener binder in onServiceConnected and registers the
 * MainListener stub there. Request builders put numbered headers into a CinMessage; sendCinMessage
 * serializes it, and sendRequest posts mainToCore to a private HandlerThread, so callers return at
 * once and messages reach the core in post order. Most other methods call CoreListener directly on
 * the caller's thread and turn an unbound listener or an exception into null, 0 or false.
 * Notification-center and smiley settings made before binding are stored in fields and replayed
 * when the connection arrives.
 */
package com.obvalin.teatalkavsdk.service;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.brokers.SDKIDToNumber;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ProcessUtil;
import com.obvalin.simpl.core.tasks.TaskResult;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.model.ActiveRegion;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.OrganizeNotify;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainAidlManager implements ServiceConnection {

	/**
	 * Bundle key for values returned by simpleAidlFunc. The typed getters near the end of the
	 * class write the literal "result" rather than this constant, so a change to the key must be
	 * made in both places.
	 */
	public static final String RESULT = "result";

	/**
	 * Used as the HandlerThread's name and as the FinLog tag in sendCinMessageWithFrom.
	 */
	public static final String TAG = MainAidlManager.class.getSimpleName();

	/**
	 * Callback stub given to the core through registerListener each time onServiceConnected runs,
	 * including after a reconnection.
	 */
	private MainListener.Stub mMainListener;

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected. Some proxies test it
	 * first. Others dereference it directly and depend on their catch block to absorb the
	 * resulting NullPointerException. The handler-thread runnable in sendRequest reads it too, so
	 * it can change between the time a message is posted and the time it runs.
	 */
	private CoreListener mCoreListener;

	// Kept while the core service is not yet bound
	private String mNotificationClsName;

	/**
	 * The rpt value stored along with mNotificationClsName by setNotificationCenter. It is only
	 * read back while that name is non-null.
	 */
	private int mType;

	/**
	 * Smiley resource ids saved by initSmileyResources while no core is bound. A non-null value
	 * means onServiceConnected still has to replay them.
	 */
	private int[] m_smiley_res_ids = null;

	/**
	 * Paired with m_smiley_res_ids. It is not reset after a replay, because only the array being
	 * null decides whether a replay happens.
	 */
	private int m_smiley_array = 0;

	/**
	 * Handler on the dedicated thread created in the constructor. Every mainToCore call from
	 * sendRequest runs here, one at a time, in the order it was posted.
	 */
	private Handler mHanlder;
	
	/**
	 * Holds per-request callbacks. getAvatarThumb records its event here, keyed by userId.
	 */
	private AidlTransactionManager mTransManager;


	/**
	 * Each instance starts its own HandlerThread, so one MainAidlManager gives one sending thread.
	 */
	public MainAidlManager(MainListener.Stub mainListener) {
		mMainListener = mainListener;
		// The thread must be started before getLooper is called. getLooper waits until the started
		// thread has prepared its looper, and an unstarted thread has no looper to return.
		HandlerThread ht = new HandlerThread(TAG);
		ht.start();
		mHanlder = new Handler(ht.getLooper());
		mTransManager = new AidlTransactionManager();
	}
	
	/**
	 * Returns the same AidlTransactionManager that getAvatarThumb fills, so callers can reach the
	 * recorded callbacks.
	 */
	public AidlTransactionManager transManager(){
		return mTransManager;
	}
	


	/**
	 * Records aidlEvent under userId before the request is built and queued. The record is kept
	 * even when sendRequest drops the message because no core is bound.
	 */
	public void getAvatarThumb(long userId, String number, final AidlTransactionManager.AidlTransEvent aidlEvent) {
		Trace.T(userId + ":" + number);
		mTransManager.add(userId, aidlEvent);
		CinMessage cin = CardBroker.getAvatarThumb(userId, number);
		sendCinMessage(cin);
	}

	/**
	 * Builds a method-15 message with four headers in a fixed order and sends it through
	 * sendCinMessage. No response is awaited here.
	 */
	public void uploadAvatar(String filePath, String fileName, String imagetId) {
		Trace.T();
		CinMessage cin = new CinMessage((byte) 15);
		cin.addHeader(new CinHeader((byte) 13, 126L));
		cin.addHeader(new CinHeader((byte) 22, filePath));
		cin.addHeader(new CinHeader((byte) 7, fileName));
		cin.addHeader(new CinHeader((byte) 8, imagetId));
		sendCinMessage(cin);
	}

	/**
	 * 清除会话记录
	 * 
	 * @param sessionId
	 * @param flag
	 */
	public void clearRecord(long sessionId, long flag) {
		Trace.T();
		// Header 13 is passed as a byte here, while getAvatarHD passes a long. Each goes through
		// its own CinHeader constructor.
		CinMessage cin = new CinMessage((byte) 2);
		cin.addHeader(new CinHeader((byte) 13, (byte) 11));
		cin.addHeader(new CinHeader((byte) 1, sessionId));
		cin.addHeader(new CinHeader((byte) 2, flag));
		sendCinMessage(cin);
	}

	/**
	 * 获取头像
	 * 
	 * @param userId
	 *            用户ID
	 * @param imageToken
	 *            头像token
	 */
	public void getAvatarHD(long userId, String imageToken) {
		Trace.T();
		CinMessage cin = new CinMessage((byte) 15);
		cin.addHeader(new CinHeader((byte) 13, 127L));
		cin.addHeader(new CinHeader((byte) 2, userId));
		cin.addHeader(new CinHeader((byte) 22, imageToken));
		sendCinMessage(cin);
	}

	/**
	 * Takes the method byte and the serialized bytes from the message and reads the event from its
	 * Event field. When Event is null the event is 0, which is the case for requestNetwrokState,
	 * since it adds no headers.
	 */
	public void sendCinMessage(CinMessage cm) {
		Trace.T();
		// getInt64 returns a long and the cast keeps only its low 32 bits. For example, a value of
		// 4294967301 (2^32 + 5) is sent as event 5.
		int event = cm.Event != null ? (int) cm.Event.getInt64() : 0;
		sendRequest(cm.getMethod(), event, cm.toBytes());
	}

	/**
	 * Does nothing when no account is signed in, so nothing is queued after a logoff.
	 */
	public void sendCinMessageWithFrom(CinMessage cm) {
		if (RCSAppContext.getInstance().mAccount == null) {
			Trace.T("cancel send msg for logoff");
			return;
		}
		Trace.T();
		// Adds the account's userId as header 1 only when the caller has not already set one. A
		// header 1 supplied by the caller is sent unchanged.
		if (cm.getHeader((byte) 1) == null) {
			cm.addHeader(new CinHeader((byte) 1, RCSAppContext.getInstance().mAccount.userId));
		}
		// Logs the whole message text before sending, including whatever body it carries.
		FinLog.i(TAG, "main send to core:" + cm.toString());

		int event = cm.Event != null ? (int) cm.Event.getInt64() : 0;
		sendRequest(cm.getMethod(), event, cm.toBytes());
	}

	public void getFreeSms() {
		Trace.T();
		CinMessage cin = new CinMessage((byte) 1);
		cin.addHeader(new CinHeader((byte) 13, 64L));
		sendCinMessage(cin);
	}

	/**
	 * logon, logoff and reconnect all use method 7 and differ only in the header-13 value. logoff
	 * also adds header -3 with value 0.
	 */
	public void logon() {
		Trace.T2();
		CinMessage cin = new CinMessage((byte) 7);
		cin.addHeader(new CinHeader((byte) 13, (byte) 2));
		sendCinMessage(cin);
	}

	/**
	 * Has no headers at all, so sendCinMessage sends it with event 0.
	 */
	public void requestNetwrokState() {
		Trace.T();
		CinMessage cim = new CinMessage((byte) 125);
		sendCinMessage(cim);
	}

	public void logoff() {
		Trace.T2();
		CinMessage cin = new CinMessage((byte) 7);
		cin.addHeader(new CinHeader((byte) 13, (byte) 5));
		cin.addHeader(new CinHeader((byte) -3, 0L));
		sendCinMessage(cin);
	}

	public void reconnect() {
		Trace.T();
		CinMessage cin = new CinMessage((byte) 7);
		cin.addHeader(new CinHeader((byte) 13, (byte) 127));
		sendCinMessage(cin);
	}

	/**
	 * 发送消息
	 * 
	 * @param sessionType
	 *            消息类型 sessionId 会话id messageId 消息id phoneNumber 短信的手机号
	 */
	public void sendMessage(int sessionType, String sessionId, String messageId, String phoneNumber) {
		Trace.T();
		MessageBase message = MessageDAO.findMessage(null, sessionId, messageId);
		CinMessage cin;
		// sessionType 6 selects method 31 and every other type selects method 2. For example,
		// sessionType 1 goes out as method 2, while reSendMessage would also send types 2 and 8 as
		// method 17.
		if (sessionType == 6) {
			cin = new CinMessage((byte) 31);
		} else {
			cin = new CinMessage((byte) 2);
		}
		cin.addHeader(new CinHeader((byte) 18, sessionId));
		cin.addHeader(new CinHeader((byte) 5, messageId));
		// The phone number is optional. When it is null, header 11 is left out and the other
		// headers keep their order.
		if (phoneNumber != null) {
			cin.addHeader(new CinHeader((byte) 11, phoneNumber));
		}
		cin.addHeader(new CinHeader((byte) 10, sessionType));
		if (message != null && message.isBurnMessage()) {
			cin.addHeader(new CinHeader((byte) 7, 1L));
		}
		sendCinMessage(cin);
	}

	/**
	 * Builds the same header layout as sendMessage, adds header 23 for atName and puts atId in the
	 * body. Unlike sendMessage, it does not look up the stored message, so header 7 is never
	 * added.
	 */
	public void sendMessageWithAt(int sessionType, String sessionId, String messageId, String phoneNumber, String atId, String atName) {
		Trace.T();

		CinMessage cin;
		if (sessionType == 6) {
			cin = new CinMessage((byte) 31);
		} else {
			cin = new CinMessage((byte) 2);
		}
		cin.addHeader(new CinHeader((byte) 18, sessionId));
		cin.addHeader(new CinHeader((byte) 5, messageId));
		cin.addHeader(new CinHeader((byte) 23, atName));
		if (phoneNumber != null) {
			cin.addHeader(new CinHeader((byte) 11, phoneNumber));
		}
		cin.addHeader(new CinHeader((byte) 10, sessionType));
		// atId becomes the body using the platform default charset, so it must not be null. atName
		// always goes into header 23, even when null.
		cin.addBody(atId.getBytes());
		sendCinMessage(cin);
	}

	/**
	 * 收藏心内容同步
	 */
	public void syncFavoriteMsg() {
		// Runs on the caller's thread, unlike the queued message builders. An unbound core or any
		// exception ends the call silently.
		Trace.T();
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.syncFavoriteMsg();
		} catch (Exception e) {

		}
	}

	/**
	 * 收藏的详细内容同步
	 * 
	 * @param favoriteId
	 * @param msgType
	 */
	public void downloadFavoriteMsg(long favoriteId, int msgType) {
		// Forwards the pair to the core synchronously. When no core is bound, the request is not
		// stored for later.
		Trace.T();
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.downloadFavoriteMsg(favoriteId, msgType);
		} catch (Exception e) {

		}
	}

	/**
	 * 更新收藏心内容列表
	 */
	public void refreshServerFavorList() {
		Trace.T();
		try {
			if (mCoreListener == null){
				return;
			}
			mCoreListener.refreshServerFavorList();
		} catch (Exception e) {

		}
	}

	/**
	 * Sends method 2 with header 2 as its only header.
	 */
	public void typing(long userId) {
		Trace.T();

		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 2, userId));
		sendCinMessage(cm);
	}

	/**
	 * 下载文件
	 * 
	 * @param sessionId
	 * @param messageId
	 * @param fromWhere
	 * @param chatFlag
	 */
	public void downloadMsgFile(String sessionId, String messageId, int fromWhere, int chatFlag) {
		// Builds a method-2 request for a chat file, with 125 in header 13, and sends it through
		// the handler thread.
		Trace.T();

		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 13, 125L));
		cm.addHeader(new CinHeader((byte) 18, sessionId));
		cm.addHeader(new CinHeader((byte) 5, messageId));
		cm.addHeader(new CinHeader((byte) 19, fromWhere));
		// A negative chatFlag means "not given", so header 22 is left out. For example, -1 omits
		// it and 0 sends it.
		if (chatFlag >= 0) {
			cm.addHeader(new CinHeader((byte) 22, chatFlag));
		}
		sendCinMessage(cm);
	}

	/**
	 * 下载收藏信息文件
	 * 
	 * @param favoriteId
	 * @param msgType
	 * @param favorType
	 */
	public void downloadFavoriteMsgFile(String favoriteId, int msgType, int favorType) {
		// Same layout as downloadMsgFile with 124 in header 13. favoriteId goes in header 5 and
		// msgType in header 19.
		Trace.T();

		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 13, 124L));
		cm.addHeader(new CinHeader((byte) 5, favoriteId));
		cm.addHeader(new CinHeader((byte) 19, msgType));
		// A negative favorType leaves header 22 out, following the same rule as chatFlag in
		// downloadMsgFile.
		if (favorType >= 0) {
			cm.addHeader(new CinHeader((byte) 22, favorType));
		}
		sendCinMessage(cm);
	}

	/**
	 * Identifies the transfer only by url in header 7. Header 13 is 103, while stopUpload uses
	 * 102.
	 */
	public void stopDownload(String url) {
		Trace.T();

		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 13, 103L));
		cm.addHeader(new CinHeader((byte) 7, url));
		sendCinMessage(cm);
	}

	/**
	 * Identifies the transfer by local path in header 5. The value must match the path that
	 * started the upload, so that the request matches it.
	 */
	public void stopUpload(String localPath) {
		Trace.T();

		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 13, 102L));
		cm.addHeader(new CinHeader((byte) 5, localPath));
		sendCinMessage(cm);
	}

	/**
	 * Extends the request that CardBroker builds. When silence is true, header 19 is set to 1;
	 * otherwise the request is sent unchanged.
	 */
	public void takeCard(long mes, long user, boolean silence) {
		Trace.T();

		CinRequest cin = CardBroker.takeCard(mes, user);
		if (silence) {
			cin.addHeader(new CinHeader((byte) 19, 1L));
		}
		sendCinMessage(cin);
	}

	/**
	 * Uses method 26 like handlePhoneBook, with the operation byte 9 fixed in header 10 and
	 * catchId in header 1.
	 */
	public void replyPCUploadContacts(long catchId) {
		Trace.T();

		CinMessage cm = new CinMessage((byte) 26);
		cm.addHeader(new CinHeader((byte) 10, (byte) 9));
		cm.addHeader(new CinHeader((byte) 1, catchId));
		sendCinMessage(cm);
	}

	/**
	 * thumbString is optional and header 24 is added only when it is non-null. fileSize goes in
	 * header 22 as an int, while downloadEmoticonPackage passes a long size there.
	 */
	public void downloadEmoticon(int downloadType, long packageId, String filePathSuffix, int fileSize, String thumbString) {
		Trace.T();
		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 13, 104L));
		cm.addHeader(new CinHeader((byte) 7, filePathSuffix));
		cm.addHeader(new CinHeader((byte) 22, fileSize));
		cm.addHeader(new CinHeader((byte) 18, packageId));
		cm.addHeader(new CinHeader((byte) 10, downloadType));
		if (thumbString != null) {
			cm.addHeader(new CinHeader((byte) 24, thumbString));
		}
		sendCinMessage(cm);
	}

	/**
	 * isTabIcon adds header 24 with value 1. When it is false, header 24 is left out entirely
	 * rather than set to 0.
	 */
	public void downloadEmoticonPackage(long packageId, String path, long size, boolean isTabIcon) {
		Trace.T();

		CinMessage cm = new CinMessage((byte) 2);
		cm.addHeader(new CinHeader((byte) 13, 112L));
		cm.addHeader(new CinHeader((byte) 7, path));
		cm.addHeader(new CinHeader((byte) 22, size));
		cm.addHeader(new CinHeader((byte) 18, packageId));
		if (isTabIcon) {
			cm.addHeader(new CinHeader((byte) 24, 1L));
		}
		sendCinMessage(cm);
	}

	/**
	 * 通讯录操作上发
	 * 
	 * @param phoneType
	 *            操作类型
	 * @param id
	 *            通讯录id
	 */
	public void handlePhoneBook(int phoneType, long id) {
		Trace.T();

		// Here header 10 carries the caller's phoneType. handleFavoriteContact reuses method 26
		// with header 10 fixed at 4.
		CinMessage cm = new CinMessage((byte) 26);
		cm.addHeader(new CinHeader((byte) 10, phoneType));
		cm.addHeader(new CinHeader((byte) 21, id));
		sendCinMessage(cm);
	}

	/**
	 * 设置好友是否常用联系人
	 * 
	 * @param isFavor
	 * @param userId
	 * @param phoneNum
	 */
	public void handleFavoriteContact(boolean isFavor, String userId, String phoneNum) {
		Trace.T();

		CinMessage cm = new CinMessage((byte) 26);
		cm.addHeader(new CinHeader((byte) 10, (byte) 4));
		cm.addHeader(new CinHeader((byte) 7, userId));
		cm.addHeader(new CinHeader((byte) 11, phoneNum));
		// The favorite flag is sent as a number, 1 for true and 0 for false, in header 19.
		cm.addHeader(new CinHeader((byte) 19, isFavor ? 1L : 0L));
		sendCinMessage(cm);
	}

	/**
	 * Public so that a caller can build the download request without sending it. downloadFile is
	 * this builder followed by sendCinMessage.
	 */
	public CinMessage getDownloadFileCinMessage(String userToken, String url, String path, int size) {
		CinMessage cin = new CinMessage((byte) 21);
		cin.addHeader(new CinHeader((byte) 13, 127L));
		cin.addHeader(new CinHeader((byte) 1, userToken));
		cin.addHeader(new CinHeader((byte) 2, url));
		cin.addHeader(new CinHeader((byte) 3, path));
		cin.addHeader(new CinHeader((byte) 4, size));
		return cin;
	}

	public void downloadFile(String userToken, String url, String path, int size) {
		CinMessage cin = getDownloadFileCinMessage(userToken, url, path, size);
		sendCinMessage(cin);
	}

	/**
	 * The header layout is not the mirror of the download builder. Here header 3 holds size and
	 * header 4 holds path, while getDownloadFileCinMessage puts path in 3 and size in 4. Callers
	 * and receivers must keep these positions apart.
	 */
	public CinMessage getUploadFileCinMessage(String path, int size, String userToken, String url) {
		CinMessage cin = new CinMessage((byte) 21);
		cin.addHeader(new CinHeader((byte) 13, 126L));
		cin.addHeader(new CinHeader((byte) 1, userToken));
		cin.addHeader(new CinHeader((byte) 2, url));
		cin.addHeader(new CinHeader((byte) 3, size));
		cin.addHeader(new CinHeader((byte) 4, path));
		return cin;
	}

	public void uploadFile(String path, int size, String userToken, String url) {
		CinMessage cin = getUploadFileCinMessage(path, size, userToken, url);
		sendCinMessage(cin);
	}

	/**
	 * Is the only place where the message builders reach the core. The call is posted to mHanlder
	 * instead of being made directly, so the caller's thread never waits on the binder.
	 */
	public void sendRequest(final byte method, final int event, final byte[] data) {
		// Tested when the message is posted. If no core is bound, the message is dropped without a
		// log or a return value. It is not kept for replay the way smiley and notification
		// settings are.
		if (mCoreListener != null) {
			mHanlder.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Reads mCoreListener again when the runnable finally runs. If a
						// disconnection has set it to null in the meantime, the resulting
						// NullPointerException is caught here and printed like a RemoteException.
						mCoreListener.mainToCore(method, event, data);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Trace.T();
		// asInterface returns the local object if the service is in the same process, or a proxy
		// otherwise. Every later call goes through whichever of the two this assignment stores.
		mCoreListener = CoreListener.Stub.asInterface(service);
		// No binder (the core process did not come up, e.g. without its native database key): stay unbound.
		if (mCoreListener == null) return;
		try {
			// The callback stub is registered before the broadcast and before the replays. A
			// RemoteException here is only printed, and the rest of the setup still runs.
			mCoreListener.registerListener(mMainListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Tells the rest of the app through RCSAppContext's broadcast channel that the core
		// service is now bound.
		RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_STARTED_CORE_SERVICE", 1048577);
		// Runs only after mCoreListener has been assigned, so the unchecked dereference inside
		// setClientProcessName finds a proxy here.
		setClientProcessName();

		// Replays the saved smiley resources. mCoreListener is now set, so initSmileyResources
		// forwards them instead of saving them again. Clearing the field afterwards stops a later
		// reconnection from sending them twice.
		if(m_smiley_res_ids != null)
		{
			initSmileyResources(m_smiley_res_ids, m_smiley_array);
			m_smiley_res_ids = null;
		}
		// Replays the deferred notification-center class and its rpt value, then clears the name
		// so that the replay happens once.
		if (mNotificationClsName != null) {
			setNotificationCenter(mNotificationClsName, mType);
			mNotificationClsName = null;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Trace.T();
		mCoreListener = null;
	}

	/**
	 * 设置圈子的封面
	 * 
	 * @param coverNumber
	 *            封面
	 * @param mTopicId
	 *            话题id
	 */
	public void socialSetCover(String coverNumber, final int mTopicId, final String token) {
		// Method 98 requests are told apart by header 10. The values used are 1 for this cover
		// change, 2 and 4 for the two socialSendTopic forms, and 3 for both downloads.
		CinMessage cim = new CinMessage((byte) 98);
		cim.addHeader(new CinHeader((byte) 10, 1L));
		cim.addHeader(new CinHeader((byte) 7, token));
		cim.addHeader(new CinHeader((byte) 22, mTopicId));
		cim.addHeader(new CinHeader((byte) 5, coverNumber));

		sendCinMessage(cim);
	}


	public void socialSendTopic(String topicItem) {
		CinMessage cim = new CinMessage((byte) 98);
		cim.addHeader(new CinHeader((byte) 10, 2L));
		cim.addHeader(new CinHeader((byte) 5, topicItem));
		sendCinMessage(cim);
	}

	/**
	 * The extended topic form, with sub-type 4 in header 10, plus name, cover, size, url,
	 * description and number in headers 1 to 7.
	 */
	public void socialSendTopic(String topicItem, String name, long nameMob, String image_cover, long coverSize, String url, String description, long number) {
		CinMessage cim = new CinMessage((byte) 98);
		cim.addHeader(new CinHeader((byte) 10, 4L));
		cim.addHeader(new CinHeader((byte) 5, topicItem));
		cim.addHeader(new CinHeader((byte) 1, name));
		cim.addHeader(new CinHeader((byte) 2, nameMob));
		cim.addHeader(new CinHeader((byte) 3, image_cover));
		cim.addHeader(new CinHeader((byte) 4, coverSize));
		cim.addHeader(new CinHeader((byte) 5, url));
		cim.addHeader(new CinHeader((byte) 6, description));
		cim.addHeader(new CinHeader((byte) 7, number));
		sendCinMessage(cim);
	}

	/** 图片下载 */
	public void socialDownloadImage(String destination, int sendIsOrigin, String imageId, int imageSize, String messageId) {
		// Image download, sub-type 3. sendIsOrigin goes in header 22, and imageSize in header 19
		// as an int.
		CinMessage cim = new CinMessage((byte) 98);
		cim.addHeader(new CinHeader((byte) 10, 3L));
		cim.addHeader(new CinHeader((byte) 5, destination));
		cim.addHeader(new CinHeader((byte) 22, sendIsOrigin));
		cim.addHeader(new CinHeader((byte) 7, imageId));
		cim.addHeader(new CinHeader((byte) 18, messageId));
		cim.addHeader(new CinHeader((byte) 19, imageSize));
		sendCinMessage(cim);
	}

	/** 视频下载 */
	public void socialDownloadVoide(String destination, String imageId, int imageSize, String messageId) {
		// Has the same sub-type and layout as socialDownloadImage but without header 22. Header 22
		// being absent is the only thing in the message that separates this from an image request.
		CinMessage cim = new CinMessage((byte) 98);
		cim.addHeader(new CinHeader((byte) 10, 3L));
		cim.addHeader(new CinHeader((byte) 5, destination));
		cim.addHeader(new CinHeader((byte) 7, imageId));
		cim.addHeader(new CinHeader((byte) 18, messageId));
		cim.addHeader(new CinHeader((byte) 19, imageSize));
		sendCinMessage(cim);
	}
	
	
	
	
	
	/**绑定邮箱*/
	public void bindEnterprizeByEMail(String email) {
		// Method 64 requests for enterprise operations are told apart by the byte in header 13.
		// The values used are 1 here, 3 to join, 4 and 5 for the email query and delete, 7 and 6
		// for department create and join, and 113 to 116 and 82 for the others.
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13, (byte) 1));
		cim.addHeader(new CinHeader((byte) 25, email));
		sendCinMessage(cim);
	}
	
	/**加入企业**/
	public void joinEnterprizeByEMail(String email,String invite_code) {
		Trace.T();
		// Reads the mobile number from CoreContext's active user. If there is no active user, the
		// NullPointerException is not caught here and reaches the caller before anything is sent.
		String mobile=CoreContext.getInstance().mActiveUser.mobileNum;
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13, (byte) 3));
		cim.addHeader(new CinHeader((byte) 25, email));
		cim.addHeader(new CinHeader((byte) 22,invite_code));
		cim.addHeader(new CinHeader((byte) 11,mobile));
		// Header 10 here is the literal string "add", not a number as in the social requests.
		cim.addHeader(new CinHeader((byte) 10,"add"));
		sendCinMessage(cim);
	}
	
	/**下载企业组织架构**/
	public void downloadEnterprize(){
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13,(byte) 113));
		sendCinMessage(cim);
	}
	
	/**查詢修改邮箱**/
	public void queryDelEMail(){
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13,(byte) 4));
		sendCinMessage(cim);
	}
	
	/**首页删除邮箱**/
	public void DelEmail(){
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13,(byte) 5));
		sendCinMessage(cim);
	}
	
	/**同步创建组织架构**/
	public void AddDept(long parentId,String deptName){
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13,(byte) 7));
		// parentId goes in header 21 and the department name in header 23. JoinDept instead sends
		// its deptId in header 22.
		cim.addHeader(new CinHeader((byte) 21, parentId));
		cim.addHeader(new CinHeader((byte) 23,deptName));
		sendCinMessage(cim);
	}
	
	/**同步加入组织架构**/
	public void JoinDept(long deptId){
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13,(byte) 6));
		cim.addHeader(new CinHeader((byte) 22,deptId));
		sendCinMessage(cim);
	}
	
	
	/**企业解析**/
	public void testEnterprize() {
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13, (byte) 114));
		sendCinMessage(cim);
	}
	
	/**还原本地组织架构**/
	public void restoreLocalEnterprize(){
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13, (byte) 115));
		sendCinMessage(cim);
	}

	/**获取员工详细信息**/
	public void fetchEmployeeDetail(long deptId) {
		Trace.T();
		CinMessage cim = new CinMessage((byte) 64);
		cim.addHeader(new CinHeader((byte) 13, (byte) 116));
		cim.addHeader(new CinHeader((byte) 2, deptId));
		sendCinMessage(cim);
	}
	
	/**检查是否是企业会话**/
	public void queryEnterprizeAdded() {
		Trace.T();

		// Builds a CinRequest instead of a CinMessage. sendCinMessage accepts it as a CinMessage,
		// so it is queued the same way.
		CinRequest cim = new CinRequest((byte) 64);
		cim.addHeader(new CinHeader((byte) 13, (byte) 82));
		sendCinMessage(cim);
	}
	

	/** 设置个人信息 */
	public void modifyProfile(String nickname, String sign, int avatarId, int age) {
		// The profile fields are not headers of the outer request. They are packed into a separate
		// method-1 message whose serialized bytes become the request's body.
		Trace.T();
		CinRequest cr = new CinRequest((byte) 1);
		cr.addHeader(new CinHeader((byte) 13, 8L));

		CinMessage cim = new CinMessage((byte) 1);
		// Each field is optional. A null string or a negative number leaves its header out. For
		// example, modifyProfile("a", null, -1, 20) puts only headers 66 and 69 into the body.
		if (nickname != null)
			cim.addHeader(new CinHeader((byte) 66, nickname));
		if (sign != null)
			cim.addHeader(new CinHeader((byte) 67, sign));
		if (avatarId >= 0)
			cim.addHeader(new CinHeader((byte) 68, avatarId));
		if (age >= 0)
			cim.addHeader(new CinHeader((byte) 69, age));

		cr.addBody(cim.toBytes());
		sendCinMessage(cr);
	}

	/**
	 * 
	 * 号码转换成UserID
	 * 
	 * @param numbers
	 */

	public void SDKNumberToID(List<String> numbers) {
		// Does nothing without a signed-in account, because the account's userId is required for
		// header 1.
		if (RCSAppContext.getInstance().mAccount == null) {
			return;
		}
		CinRequest cin = new CinRequest((byte) 82);
		cin.addHeader(new CinHeader((byte) 13, SDKIDToNumber.NUMBER_TO_ID_EVENT));
		cin.addHeader(new CinHeader((byte) 1, RCSAppContext.getInstance().mAccount.userId));
		// Adds one header 11 per number, in list order, and keeps duplicates. An empty list still
		// sends the request, with only headers 13 and 1.
		for (String number : numbers) {
			cin.addHeader(new CinHeader((byte) 11, number));
		}
		sendCinMessage(cin);

	}

	/**
	 * 
	 * UserID转换成号码
	 * 
	 * @param userIds
	 */
	public void SDKIDToNumber(List<Long> userIds) {
		if (RCSAppContext.getInstance().mAccount == null) {
			return;
		}
		CinRequest cin = new CinRequest((byte) 82);
		cin.addHeader(new CinHeader((byte) 13, SDKIDToNumber.ID_TO_NUMBER_EVENT));
		cin.addHeader(new CinHeader((byte) 1, RCSAppContext.getInstance().mAccount.userId));
		// Each Long is unboxed. A null element throws NullPointerException here, before anything
		// is sent.
		for (Long userId : userIds) {
			cin.addHeader(new CinHeader((byte) 18, userId.longValue()));
		}
		sendCinMessage(cin);
	}

	/**
	 * Like most of the methods that follow, it calls the core synchronously on the caller's
	 * thread. An unbound core or any exception, including RemoteException, gives the default value
	 * (null here).
	 */
	public UserAccount readActiveUser() {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.readActiveUser();
		} catch (Exception e) {

		}
		return null;
	}

	public void PutSettingDAO(Uri uri, String name, String value) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.PutSettingDAO(uri, name, value);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns null both when no core is bound and when the call fails, so a null result does not
	 * show whether the setting exists.
	 */
	public String GetSetting(Uri uri, String key) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.GetSetting(uri, key);
		} catch (Exception e) {
			return null;
		}
	}

	public void updateNotEnabled() {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateNotEnabled();
		} catch (Exception e) {

		}
	}

	public void updateEnabled(String countryCode) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateEnabled(countryCode);
		} catch (Exception e) {

		}
	}

	public void insertUserAccountDAO(UserAccount user) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.insertUserAccountDAO(user);
		} catch (Exception e) {

		}
	}

	public void initStatusMyEmotionPackageDAO() {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.initStatusMyEmotionPackageDAO();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns null, not an empty list, when the core is unbound or the call throws. Callers must
	 * check for null before iterating.
	 */
	public List<EmoticonPackageBean> getEmoticonPackages(Uri uri) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getEmoticonPackages(uri);
		} catch (Exception e) {
			return null;
		}
	}

	public EmoticonPackageBean getEmoticonPackage(long userId, Uri uri) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getEmoticonPackage(userId, uri);
		} catch (Exception e) {
			return null;
		}
	}

	public String getEmoticonPackageTabIconPath(long packageId) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getEmoticonPackageTabIconPath(packageId);
		} catch (Exception e) {
			return null;
		}
	}

	public void deleteAllEmoticonPackages(Uri uri) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteAllEmoticonPackages(uri);
		} catch (Exception e) {

		}
	}

	public void deleteEmoticonPackage(long fileId, Uri uri) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteEmoticonPackage(fileId, uri);
		} catch (Exception e) {

		}
	}

	/**
	 * false can mean three things: no core bound, an exception, or the core itself returning
	 * false. Callers cannot tell these apart.
	 */
	public boolean insertEmoticonPackage(EmoticonPackageBean bean, Uri uri) {
		try {
			if (mCoreListener == null) {
				return false;
			}
			return mCoreListener.insertEmoticonPackage(bean, uri);
		} catch (Exception e) {
			return false;
		}
	}

	public void updateEmoticonPackage(EmoticonPackageBean bean, Uri uri) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateEmoticonPackage(bean, uri);
		} catch (Exception e) {

		}
	}

	public void resetStatusEmoticonDAO() {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.resetStatusEmoticonDAO();
		} catch (Exception e) {

		}
	}

	public Map<String, EmoticonBean> getEmoticonByPackageId(long packageId) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getEmoticonByPackageId(packageId);
		} catch (Exception e) {
			return null;
		}
	}

	public List<EmoticonBean> getEmoticons(Uri uri) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getEmoticons(uri);
		} catch (Exception e) {
			return null;
		}
	}

	public EmoticonBean getEmoticon(String pathSuffix) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getEmoticon(pathSuffix);
		} catch (Exception e) {
			return null;
		}
	}
	
	public EmoticonBean getCollectEmoticon(String pathSuffix) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getCollectEmoticon(pathSuffix);
		} catch (Exception e) {
			return null;
		}
	}

	public void insertEmoticon(EmoticonBean bean, Uri uri) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.insertEmoticon(bean, uri);
		} catch (Exception e) {

		}
	}

	public void bulkInsertEmoticon(List<EmoticonBean> list) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.bulkInsertEmoticon(list);
		} catch (Exception e) {

		}
	}

	public void deleteFromCollect(String pathSuffix) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteFromCollect(pathSuffix);
		} catch (Exception e) {

		}
	}

	public void deleteEmoticons(List<EmoticonBean> list, Uri uri) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteEmoticons(list, uri);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns 0 when unbound or on error, the same value the core would give for an update that
	 * changed nothing.
	 */
	public int updateEmoticon(EmoticonBean bean, Uri uri) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.updateEmoticon(bean, uri);
		} catch (Exception e) {
			return 0;
		}
	}

	public void updateStatusUserAccountDAO() {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateStatusUserAccountDAO();
		} catch (Exception e) {

		}
	}

	public void updateEnabledByList(ActiveRegion[] apCc) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateEnabledByList(apCc);
		} catch (Exception e) {

		}
	}

	public void insertMessageDAO(String sessionId, ContentValues values) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.insertMessageDAO(sessionId, values);
		} catch (Exception e) {

		}
	}

	public void insertSessionDAO(RCSSession session) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.insertSessionDAO(session);
		} catch (Exception e) {

		}
	}

	/**
	 * selection and selectionArgs are passed to the core unchanged, so the core decides how they
	 * are interpreted.
	 */
	public RCSSession getSession(String selection, String[] selectionArgs, boolean showFlag) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getSession(selection, selectionArgs, showFlag);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Pages messages by count and endLocalSequence. A null result means no core or an error, not
	 * an empty page.
	 */
	public ContentValues[] getSessionMessage(String sessionId, String selection, int count, long endLocalSequence) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getSessionMessage(sessionId, selection, count, endLocalSequence);
		} catch (Exception e) {
			return null;
		}
	}

	public ContentValues[] getSessionBurnMessage(String sessionId, String selection, int count, long endLocalSequence) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getSessionBurnMessage(sessionId, selection, count, endLocalSequence);
		} catch (Exception e) {
			return null;
		}
	}

	public void updateUnreadCountSessionInfoDAO(long sessionId, int unreadCount) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateUnreadCountSessionInfoDAO(sessionId, unreadCount);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns 0 when unbound or on error. That value looks the same as a session whose highest
	 * sequence really is 0.
	 */
	public long getMaxSequence(long sessionId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getMaxSequence(sessionId);
		} catch (Exception e) {
			return 0;
		}
	}

	public int getMessageStatusSessionInfoDAO(long sessionId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getMessageStatusSessionInfoDAO(sessionId);
		} catch (Exception e) {
			return 0;
		}
	}

	public int getUnreadCountSessionInfoDAO(long sessionId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getUnreadCountSessionInfoDAO(sessionId);
		} catch (Exception e) {
			return 0;
		}
	}

	public void updateStatusSessionInfoDAO(long sessionId, int status) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateStatusSessionInfoDAO(sessionId, status);
		} catch (Exception e) {

		}
	}

	public void deleteSessionDAO(String selection) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteSessionDAO(selection);
		} catch (Exception e) {

		}
	}

	public void deleteTableSessionManager(String selection) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteTableSessionManager(selection);
		} catch (Exception e) {

		}
	}

	public long getMaxLocalSequenceMessageDAO(String selection) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getMaxLocalSequenceMessageDAO(selection);
		} catch (Exception e) {
			return 0;
		}
	}

	public void updateMessageReadStatusMessageDAO(String selection) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateMessageReadStatusMessageDAO(selection);
		} catch (Exception e) {

		}
	}

	public void updateMessageArrivedStatus(String sessionId, long localSequence, boolean isArrived) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateMessageArrivedStatus(sessionId, localSequence, isArrived);
		} catch (Exception e) {

		}
	}

	public void readMessageDAO(String selection) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.readMessageDAO(selection);
		} catch (Exception e) {

		}
	}

	public void readAllBurnMessages(String sessionId) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.readAllBurnMessages(sessionId);
		} catch (Exception e) {

		}
	}

	public boolean readBurnMessage(String sessionId, String messageId) {
		try {
			if (mCoreListener == null) {
				return false;
			}
			return mCoreListener.readBurnMessage(sessionId, messageId);
		} catch (Exception e) {
			return false;
		}
	}

	public int getUnreadMessageCountMessageDAO(String sessionId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getUnreadMessageCountMessageDAO(sessionId);
		} catch (Exception e) {
			return 0;
		}
	}

	public int getBurnUnreadMessageCountMessageDAO(String sessionId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getBurnUnreadMessageCountMessageDAO(sessionId);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Has no null check of its own. When called from onServiceConnected the proxy is already set.
	 * Called while unbound, the NullPointerException is absorbed by the catch and nothing is sent.
	 */
	public void setClientProcessName() {
		try {
			mCoreListener.setClientProcessName(ProcessUtil.getProcessName(RCSAppContext.getInstance().getContext()));
		} catch (Exception e) {

		}
	}

	public int getMessageCount(String sessionId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getMessageCount(sessionId);
		} catch (Exception e) {
			return 0;
		}
	}

	public void resetStatusMessageDAO(String sessionId) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.resetStatusMessageDAO(sessionId);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns byte 0 when no core is bound or the call fails, so 0 also stands for "unknown".
	 */
	public byte getConnectState(){
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getConnectState();
		} catch (Exception e) {
			return 0;
		}
	}
	
	public int updateMessageDAO(ContentValues values,String selection){
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.updateMessageDAO(values,selection);
		} catch (Exception e) {
			return 0;
		}
	}

	public void showSessionSessionDAO(String sessionId,String messageId)
	{
		try {
			if(mCoreListener == null)
			{
				return;
			}
			mCoreListener.showSessionSessionDAO(sessionId, messageId);
		} catch (Exception e) {
		}
	}
	public List<ContentValues> getMultipleMessage(long msgId)
	{
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getMultipleMessage(msgId);
		} catch (Exception e) {
			return null;
		}
	}

	public List<TContact> getDataByUserId(long userId)
	{
		try{

			if (mCoreListener == null){
				return null;
			}
			return mCoreListener.getDataByUserId(userId);
		}catch (Exception e){

		}
		return null;
	}


	/**
	 * Returns a raw List exactly as the core's proxy returns it, with no element type checked
	 * here.
	 */
	public List getContactIdsPhoneBookMappingDAO(String order){
		try{
			if(mCoreListener == null){
				return null;
			}
			return mCoreListener.getContactIdsPhoneBookMappingDAO(order);

		}catch (Exception e){
			return null;

		}
	}
	
	public List<String> getAllContactFavorContactDAO(){
		try{
			if(mCoreListener == null){
				return null;
			}
			return mCoreListener.getAllContactFavorContactDAO(); 
			
		}catch (Exception e){
			return null;
			
		}
	}


	public List<RCSGroup> getGroupsGroupDAO(String selection, String[] selectionArgs){
		try{
			if(mCoreListener == null){

				return null;
			}
			return mCoreListener.getGroupsGroupDAO(selection,selectionArgs);
		}catch(Exception e){
			return null;

		}
	}

	public List<RCSTag> getTagsTagDAO(String selection, String[] selectionArgs){
		try{
			if(mCoreListener == null){
				return null;
			}
			return mCoreListener.getTagsTagDAO(selection,selectionArgs);
		}catch (Exception e){
			return null;
		}

	}

	public long[] getTagByUserId(long userId){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getTagByUserId(userId);
		}catch (Exception e){
			return null;
		}
	}
	public long[] getGroupMemberUserIdGroupMappingDAO(long groupId){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getGroupMemberUserIdGroupMappingDAO(groupId);
		}catch (Exception e){
			return null;
		}
	}

	public long[] getTagMemberUserIdTagMappingDAO(long tagId){
		try{
			if(mCoreListener ==null){
				return null;
			}
			// Forwards to the core's getTagMemeberUserIdTagMappingDao, whose spelling differs from
			// this wrapper's name.
			return mCoreListener.getTagMemeberUserIdTagMappingDao(tagId);
		}catch (Exception e){
			return null;
		}
	}

	public long[] getAllUserIdGroupMappingDAO(){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getAllUserIdGroupMappingDAO();
		}catch (Exception e){
			return null;
		}
	}

	public RCSGroup getGroupGroupDAO(String selection,String[] selectionArgs){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getGroupGroupDAO(selection, selectionArgs);
		}catch (Exception e){
			return null;
		}
	}

	public int getGroupMemberCountGroupMappingDAO(long groupId){
		try{
			if(mCoreListener ==null){
				return 0;
			}
			return mCoreListener.getGroupMemberCountGroupMappingDAO(groupId);
		}catch (Exception e){
			return 0;
		}
	}

	public int getTagMemberCountTagMappingDAO(long tag_id){
		try{
			if(mCoreListener ==null){
				return 0;
			}
			return mCoreListener.getTagMemberCountTagMappingDao(tag_id);
		}catch (Exception e){
			return 0;
		}
	}

	public List<Organize> getOrganizesOrganizeDAO(String selection,String[] selectionArgs){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getOrganizesOrganizeDAO(selection, selectionArgs);
		}catch (Exception e){
			return null;
		}
	}

	public long[] getOrganizeMemberUserIdOrganizeMappingDAO(long OrganizeId){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getOrganizeMemberUserIdOrganizeMappingDAO(OrganizeId);
		}catch (Exception e){
			return null;
		}
	}

	public long[] getAllUserIdOrganizeMappingDAO(){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getAllUserIdOrganizeMappingDAO();
		}catch (Exception e){
			return null;
		}
	}

	public Organize getOrganizeOrganizeDAO(String selection,String[] selectionArgs){
		try{
			if(mCoreListener ==null){
				return null;
			}
			return mCoreListener.getOrganizeOrganizeDAO(selection, selectionArgs);
		}catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Despite the get prefix, it returns nothing and only forwards ID to the core's
	 * upDataOrganizeNotifyIsReadDAO.
	 */
	public void getOrganizeNotifyIsReadDAO(long ID){
		try {
			if(mCoreListener==null){
				return;
			}
			mCoreListener.upDataOrganizeNotifyIsReadDAO(ID);
		} catch (Exception e) {
			
		}
	}
	
	public OrganizeNotify getOrganizeNotifyOrganizeNotifyDAO(String selection, String[] selectionArgs){
		try {
			if(mCoreListener==null){
				return null;
			}
			return mCoreListener.getOrganizeNotifyOrganizeNotifyDAO(selection, selectionArgs);
		} catch (Exception e) {
			return null;
		}
	}
	
	public List<OrganizeNotify> getOrganizeNotifysOrganizeNotifyDAO(String selection, String[] selectionArgs){
		try {
			if(mCoreListener==null){
				return null;
			}
			return mCoreListener.getOrganizeNotifysOrganizeNotifyDAO(selection,selectionArgs);
		} catch (Exception e) {
			return null;
		}
	}
	
	public void deleteOrganizeNotifyOrganizeNotifyDAO(String selection, String[] selectionArgs){
		try {
			if(mCoreListener==null){
				return ;
			}
			mCoreListener.deleteOrganizeNotifyOrganizeNotifyDAO(selection,selectionArgs);
		} catch (Exception e) {
			
		}
	}
	
	public int getOrganizeMemberCountOrganizeMappingDAO(long OrganizeId){
		try {
			if(mCoreListener==null){
				return 0;
			}
			return mCoreListener.getOrganizeMemberCountOrganizeMappingDAO(OrganizeId);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public List<SearchResultInfo> searchOrganize(String searchKeys){
		try {
			if(mCoreListener==null){
				return null;
			}
			return mCoreListener.searchOrganize(searchKeys);
		} catch (Exception e) {
			return null;
		}
	}
	
	public List<SearchResultInfo> searchGroup(String searchKeys){
		try {
			if(mCoreListener==null){
				return null;
			}
			return mCoreListener.searchGroup(searchKeys);
		} catch (Exception e) {
			return null;
		}
	}

	public void initUserDB(long userId){
		try {
			if(mCoreListener==null){
				return;
			}
			mCoreListener.initUserDB(userId);
		} catch (Exception e) {

		}
	}

	/**
	 * Uses the inverted test, calling only when the proxy is non-null. Otherwise it falls through
	 * to the final return of null.
	 */
	public long[]getAllIdsSocialContactDAO()
	{
		try {
			if(mCoreListener!=null){
				return mCoreListener.getAllIdsSocialContactDAO();
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * From here on, many proxies skip the null test. When unbound, the dereference throws
	 * NullPointerException, and the catch turns it into the same default the checked methods
	 * return.
	 */
	public List<SocialTopic> getTopicsSocialTopicDAO(long user_id)
	{
		try {
			return mCoreListener.getTopicsSocialTopicDAO(user_id);
		} catch (Exception e) {
		}

		return null;
	}

	public List<ContentValues> getDraftTopicsSocialTopicInfoDAO(long user_id) {
		try {
			return mCoreListener.getDraftTopicsSocialTopicInfoDAO(user_id);
		} catch (Exception e) {
			return null;
		}
	}

	public void insertSTIDAO(ContentValues values)
	{
		try {
			mCoreListener.insertSTIDAO(values);
		} catch (Exception e) {
		}
	}

	public List<SocialComment> getComments(String where, String[] selectionArgs, String order)
	{
		try {
			return mCoreListener.getComments(where, selectionArgs, order);
		} catch (Exception e) {
			return null;
		}
	}

	/**根据topicId查找对应的praise*/
	public List<SocialPraise> getSocialPraiseMap(long topicId)
	{
		try {
			return mCoreListener.getSocialPraiseMap(topicId);
		} catch (Exception e) {
		}

		return null;
	}

	public void findBaseComment(long user_id, long id, List<SocialComment> list, List<SocialPraise> list2)
	{
		try {
			mCoreListener.findBaseComment(user_id, id, list, list2);
		} catch (Exception e) {
		}
	}

	public void deleteSTIDAO(String messageId)
	{
		try {
			mCoreListener.deleteSTIDAO(messageId);
		} catch (Exception e) {
		}
	}

	public SocialContact getSocialContactDAO(long user_id) {
		try {
			return mCoreListener.getSocialContactDAO(user_id);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gives 0 when no core is bound or the call fails, the same as having no unread comments.
	 */
	public int getUnreadCommentCount() {
		int count;
		try {
			count = mCoreListener.getUnreadCommentCount();
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	public void readAllSCDAO() {
		try {
			mCoreListener.readAllSCDAO();
		} catch (Exception e) {
		}
	}

	/** 获取未读评论 */
	public List<ContentValues> getUnreadCommentsPacked(boolean isReaded) {
		List<ContentValues> ret;
		try {
			ret = mCoreListener.getUnreadCommentsPacked(isReaded);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	
	
	/**
	 * The list comes entirely from the core's getFocusPublicList. An exception, including an
	 * unbound core, yields null.
	 */
	public List<PublicEntity> getFocusPublicList(ContentResolver mContentResolver) {
		List<PublicEntity> ArrayList;
		try {
			ArrayList = mCoreListener.getFocusPublicList();
		} catch (Exception e) {
			ArrayList = null;
		}
		return ArrayList;
	}

	public List<PublicEntity> getSearchPublicList(ContentResolver mContentResolver) {
		List<PublicEntity> ArrayList;
		try {
			ArrayList = mCoreListener.getSearchPublicList();
		} catch (Exception e) {
			ArrayList = null;
		}
		return ArrayList;
	}

	public PublicEntity getcurrentEntity() {
		PublicEntity ArrayList;
		try {
			ArrayList = mCoreListener.getCurrentPublic();
		} catch (Exception e) {
			ArrayList = null;
		}
		return ArrayList;
	}

	public boolean updatePublic(PublicEntity entity) {
		boolean updatePublic;
		try {
			updatePublic = mCoreListener.updatePublic(entity);
		} catch (Exception e) {
			updatePublic = false;
		}
		return updatePublic;
	}

	public PublicEntity getPublicById(long itemId) {
		PublicEntity entity;
		try {
			entity = mCoreListener.getPublicById(itemId);
		} catch (Exception e) {
			entity = null;
		}
		return entity;
	}


	public void deleteNotify(long data) {
		try {
			mCoreListener.deleteNotify(data);
		} catch (Exception e) {
		}

	}

	public List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO(long user_id)
	{
		try {
			return mCoreListener.getListNoParseFavoriteMsgDAO(user_id);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * This overload pages the favorites with offset and length and forwards to the core's
	 * getListNoParseFavoriteMsgDAO2, not to the single-argument call.
	 */
	public List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO(long user_id,int offset,int length)
	{
		try {
			return mCoreListener.getListNoParseFavoriteMsgDAO2(user_id, offset, length);
		} catch (Exception e) {
		}

		return null;
	}
	
	public List<FavoriteMsgInfo> getListNoParseServerFavoriteMsgDAO(long user_id,int offset,int length){
		try {
			return mCoreListener.getListNoParseServerFavoriteMsgDAO2(user_id, offset, length);
		} catch (Exception e) {
		}
		return null;
	}
	

	/**
	 * false covers "not synced", "no core" and "call failed" alike.
	 */
	public boolean getFavoriteSync() {
		boolean isFavoriteSync;
		try {
			isFavoriteSync = mCoreListener.getFavoriteSync();
		} catch (Exception e) {
			isFavoriteSync = false;
		}
		return isFavoriteSync;
	}


	public ContentValues getRobotOrPublicSessionMap(int type) {
		ContentValues resultMap;
		try {
			resultMap = mCoreListener.getRobotOrPublicSessionMap(type);
		} catch (Exception e) {
			resultMap = null;
		}
		return resultMap;
	}

	public FavoriteMsgInfo getWithBlob(String favoriteId, long sequence)
	{
		try {
			return mCoreListener.getWithBlob(favoriteId, sequence);
		} catch (Exception e) {

		}
		return null;
	}

	public void insertFavoriteMsgDAO(ContentValues values)
	{
		try {
			mCoreListener.insertFavoriteMsgDAO(values);
		} catch (Exception e) {
		}

	}

	public SessionTheme getSessionThemeByUserId(long userId){
		try {
			return mCoreListener.getSessionThemeByUserId(userId);
		} catch (Exception e) {
			return null;
		}
	}

	public void insertSessionThemeDAO(ContentValues values, long userId){
		try {
			mCoreListener.insertSessionThemeDAO(values, userId);
		} catch (Exception e) {
		}
	}


	public void updateBuriedPoint(String eventName, long messageId,long functionType,long renderTime,long renderFailTime,int plus,long receiveTime,long sendTime,String displayType) {
		try {
			mCoreListener.updateBuriedPoint(eventName,messageId,functionType,renderTime,renderFailTime,plus,receiveTime,sendTime,displayType);
		} catch (Exception e) {
		}
	}

	public void updateSessionDAO(RCSSession session){
		try {
			mCoreListener.updateSessionDAO(session);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Builds the message with getMessage and queues it like any other request, so the resend is
	 * dropped when the core is unbound.
	 */
	public void reSendMessage(int type, String sessionId, String messageId, String filePath) {
		sendCinMessage(getMessage(type, sessionId, messageId, filePath));
	}
	
	/**
	 * Chooses the method from type. 6 gives 31, 2 or 8 gives 17, and everything else gives 2. For
	 * example, type 8 goes out as method 17, while sendMessage would send the same type as method
	 * 2.
	 */
	private CinMessage getMessage(int type, String sessionId, String messageId, String filePath){
		CinMessage cin;
		if (type == 6) {
			cin = new CinMessage((byte) 31);
		} else if (type == 2 || type == 8){
			cin = new CinMessage((byte) 17);
		} else {
			cin = new CinMessage((byte) 2);
		}
		cin.addHeader(new CinHeader((byte) 18, sessionId));
		cin.addHeader(new CinHeader((byte) 5, messageId));
		// filePath shares header 11 with the phone number used in sendMessage. It is left out when
		// filePath is null.
		if (filePath != null) {
			cin.addHeader(new CinHeader((byte) 11, filePath));
		}
		cin.addHeader(new CinHeader((byte) 10, type));
		
		return cin;
	}
	
	public void readMessage(String sessionId,String messageId)	
	{
		try {
			mCoreListener.readMessage(sessionId,messageId);
		} catch (Exception e) {
		}
	}
	
	public void getOfflineMsgWithParam(boolean eventType,long destinworkationType,long flag,int type,int numb){
		try{
			mCoreListener.getOfflineMsgWithParam(eventType, destinworkationType, flag, type, numb);
		}catch(Exception e) {

		}
	}
	public void getSinglePublicOfflineMsgWithParam(long destinworkationType,boolean event){
		try{
			mCoreListener.getSinglePublicOfflineMsgWithParam(destinworkationType, event);
		}catch(Exception e) {

		}
	}
	
	public void deleteFavoriteMsg(String favoriteId){
		try{
			mCoreListener.deleteFavoriteMsg(favoriteId);
		}catch(Exception e) {

		}
	}
	
	public void deleteJustChangeIsDelete(String messageId,String sessionId){
		try{
			mCoreListener.deleteJustChangeIsDelete(messageId,sessionId);
		}catch(Exception e) {

		}
	}
	
	public void deleteMessage(String messageId,String sessionId){
		try{
			mCoreListener.deleteMessage(messageId,sessionId);
		}catch(Exception e) {
 
		}
	}
	
	public ContentValues[] getSessionMessageByCount(String sessionId, int count){
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getSessionMessageByCount(sessionId, count);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps the forward in a list holding a single body and takes the sender id from Contacts'
	 * personal card. The forward's type is narrowed to a byte, so a type above 127 wraps to a
	 * negative value.
	 */
	public void sendMessageForward(long userId, int resultStringId, String sessionId, MessageForward mForward, String room) {
		Trace.T();
		ArrayList<CinBody> multipleBody = new ArrayList<CinBody>();
		CinBody body = MessageBroker.getPublicForwardBody(resultStringId, mForward.getTitle(), mForward.getImageId(), mForward.getImageSize(), mForward.getDescription(),
				mForward.getPlatformId(), mForward.getPlatformName(), mForward.getImagetextType(), mForward.getUrl(), mForward.getPublicMessageId());
		multipleBody.add(body);
		CinMessage cin = MessageBroker.getPublicPlatFormRequest(resultStringId, sessionId, Contacts.inst().get_personal_card()
				.getUserId(), userId, (byte) mForward.getType(), mForward.getMessageId(), multipleBody);
		sendCinMessage(cin);
	}
	
	/**
	 * When no core is bound, the class name and rpt are stored and true is returned at once. The
	 * real call is made later by onServiceConnected, and its own result is not reported back.
	 */
	public boolean setNotificationCenter(String activityfullname,int rpt){
		try {
			if (mCoreListener == null) {
				// Only the latest pending pair is kept. A second call before binding replaces the
				// first.
				this.mNotificationClsName = activityfullname;
				this.mType = rpt;
				return true;
			}
			return mCoreListener.setNotificationCenter(activityfullname, rpt);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Unlike setNotificationCenter, it is not deferred. When unbound, the NullPointerException is
	 * caught and false is returned.
	 */
	public boolean putNotificationCenterParams(String packageName,Bundle bundle){
		try {
			return mCoreListener.putNotificationCenterParams(packageName, bundle);
		} catch (Exception e) {
			return false;
		}
	}

	public void setChannelID(String channelIdString) {
		try {
			mCoreListener.setChannelID(channelIdString);
		} catch (Exception e) {
		}
	}

	public void setOppenID(String pushFlagHex) {
		try {
			mCoreListener.setOppenID(pushFlagHex);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * The two-argument form forwards to the core's getMessageCountTwo, passing the append flag
	 * through unchanged.
	 */
	public int getMessageCount(String sessionId,boolean append) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getMessageCountTwo(sessionId, append);
		} catch (Exception e) {
			return 0;
		}
	}
	public void setNetworkState(byte networkState) {
		try {
			mCoreListener.setNetworkState(networkState);
		} catch (Exception e) {
		}
	}
	public void setLogOpen(boolean logOpen) {
		try {
			mCoreListener.setLogOpen(logOpen);
		} catch (Exception e) {
		}
	}
	
	public int deleteDraft(String selection) {
		try {
			return mCoreListener.deleteDraftMessageDAO(selection);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Defers the ids while unbound, the same way setNotificationCenter does, so onServiceConnected
	 * can send them once the core is bound.
	 */
	public void initSmileyResources(int[] smiley_res_ids,int smiley_array) {
		try {
			if (mCoreListener == null) {
				// A later call before binding overwrites both fields, so only the latest ids and
				// array value are replayed.
				m_smiley_res_ids = smiley_res_ids;
				m_smiley_array = smiley_array;
				return;
			}
			// Reached both for direct calls and for the replay from onServiceConnected. A failure
			// is traced and printed but not stored for another attempt.
			mCoreListener.initSmileyResources(smiley_res_ids, smiley_array);
		} catch (Exception e) {
			Trace.T("error ");
			e.printStackTrace();
		}
	}
	
	public boolean getUnreadMessageCountMessageDAOWithAt(String selection){
		try {
			if (mCoreListener == null) {
				return false;
			}
			return mCoreListener.getUnreadMessageCountMessageDAOWithAt(selection);
		} catch (Exception e) {
			return false;
		}
	}
	
	public void clearAtMeMessage(String sessionId){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.clearAtMeMessage(sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateStatusFavoriteMsgDAO(String favoriteId, int newStatus) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.updateStatusFavoriteMsgDAO(favoriteId, newStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses one out-link body built from the MessageMultiple fields, the same sender lookup as
	 * sendMessageForward, and the same byte narrowing of the type.
	 */
	public void sendMessageOutLink(long userId, int resultStringId, String sessionId, MessageMultiple mMultiple) {
		Trace.T();
		CinBody body = MessageBroker.getOutLinkBody(mMultiple.getShareType(), mMultiple.getTitle(), mMultiple.getSize(), mMultiple.getUrl(),
                mMultiple.getFileType(), mMultiple.getShareContent(), mMultiple.getImageId(), mMultiple.getShareFrom());
		CinMessage cin = MessageBroker.getOutLinkRequest(resultStringId, sessionId, Contacts.inst().get_personal_card()
                .getUserId(), userId, (byte) mMultiple.getType(), mMultiple.getMessageId(), body);
		sendCinMessage(cin);
	}
	
	public long getMessageSequence(String sessionId, String messageId) {
		try {
			if (mCoreListener == null) {
				return 0;
			}
			return mCoreListener.getMessageSequence(sessionId, messageId);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public void MessageDAOdelete(String messageId){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.MessageDAOdelete(messageId);
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * sequence is passed to the core unchanged. Whatever the core does with it happens
	 * synchronously before this returns.
	 */
	public void burnAllMessagesInSession(String sessionId, long sequence) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.burnAllMessagesInSession(sessionId, sequence);
		} catch (Exception e) {
		
		}
	}
	
	public void deleteAllSendBurnMessagesInSession(String sessionId) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.deleteAllSendBurnMessagesInSession(sessionId);
		} catch (Exception e) {
		
		}
	}
	
	public void navSetted(){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.navSetted();
		} catch (Exception e) {
		}
	}
	
	public void navCheck(){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.checkNav();
		} catch (Exception e) {
		}
	}
	
	public void inform(){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.inform();
		} catch (Exception e) {
		}
	}
	
	public void setSoundOpen(boolean isOpen){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.setSoundOpen(isOpen);
		} catch (Exception e) {
		}
	}
	
	public void setVibrateOpen(boolean isOpen){
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.setVibrateOpen(isOpen);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Forwards the stop request only while bound. There is nothing to stop when mCoreListener is
	 * null.
	 */
	public void stopServices() {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.stopServices();
		} catch (Exception e) {
		}
	}
	
	//显示提示消息
	public void setTip(boolean isShow) {
		try {
			if (mCoreListener == null) {
				return;
			}
			mCoreListener.setTip(isShow);
		} catch (Exception e) {
		}
	}
	
	public List<ContentValues> getUnreadCommentsPackedNotify(boolean isReaded) {
		List<ContentValues> ret;
		try {
			ret = mCoreListener.getUnreadCommentsPackedNotify(isReaded);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * The outcome comes back through the TaskResult stub. If the core is unbound, the
	 * NullPointerException is absorbed before the stub reaches the core, so this code never passes
	 * it on.
	 */
	public void RefreshSocialList(long startTid, long count, int querySize, TaskResult.Stub listener) {
		try {
			mCoreListener.RefreshSocialList(startTid, count, querySize, listener);
		} catch (Exception e) {
		}
	}

	public void LoadSocialList(long startTid, long count, TaskResult.Stub listener) {
		try {
			mCoreListener.LoadSocialList(startTid, count, listener);
		} catch (Exception e) {
		}
	}

	public void LoadSocial(long topicId, TaskResult.Stub listener) {
		try {
			mCoreListener.LoadSocial(topicId, listener);
		} catch (Exception e) {
		}
	}
	
	public void TakeCard(long cardGroupId, long cardUserId, TaskResult.Stub listener) {
		try {
			mCoreListener.TakeCard(cardGroupId, cardUserId, listener);
		} catch (Exception e) {
		}
	}
	
	public void TakeFile(String localPath, long count, String fileId, TaskResult.Stub listener) {
		try {
			mCoreListener.TakeFile(localPath, count, fileId, listener);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The three arrays are passed as given. This method does not check that their lengths match.
	 */
	public void TakeFiles(String[] localPaths, long[] counts, String[] fileIds, String msgId, TaskResult.Stub listener) {
		try {
			mCoreListener.TakeFiles(localPaths, counts, fileIds, msgId, listener);
		} catch (Exception e) {
		}
	}

    public void RefreshSocialListDir(long user_id, long hot_flag, int pagesize, TaskResult.Stub listener)
    {
		try {
			mCoreListener.RefreshSocialListDir(user_id, hot_flag, pagesize, listener);
		} catch (Exception e) {
		}
    }
	
    public void fastDeleteTopicsSocialNotificationsDAO(long tids[])
    {
		try {
			mCoreListener.fastDeleteTopicsSocialNotificationsDAO(tids);
		} catch (Exception e) {
		}
    }
	
	public RCSTag getTagTagDAO(String selection,String[] selectionArgs){
		try{
			if(mCoreListener == null){
				return null;
			}
			return mCoreListener.getTagTagDAO(selection,selectionArgs);
		}catch (Exception e){
			return null;
		}
		
	}
	
	public String getPingYin(String inputString) {
		try {
			if (mCoreListener == null) {
				return null;
			}
			return mCoreListener.getPingYin(inputString);
		} catch (Exception e) {
			return null;
		}
	}
	
	public void onSysContactChange() {
		try {
			mCoreListener.onSysContactChange();
		} catch (Exception e) {
		}
	}
	
	public String queryMessageByDate(String sessionId, long timeStrap){
		try {
			if(mCoreListener == null){
				return null;
			}
			return mCoreListener.queryMessageByDate(sessionId, timeStrap);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * The generic entry point. The typed getters below call the same simpleAidlFunc and read its
	 * returned Bundle, while this form ignores that Bundle.
	 */
	public void callByAidl(String type, String method, Bundle data) {
		try {
			mCoreListener.simpleAidlFunc(type, method, data);
		} catch (Exception e) {

		}
	}

	/**
	 * A null Bundle or an unbound core throws NullPointerException, which the catch turns into
	 * null. A Bundle without the key also gives null.
	 */
	public String getStringByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getString("result");
		} catch (Exception e) {
			return null;
		}
	}

	public int getIntByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			// Missing keys give the default 0 passed here, so a missing result and a stored 0 look
			// the same to the caller.
			return result.getInt("result", 0);
		} catch (Exception e) {
			return 0;
		}
	}

	public long getLongByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getLong("result", 0);
		} catch (Exception e) {
			return 0;
		}
	}

	
	public boolean getBooleanByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getBoolean("result", false);
		} catch (Exception e) {
			return false;
		}
	}

	
	public short getShortByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			// Bundle.getShort without a default returns 0 when the key is missing, the same as the
			// catch branch.
			return result.getShort("result");
		} catch (Exception e) {
			return 0;
		}
	}

	
	public byte getByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getByte("result");
		} catch (Exception e) {
			return 0;
		}
	}

	
	public float getFloatByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getFloat("result");
		} catch (Exception e) {
			return 0;
		}
	}

	
	public double getDoubleByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getDouble("result");
		} catch (Exception e) {
			return 0;
		}
	}

	public CharSequence getCharSequenceByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getCharSequence("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public Parcelable getParcelableByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			// Setting the class loader to the one that loaded this class lets the Bundle build
			// app-defined Parcelable classes when it is unparceled. Without it, reading those
			// classes can fail and the catch would return null.
			result.setClassLoader(MainAidlManager.this.getClass().getClassLoader());
			return result.getParcelable("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public Serializable getSerializableByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			// Serializable values need the same class loader as in getParcelableByAidl, so the
			// stored class can be resolved.
			result.setClassLoader(MainAidlManager.this.getClass().getClassLoader());
			return result.getSerializable("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public byte[] getByteArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			// Array getters return whatever the Bundle holds under the key, or null when the key
			// is missing. That null is indistinguishable from a failed call.
			return result.getByteArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public short[] getShortArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getShortArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public int[] getIntArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getIntArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public long[] getLongArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getLongArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public boolean[] getBooleanArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getBooleanArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public float[] getFloatArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getFloatArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public double[] getDoubleArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getDoubleArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public String[] getStringArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getStringArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public CharSequence[] getCharSequenceArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getCharSequenceArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public Parcelable[] getParcelableArrayByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			result.setClassLoader(MainAidlManager.this.getClass().getClassLoader());
			return result.getParcelableArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public List<String> getStringArrayListByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getStringArrayList("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	public List<CharSequence> getCharSequenceArrayListByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			return result.getCharSequenceArrayList("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * The element type T is not checked. The list is returned as T elements because the caller
	 * asks for them, so a mismatch shows up only when the caller reads an element.
	 */
	public <T extends Parcelable> ArrayList<T> getParcelableArrayListByAidl(String type, String method, Bundle data) {
		try {
			Bundle result = mCoreListener.simpleAidlFunc(type, method, data);
			result.setClassLoader(MainAidlManager.this.getClass().getClassLoader());
			return result.getParcelableArrayList("result");
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Only RemoteException is caught here. An unbound core or a null request throws
	 * NullPointerException to the caller, unlike the other proxies.
	 */
	public void simpleRequest(String type, String method, RequestManager.Request request, IRequestResultInterface.Stub callback) {
		try {
			// The request is serialized before the core is contacted, so an error in toBytes stops
			// the call before anything reaches the core.
			byte[] data = request.toBytes();
			mCoreListener.simpleRequest(type, method, data, callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
	}
}
