/*
 * Fetches one user's card from the server and stores it locally. sendRequest sends the CardBroker
 * take-card request for mID and mVersion. onResponseRecv reads two numeric headers and the body.
 * For the active user it first copies the card into the in-memory active user, the user account
 * table and the user settings. For every user it then writes the card into the RCS contact table.
 * The card bytes, possibly rewritten, are wrapped in a TContact that becomes the task result
 * before the task moves to S_SUC.
 */
package com.obvalin.simpl.core.tasks.social;

import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.simpl.core.tasks.RepeatTask;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;

public class TakeCard extends RepeatTask {

	long mID;
	long mVersion;

	public TakeCard(long id, long version) {
		super();
		mID = id;
		mVersion = version;
	}

	@Override
	protected void initStates() {
		// Adds an E_RECV_SUC event to the base states while in S_REQUESTING, routed to onRecvSuc.
		super.initStates();
		addEvent("S_REQUESTING", "E_RECV_SUC", "onRecvSuc", null);
	}

	@Override
	protected void sendRequest(Object msg) {
		Trace.T(mID);
		Request(CardBroker.takeCard(mID, mVersion, false));
	}

	@Override
	protected void onResponseRecv(CinTransaction trans) {
		Trace.T(mID);

		CinResponse resp = trans.response();
		// Both header values are read before the body check; status later becomes the contact's
		// online status.
		long version = getLong(resp, (byte) 21);
		long status = getLong(resp, (byte) 19);

		// A response without a body is treated as a missing card: the task moves to S_FAILED
		// without setting a result.
		if (resp.getBody() == null) {
			Trace.T("error not exist");
			nextState("S_FAILED");
			return;
		} else {
			byte[] data = resp.getBody().getValue();
			// For the active user the contact row is only updated, never inserted. Another user's
			// card is inserted when the update changes no row.
			if (isSelf()) {
				refreshSelfCard(mID, version, data);
				// data is reassigned so that the result carries the card with any default portrait
				// CRC applied.
				data = refreshOtherCard(mID, data, false);
			} else {
				data = refreshOtherCard(mID, data, true);
			}
			TContact contact = new TContact();
			contact.setUserId(mID);
			contact.setInnerData(data, null);
			contact.setOnLineStatus((int) status);
			mResult = contact;
			nextState("S_SUC");
		}
	}

	/**
	 * Parses the card. When its portrait CRC is empty, sets it to "1000" and rewrites that header
	 * in the raw bytes so the stored bytes match the stored column. It then updates the RCS
	 * contact row for contactUid. If the update returns false and storeIfNecessary is true, it
	 * inserts a new row instead. Returns the possibly rewritten bytes.
	 */
	private byte[] refreshOtherCard(long contactUid, byte[] data, boolean storeIfNecessary) {
		String country = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();
		TUser card = new TUser();
		card.parseRcsCardFromServer(data);

		if (TextUtils.isEmpty(card.getPortraitCrc())) {
			card.setPortraitCrc("1000");
			CinMessage cm = CinMessageReader.parse(data);
			// replace the portrait CRC header with the default value
			cm.removeHeaders((byte) 70);
			CinHeader header = new CinHeader((byte) 70, card.getPortraitCrc());
			cm.addHeader(header);
			data = cm.toBytes();
		}

		Trace.T("userId :" + contactUid + card.getLabel());

		// The first argument is passed as null here and in the insert below.
		boolean result = RCSContactDataDAO.updateRCSCard(null, country, contactUid, card.getPhoneNumber(), card.getName(), card.getPortraitCrc(), data);
		if (!result && storeIfNecessary) {
			RCSContactDataDAO.insertRCSData(null, contactUid, card.getPhoneNumber(), card.getName(), card.getPortraitCrc(), data);
		}
		return data;
	}

	/**
	 * Copies the parsed card fields onto CoreContext's active user and saves that user through
	 * UserAccountDAO. It then writes the name, mood, expression, gender, version, avatar id and
	 * mail fields into the user settings. The version saved is the one passed in, since it is set
	 * after parsing.
	 */
	private void refreshSelfCard(long id, long version, byte[] data) {
		TUser card = new TUser();
		card.parseRcsCardFromServer(data);
		card.setUserId(id);
		card.setVersion(version);

		UserSetting settings = CoreContext.getInstance().getSettingManager().getUserSetting();
		
		Trace.F(card.getName());
		CoreContext.getInstance().mActiveUser.name = card.getName();
		CoreContext.getInstance().mActiveUser.extSystemId = card.getExtSystemId();
		CoreContext.getInstance().mActiveUser.realname = card.getRealname();
		CoreContext.getInstance().mActiveUser.extSystemEmail = card.getExtSystemEmail();
		CoreContext.getInstance().mActiveUser.acount = card.getAcount();
		CoreContext.getInstance().mActiveUser.userType = card.getUserType();
		CoreContext.getInstance().mActiveUser.userLevel = card.getUserLevel();
		CoreContext.getInstance().mActiveUser.usernum = card.getUsernum();
		CoreContext.getInstance().mActiveUser.remark = card.getRemark();
		CoreContext.getInstance().mActiveUser.cardType = card.getCardType();
		CoreContext.getInstance().mActiveUser.cardnum = card.getCardnum();
		CoreContext.getInstance().mActiveUser.address = card.getAddress();
		CoreContext.getInstance().mActiveUser.ext_01 = card.getExt_01();
		CoreContext.getInstance().mActiveUser.ext_02 = card.getExt_02();
		CoreContext.getInstance().mActiveUser.ext_03 = card.getExt_03();
		CoreContext.getInstance().mActiveUser.ext_04 = card.getExt_04();
		CoreContext.getInstance().mActiveUser.ext_05 = card.getExt_05();

		CoreContext.getInstance().mActiveUser.company = card.getCompany();
		CoreContext.getInstance().mActiveUser.departmentinfo = card.getDepartmentInfo();
		CoreContext.getInstance().mActiveUser.position = card.getPosition();
		CoreContext.getInstance().mActiveUser.geogPosinfo = card.getGeogPosInfo();

		CoreContext.getInstance().mActiveUser.phoneNumber = card.getPhoneNumber();
		CoreContext.getInstance().mActiveUser.mood = card.getMood();
		// mobileNum is filled from the same phone number as phoneNumber.
		CoreContext.getInstance().mActiveUser.mobileNum = card.getPhoneNumber();

		UserAccountDAO.updateUser(CoreContext.getInstance().getContext().getContentResolver(), CoreContext.getInstance().mActiveUser);

		settings.setSelfCardName(card.getName());
		settings.setSelfCardMood(card.getMood());
		settings.setSelfCardExpression(card.getExpression());
		settings.setSelfCardGender(card.getGender());
		settings.setSelfCardVersion(card.getVersion());

		settings.setSelfAvatarId(card.getPortraitCrc());

		settings.setSelfEMail(card.getEMail());
		settings.setSelfMailAddr(card.getMailAddr());
		settings.setSelfMailCode(card.getMailCode());
	}

	/**
	 * Returns false when there is no active user, so in that case every card takes the other-user
	 * path.
	 */
	private boolean isSelf() {
		if (CoreContext.getInstance().mActiveUser == null)
			return false;
		return mID == CoreContext.getInstance().mActiveUser.userId;
	}

	@Override
	protected String getToken() {
		// The token is the class name plus the user id, for example "TakeCard:42". The version is
		// not part of it.
		return new StringBuffer(getClass().getSimpleName()).append(":").append(mID).toString();
	}
}
