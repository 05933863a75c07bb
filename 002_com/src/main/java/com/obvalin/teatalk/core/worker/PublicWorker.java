/*
 * Handles the replies to public-account requests. The constructor hands init the CoreContext CIN
 * client and this object as the PublicBrokerListener, and broker results arrive at the callbacks
 * below. Success callbacks first update the local public-account, session and message data or the
 * in-memory search list through the DAOs, then post a Bundle to the main side with
 * CoreService.sendToMain. Each success and failure pair shares one notification name, with 1048579
 * on every OK path and 1048580 on every failure path. sendMessage lets other code send a request
 * out through the same broker.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.PublicBroker;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cinclient.entity.PublicMenuEntity;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.PublicDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.List;

public class PublicWorker extends PublicBroker implements PublicBroker.PublicBrokerListener {

	/** 内容解析器 */
	private ContentResolver mCr;

	public PublicWorker() {
		init(CoreContext.getInstance().mCinClient, this);
		// The resolver is taken once here and reused by the DAO calls below that pass one.
		mCr = CoreContext.getInstance().getContext().getContentResolver();
	}

	public void sendMessage(CinMessage msg) {
		// The message must really be a CinRequest, or the cast throws ClassCastException.
		sendRequest((CinRequest) msg);
	}

	@Override
	public void onPublicGetAllOk(long index, long status, long allCount,
			ArrayList<PublicEntity> list) {
		Bundle bnd = new Bundle();
		// The whole list travels as a parcelable list under "KEY", and nothing is stored locally.
		bnd.putParcelableArrayList("KEY", list);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_ALL",
				1048579, bnd);
	}

	@Override
	public void onPublicGetAllFailed(String content) {
		Bundle bnd = new Bundle();
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_ALL",
				1048580, bnd);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPublicGetFocusOk(ArrayList<PublicEntity> list) {
		// Syncs the followed list with the server. For example, local {A, B} and remote {B, C}
		// give these results: A is unfollowed and its session and messages are deleted, B is
		// updated, and C is inserted.
		List<PublicEntity> localList = PublicDAO.getFocusPublicList(mCr);
		ArrayList<String> updateSessionsList = new ArrayList<String>();
		// 比较本地数据库的数据和返回的数据
		// 1.如果本地有，返回的没有，则需要取消关注,并删除会话列表的信息及其消息
		for (PublicEntity publicEntity : localList) {
			long publicId = publicEntity.getPublicId();
			// Each local entry is found by a linear scan of the remote list, so the cost grows
			// with local size times remote size.
			boolean isExit = false;
			for (PublicEntity entity : list) {
				if (entity.getPublicId() == publicId) {
					isExit = true;
					break;
				}
			}
			if (!isExit) {
				// 将关注字段置为0，不删除本地的公众号信息
				publicEntity.setIsAttentive(false);
				// Only the attentive flag is cleared and the account row stays. The session and
				// its messages are removed only when a session exists, and its id is collected for
				// UPDATE_SESSIONS.
				PublicDAO.updateOne(mCr, publicEntity);
				RCSSession session = SessionDAO.getSession(mCr, publicId);
				if (session != null) {
					SessionDAO.delete(mCr, publicId);
					MessageDAO.delete(mCr, session.getSessionId());
					updateSessionsList.add(session.getSessionId());
				}
			}
		}
		// 2.如果本地有，返回的有，则需要更新本地的数据库
		// 3.如果本地没有，返回的有，则需要插入本地的数据库
		for (PublicEntity remoteEntity : list) {
			long publicId = remoteEntity.getPublicId();
			boolean isExit = false;
			// This pass compares against localList as read before the first pass, so accounts just
			// unfollowed still count as local and take the update path.
			for (PublicEntity entity : localList) {
				if (entity.getPublicId() == publicId) {
					isExit = true;
					break;
				}
			}
			if (!isExit) {
				PublicDAO.insertOrUpdateOne(mCr, remoteEntity);
			} else {
				PublicDAO.updateOne(mCr, remoteEntity);
			}
		}

		Bundle bnd = new Bundle();
		// PUBLIC_ID is the first entry of the pre-sync local list, and the key is left out when
		// that list is empty.
		if (localList != null && localList.size() > 0) {
			bnd.putLong("PUBLIC_ID", localList.get(0).getPublicId());
		}
		bnd.putStringArrayList("UPDATE_SESSIONS", updateSessionsList);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_FOCUS",
				1048579, bnd);
	}

	@Override
	public void onPublicGetFocusFailed(String content) {
		Bundle bnd = new Bundle();
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_FOCUS",
				1048580, bnd);
	}

	@Override
	public void onPublicGetMenuOk(long publicId, ArrayList<PublicMenuEntity> list, byte[] menublob) {
		// The menu is saved only for an account that getFocusEntity returns. When it returns none,
		// nothing is written and no notification is sent.
		PublicEntity publicEntity = PublicDAO.getFocusEntity(publicId);
		if (publicEntity != null) {
			publicEntity.setMenuList(list);
			publicEntity.setMenuBlob(menublob);
			PublicDAO.updateOne(mCr, publicEntity);
			
			Bundle bnd = new Bundle();
			bnd.putLong("PUBLIC_ID", publicId);
			bnd.putParcelable("content", publicEntity);
			CoreService.sendToMain("NOTIFY_PUBLIC_GET_MENU",
					1048579, bnd);
		}
	}

	@Override
	public void onPublicGetMenuFailed(long publicId, String content) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_MENU",
				1048580, bnd);
	}

	@Override
	public void onPublicSearchOk(String content, long index, long status,
			long allCount, ArrayList<PublicEntity> list) {
		Bundle bnd = new Bundle();
		bnd.putString("content", content);
		bnd.putLong("total_count", allCount);
		bnd.putLong("index", index);
		bnd.putLong("status", status);
		// The results do not go in the Bundle; they are kept in PublicDAO's search list, and the
		// Bundle carries only the query and paging values.
		PublicDAO.setSearchList(list);
		CoreService.sendToMain("NOTIFY_PUBLIC_SEARCH",
				1048579, bnd);
	}

	@Override
	public void onPublicSearchFailed(String condition, String content) {
		Bundle bnd = new Bundle();
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_SEARCH",
				1048580, bnd);
	}

	@Override
	public void onPublicSetFocusOk(long publicId, boolean isAttentive,
			int failType) {
		PublicEntity entity = PublicDAO.getOne(null,
				publicId);
		// For a known account only the flag is updated. For an unknown account that was followed,
		// a row holding just public_is_attentive = 1 is written and card info is requested, and
		// onPublicCardInfoOk later fills in the rest. An unknown account that was unfollowed
		// stores nothing. The notification is sent in every case.
		if (entity != null) {
			entity.setIsAttentive(isAttentive);
			PublicDAO.updateOne(null, entity);
		} else {
			if (isAttentive) {
				ContentValues cv = new ContentValues();
				cv.put("public_is_attentive", 1);
				PublicDAO.insertOrUpdateOne(mCr, publicId, cv);
				CinMessage cinRequestPublicCardInfo = requestPublicCardInfo(
								CoreContext.getInstance().mActiveUser.userId,
								publicId);
				CoreContext.getInstance().mCoreDispatcher.getPublicWorker()
						.sendMessage(cinRequestPublicCardInfo);
			}
		}
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putBoolean("KEY", isAttentive);
		bnd.putInt("FAILTYPE", failType);
		CoreService.sendToMain("NOTIFY_PUBLIC_SET_FOCUS",
				1048579, bnd);
	}

	@Override
	public void onPublicSetFocusFailed(long publicId, String content) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_SET_FOCUS",
				1048580, bnd);
	}

	@Override
	public void onPublicSetReceiveOk(long publicId, boolean isReceive) {
		ContentValues cv = new ContentValues();
		// The boolean is stored as 1 or 0 in this column, creating the row if needed.
		cv.put("public_isreveive_message",
				isReceive ? 1 : 0);
		PublicDAO.insertOrUpdateOne(mCr, publicId, cv);
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putBoolean("KEY", isReceive);
		CoreService.sendToMain("NOTIFY_PUBLIC_SET_RECEIVE",
				1048579, bnd);
	}

	@Override
	public void onPublicSetReceiveFailed(long publicId, String content) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_SET_RECEIVE",
				1048580, bnd);
	}

	@Override
	public void onSendPublicMenuMsgOk(long publicId, String msgid) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putString("content", msgid);
		CoreService.sendToMain("NOTIFY_PUBLIC_MENU_MSG",
				1048579, bnd);
	}

	@Override
	public void onSendPublicMenuMsgFailed(long publicId, String msgid,
			String content) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_MENU_MSG",
				1048580, bnd);
	}

	@Override
	public void onPublicCardInfoOk(PublicEntity entity) {
		if (entity != null) {
			PublicEntity publicEntity = PublicDAO.getOne(mCr,
					entity.getPublicId());
			// The existing row decides between update and insert, so a repeated card reply stays
			// one row.
			if (publicEntity != null) {
				PublicDAO.updateOne(mCr, entity);
			} else {
				PublicDAO.insertOrUpdateOne(mCr, entity);
			}
			Bundle bnd = new Bundle();
			bnd.putLong("PUBLIC_ID", entity.getPublicId());
			PublicEntity removedEntity = null;
			// The scan keeps the last matching entry. If one is found, it is removed and the fresh
			// entity is appended, so the refreshed account moves to the end. Accounts absent from
			// the search list are not added.
			for (PublicEntity searchListEntity : PublicDAO.getSearchList()) {
				if (searchListEntity.getPublicId() == entity.getPublicId()) {
					removedEntity = searchListEntity;
				}
			}
			if (removedEntity != null) {
				PublicDAO.getSearchList().remove(removedEntity);
				PublicDAO.getSearchList().add(entity);
			}
			PublicDAO.setCurrentPublicEntity(entity);
			RCSSession session = SessionDAO.getSession(null, entity.getPublicId());
			// The session is renamed only when it exists, the new name is non-null and the name
			// actually differs.
			if (session != null && entity.getName() != null && !entity.getName().equals(session.getName())) {
				session.setName(entity.getName());
				SessionDAO.update(null, session);
			}
			bnd.putParcelable("KEY", entity);
			CoreService.sendToMain("NOTIFY_PUBLIC_CARD_INFO",
					1048579, bnd);
		}
	}

	@Override
	public void onPublicCardInfoFailed(long publicId, String content) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", publicId);
		bnd.putString("content", content);
		CoreService.sendToMain("NOTIFY_PUBLIC_CARD_INFO",
				1048580, bnd);
	}
	
	
	@Override
	public void onPublicReportOK(long myUserId) {
		Bundle bnd = new Bundle();
		// The report callbacks put the user id under the PUBLIC_ID key.
		bnd.putLong("PUBLIC_ID", myUserId);
		CoreService.sendToMain("NOTIFY_PUBLIC_REPORT", 1048579,
				bnd);
	}

	@Override
	public void onPublicReportFailed(long myUserId) {
		Bundle bnd = new Bundle();
		bnd.putLong("PUBLIC_ID", myUserId);
		CoreService.sendToMain("NOTIFY_PUBLIC_REPORT", 1048580,
				bnd);
		
	}


	@Override
	public void onPublicGetRecommendListFailed(String errDesc) {
		Bundle bnd = new Bundle();
		bnd.putString("content", errDesc);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_RECOMMEND_LIST",
                1048580, bnd);
	}


	@Override
	public void onPublicGetLastImageTextOK(ArrayList<ImageTextEntity> list) {
		Bundle bnd = new Bundle();
		// The image-text list goes into the Bundle by serialization under "list".
		bnd.putSerializable("list", list);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_LAST_IMAGE_TEXT",
				1048579, bnd);
	}


	@Override
	public void onPublicGetLastImageTextFailed(String errDesc) {
		Bundle bnd = new Bundle();
		bnd.putString("content", errDesc);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_LAST_IMAGE_TEXT",
				1048580, bnd);
		
	}


	@Override
	public void onPublicGetRecommendListOK(int totalCount, ArrayList<PublicEntity> list) {
		Bundle bnd = new Bundle();
		// The int count is widened to a long under total_count, the same key the search bundle
		// uses. The list is serialized under "KEY".
		bnd.putLong("total_count", totalCount);
		bnd.putSerializable("KEY", list);
		CoreService.sendToMain("NOTIFY_PUBLIC_GET_RECOMMEND_LIST",
                1048579, bnd);
	}


}
