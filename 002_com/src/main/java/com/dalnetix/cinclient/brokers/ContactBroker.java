/*
 * Builds address-book and blacklist requests, all with request code 1, and turns their responses
 * into ContactBrokerListener callbacks. For contact removal and blacklist changes, the handlers
 * rebuild the affected ids from the request that was sent, so listeners learn what was attempted
 * on both success and failure. Only the blacklist fetch reads data from the response: a version
 * header plus one entity per body.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cinclient.entity.BlackContactEntity;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录相关业务
 */
public class ContactBroker extends BaseBroker {
	public static final int EVENT_SEARCH_CONTACT = 151; // 搜索通讯录
	public static final int EVENT_HANDLE_BLACK_LIST = 5; // 操作黑名单
	public static final int EVENT_DELETE_CONTACT_LIST = 18; // 删除通讯录
	public static final int EVENT_GET_BLACK_LIST = 6; // 获取黑名单

	/** 黑名单操作，删除 */
	public static final int HANDLE_REMOVE = 0;
	/** 黑名单操作，加入 */
	public static final int HANDLE_ADD = 1;
	/** 黑名单操作，清空*/
	public static final int HANDLE_CLEAR = 2;

	/**
	 * An event with no case gets no callback. The search failure passes only the transaction, so
	 * the listener must read any details from it.
	 */
	@Override
	public void onRespNotOk(byte bizCode, CinTransaction trans) {
		switch (getEvent(trans)) {
		case EVENT_SEARCH_CONTACT: {
			// 搜索失败
			String searchText = trans.request().getHeader((byte) 18).getString();
			((ContactBrokerListener)_listener).onSearchContactFailed(trans);
		}
		break;
		case EVENT_DELETE_CONTACT_LIST: {
			// 从通讯录删除失败
			ArrayList<String> mIdList = new ArrayList<String>();
			// Ids are collected from the header-11 strings that removeContact wrote, in request
			// order with duplicates kept; a request without headers yields an empty list.
			if (trans.request().getHeaders() != null) {
				for (CinHeader header : trans.request().getHeaders()) {
					if (header != null && header.isTypeOf((byte) 11)) {
						mIdList.add(header.getString());
					}
				}
			}
			((ContactBrokerListener)_listener).onRemoveContactFailed(trans, mIdList);
		}
		break;

		case EVENT_GET_BLACK_LIST: {
			((ContactBrokerListener)_listener).onGetBlackListFailed();
			break;
		}
		case EVENT_HANDLE_BLACK_LIST: {
			// The blacklist request carries its contacts in bodies, so each body is re-parsed as a
			// message and header 1 of its first message is taken as the user id. Only positive ids
			// are kept, each only once; bodies that fail to parse or lack header 1 are skipped.
			// Example: bodies holding ids 5, 5 and 0 give [5].
			ArrayList<Long> contactIds = new ArrayList<Long>();
			if (trans.request().getBodys() != null) {
				CinMessageParser parser = new CinMessageParser();
				for (CinBody body : trans.request().getBodys()) {
					try {
						List<CinMessage> messages = parser.parse(
								body.getValue(), body.getValue().length);
						if (messages != null && !messages.isEmpty()) {
							CinHeader header = messages.get(0).getHeader(
									(byte) 1);
							if (header != null) {
								long userId = header.getInt64();
								if (userId > 0 && !contactIds.contains(userId)) {
									contactIds.add(userId);
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}
			((ContactBrokerListener)_listener).onHandleBlackListFailed(trans, contactIds);
			break;
		}
		}
	}

	@Override
	public void onResponseOk(CinTransaction trans, CinResponse response) {
		switch (getEvent(trans)) {
		case EVENT_SEARCH_CONTACT: {
			// 搜素成功返回
			String textString = trans.request().getHeader((byte) 18).getString();
			((ContactBrokerListener)_listener).onSearchContactOK(trans);
		}
		break;
		case EVENT_DELETE_CONTACT_LIST: {
			// 从通讯录删除成功
			ArrayList<String> mobiles = new ArrayList<String>();
			if (trans.request().getHeaders() != null) {
				for (CinHeader header : trans.request().getHeaders()) {
					if (header != null && header.isTypeOf((byte) 11)) {
						mobiles.add(header.getString());
					}
				}
			}
			((ContactBrokerListener)_listener).onRemoveContactOk(trans, mobiles);
			break;
		}
		case EVENT_GET_BLACK_LIST: {
			// Header 21 is required and is passed on as the blacklist version, together with one
			// BlackContactEntity per body, or an empty list when the response has no body.
			long version = response.getHeader((byte) 21).getInt64();

			List<BlackContactEntity> contacts = new ArrayList<BlackContactEntity>();
			if (response.getBody() != null) {
				for (CinBody body : response.getBodys()) {
					BlackContactEntity contact = new BlackContactEntity();
					contact.parseFromMsg(CinHelper
							.parseMsgFromBody(body));
					contacts.add(contact);
				}
			}
			((ContactBrokerListener)_listener).onGetBlackListOk(
					trans, version, contacts);
			break;
		}
		case EVENT_HANDLE_BLACK_LIST: {
			// Same id recovery as the failure path, so success and failure report the same list
			// for a given request.
			ArrayList<Long> contactIds = new ArrayList<Long>();
			if (trans.request().getBodys() != null) {
				CinMessageParser parser = new CinMessageParser();

				for (CinBody body : trans.request().getBodys()) {
					try {
						List<CinMessage> messages = parser.parse(
								body.getValue(), body.getValue().length);
						if (messages != null && !messages.isEmpty()) {
							CinHeader header = messages.get(0).getHeader(
									(byte) 1);
							if (header != null) {
								long userId = header.getInt64();
								if (userId > 0 && !contactIds.contains(userId)) {
									contactIds.add(userId);
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}
			
			// The operation type is read back from the request's header 10, as handleBlackList
			// wrote it, and narrowed to int.
			int type = (int) getLong(trans.request(), (byte) 10);
			
			((ContactBrokerListener)_listener).onHandleBlackListOk(trans, type, contactIds);
			break;
		}
		}
	}

	/**
	 * 操作黑名单
	 * 
	 * @param type 操作类型（0 删除, 1 添加, 2 清除黑名单）
	 */
	public static CinRequest handleBlackList(int type,
			long contactId, String phoneNumber,String name) {
		CinRequest request = getRequest(
				(byte) 1, EVENT_HANDLE_BLACK_LIST);
		// The single-contact form sends the type in header 10 and the contact id both in header 18
		// and inside the body built by BlackContactEntity.
		addHeader(request, (byte) 10, type);
		addHeader(request, (byte) 18, contactId);
		request.addBody(BlackContactEntity.buildBlackListBody(contactId, name, phoneNumber));
		return request;
	}
	
	public static CinRequest handleBlackList(int type, List<BlackContactEntity> contacts) {
		// The list form has no header 18 and turns each contact into one body. An empty list sends
		// a request without bodies, and the handlers then report an empty id list.
		CinRequest request = getRequest((byte) 1, EVENT_HANDLE_BLACK_LIST);
		addHeader(request, (byte) 10, type);
		for (BlackContactEntity contact: contacts) {
			request.addBody(contact.toBody());
		}
		return request;
	}

	/**
	 * 从通讯录删除
	 */
	public static CinRequest removeContact(ArrayList<String> IdList) {
		// Each id becomes a separate header 11, and both handlers later collect these headers to
		// report which ids the request covered.
		CinRequest request = getRequest(
				(byte) 1, EVENT_DELETE_CONTACT_LIST);
		for (String str : IdList) {
			addHeader(request, (byte) 11, str);
		}
		return request;
	}

	public static CinRequest getBlackList() {
		CinRequest request = getRequest(
				(byte) 1, EVENT_GET_BLACK_LIST);
		return request;
	}

	/**
	 * 搜索通讯录
	 */

	public static CinRequest searchContact(String searchText,
			String regex, int page, int pageSize) {
		// The search text goes in header 18, the regex in header 32, and page and page size in
		// headers 10 and 19; both handlers pass back only the transaction.
		CinRequest request = getRequest((byte) 1,
				EVENT_SEARCH_CONTACT);
		addHeader(request, (byte) 18, searchText);
		addHeader(request, (byte) 32, regex);
		addHeader(request, (byte) 10, page);
		addHeader(request, (byte) 19, pageSize);
		return request;
	}

	/** 通讯录操作 监听 */
	public interface ContactBrokerListener extends BaseBrokerListener {

		public void onSearchContactOK(CinTransaction trans);

		public void onSearchContactFailed(CinTransaction trans);

		public void onRemoveContactOk(CinTransaction trans,
				ArrayList<String> IdList);

		public void onRemoveContactFailed(CinTransaction trans,
				ArrayList<String> IdList);
		
		public void onGetBlackListOk(CinTransaction trans, long version,
				List<BlackContactEntity> newBlackList);

		public void onGetBlackListFailed();
		
		public void onHandleBlackListOk(CinTransaction trans, int type, ArrayList<Long> ids);
		
		public void onHandleBlackListFailed(CinTransaction trans, ArrayList<Long> ids);
	}
}
