/*
 * Contacts is a singleton front end for contact work: it fetches cards, reads local contacts,
 * uploads an avatar, updates the profile, and handles favorites, the black list, SMS invites,
 * search, labels and logging switches. Most operations build a CinRequest with a broker helper and
 * send it through the app context's AIDL manager. Asynchronous operations first register an
 * SDKReceiver for broadcast actions. The receiver matches a reply to its request by user id,
 * mobile number or request key, and then unregisters. initialize() must run before inst(), which
 * returns the shared instance.
 */
package com.obvalin.teatalkavsdk;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.ContactBroker;
import com.dalnetix.cinclient.brokers.ServiceBroker;
import com.dalnetix.cinclient.entity.BlackContactEntity;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.worker.CardWorker;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.request.BaseRequest;
import com.obvalin.teatalk.utils.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Contacts {
    /**
     * Stays null until initialize() runs; inst() returns whatever is stored here.
     */
    private static Contacts gContacts;

    /**
     * Written together with gIsPortraitRound by setPortraitStyle.
     */
    public static int gPortraitRoundCorner = 400;
    public static boolean gIsPortraitRound = false;
    public final static int GENDER_FEMALE = 0;
	public final static int GENDER_MALE = 1;
	public final static int EXPRESSION_ID_TALKTOME = 1;//有话说
	public final static int EXPRESSION_ID_NOUGHTY = 2;
	public final static int EXPRESSION_ID_BUSY = 3;
	public final static int EXPRESSION_ID_EXCITTING = 4;//激动
	public final static int EXPRESSION_ID_HAPPY = 5;//嗨！
	public final static int EXPRESSION_ID_SAD = 6;//难过神马
	public final static int EXPRESSION_ID_POOR = 7;//穷逼神马
	public final static int EXPRESSION_ID_BORED = 8;//无聊
	public final static int EXPRESSION_ID_CRAZY = 9;//疯了
	public final static int EXPRESSION_ID_TIRED = 10;//累
	public final static int EXPRESSION_ID_ANGRY = 11;//火大
	public final static int EXPRESSION_ID_CRY = 12;//偶不活了
	public final static int EXPRESSION_ID_COMPLACENT = 13;//得意
	public final static int EXPRESSION_ID_SICK = 14;//生病了
	public final static int EXPRESSION_ID_SHY = 15;//娇羞
	public final static int EXPRESSION_ID_TITTER = 16;//偷笑
	public final static int EXPRESSION_ID_BOO = 17;//嘘～
	public final static int EXPRESSION_ID_STRUGGLE = 18;//挣扎
	public final static int EXPRESSION_ID_MISSYOU = 19;//想你

    /**
     * Comes right after the last numbered expression id, 19.
     */
    public final static int EXPRESSION_ID_NONE = 20;

    /**
     * createImage multiplies width by height, so the thumbnail limit passed on is 180 * 180 =
     * 32400.
     */
    private final int PORTRAIT_THUMB_SIZE = 180;
	private final int PORTRAIT_COMPRESS_QUALITY = 80;

    private Contacts()
    {
    }

    /**
     * Each call replaces the shared instance.
     */
    protected static void initialize()
    {
        gContacts = new Contacts();
    }

    public static Contacts inst()
    {
    	return gContacts;
    }
    
    public static void setPortraitStyle(boolean isRound, int corner)
    {
        gIsPortraitRound = isRound;
        gPortraitRoundCorner = corner;
    }

	/**
	 * Subclasses get the outcome through onCardResult. The receiver ignores replies for other user
	 * ids, so requests for different users do not cross.
	 */
	public static abstract class TakeCardRequest {
		private long mUserId;
		private long mVersion;
		
		/**
		 * Registered in request(). It unregisters after the first reply for this user on any of
		 * the three actions, so each request reports once.
		 */
		private SDKReceiver m_receiver = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter filter) {
				filter.addAction("NOTIFY_GET_CARD");
				filter.addAction("NOTIFY_GET_CARD_FAILED");
				filter.addAction("NOTIFY_SDK_GET_CARD_NO_CHANGE");
			}
			
			@Override
			public void onReceive(String action, int resultCode, Bundle bundle) {
				if("NOTIFY_GET_CARD".equals(action)){
					long userid = bundle.getLong("user_id");
					// The status flag is forwarded as isCardChange.
					boolean status = bundle.getBoolean("status");
					if(userid == mUserId){
						onCardResult(true, mUserId, status);
						unregReceiver();
					}
				}else if("NOTIFY_GET_CARD_FAILED".equals(action)){
					long userid = bundle.getLong("user_id");
					if(userid == mUserId){
						onCardResult(false, mUserId, false);
						unregReceiver();
					}
				}else if("NOTIFY_SDK_GET_CARD_NO_CHANGE".equals(action)){
					long userid = bundle.getLong("user_id");
					if(userid == mUserId){
						onCardResult(true, mUserId, false);
						unregReceiver();
					}
				}
			}
		};

		public TakeCardRequest(long userId, long version){
			this.mUserId = userId;
			this.mVersion = version;
		}

        /**
         * The receiver is registered before the request is sent, so a reply that arrives quickly
         * still has a listener.
         */
        public void request(){
        	m_receiver.regReceiver();
    		CinRequest request = CardWorker.takeCard(mUserId, mVersion);
    		RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
        }

		/**
		 * hasResult is false only for NOTIFY_GET_CARD_FAILED.
		 */
		public abstract void onCardResult(boolean hasResult, long userId, boolean isCardChange);
	}
	
	public static interface GetCardResult{
		public void onCard(TContact card);
		public void onFailed(int errorCode);
	}

	//
	// contact
	//
    public boolean fetch_contact_detail(TContact contact, final GetCardResult result)
    {
    	// Returns true once the request is sent, and the card arrives later through result. A null
    	// contact or a zero user id returns false and no callback runs.
    	if(contact == null){
    		Trace.F("参数错误");
    		return false;
    	}
    	if(contact.getUserId() == 0){
    		Trace.F("ID不存在 " + contact.getDisplayName());
    		return false;
    	}
    	// The contact's version goes with the request. On any result the contact is read again
    	// from local storage, not from the reply.
    	new TakeCardRequest(contact.getUserId(), contact.getVersion()){
            @Override
            public void onCardResult(boolean hasResult, long userId, boolean isCardChange) {
                TContact contact = null;
                if(hasResult){
                    // The user's own id resolves to the self contact and other ids go through the
                    // contact manager. If no local record exists, onFailed(0) is reported.
                    if(RCSAppContext.getInstance().getSelfContact() != null && RCSAppContext.getInstance().getSelfContact().getUserId() == userId){
                        contact = RCSAppContext.getInstance().getSelfContact();
                    }else{
                        contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
                    }
                    if(contact == null){
                        result.onFailed(0);
                    }else{
                        result.onCard(contact);
                    }
                }else{
                    // Every failure from this method uses error code 0.
                    result.onFailed(0);
                }
            }
        }.request();
        return true;
    }

    public boolean fetch_contact_detail(long userId, final GetCardResult result)
    {
    	// Sends version 0, and result may be null, in which case the outcome is simply dropped.
    	// Unlike the TContact overload, this one does not check the self contact.
    	if(userId == 0){
    		Trace.F("ID不存在 " + userId);
    		return false;
    	}
    	new TakeCardRequest(userId, 0){
    		@Override
    		public void onCardResult(boolean hasResult, long userId, boolean isCardChange) {
                TContact contact = null;
				if(hasResult){
					if(result != null){
						contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
						if(contact == null){
							result.onFailed(0);
						}else{
							result.onCard(contact);
						}
					}
				}else{
					if(result != null){
						result.onFailed(0);
					}
				}
			}
    	}.request();
    	return true;
    }
    
    public TContact get_contact_detail(TContact contact)
    {
    	if(contact == null){
    		Trace.F("参数错误");
    		return null;
    	}
    	
    	// A user id of zero or less means lookup by contact id, otherwise by user id.
    	if(contact.getUserId() <= 0){
    		return RCSAppContext.getInstance().getContactManager().getContactByContactId(contact.getContactId());
    	}else{
    		Trace.F("user-id " + contact.getUserId());
    		return RCSAppContext.getInstance().getContactManager().getContactByUserId(contact.getUserId());
    	}

    }

    public TContact get_contact_detail(long userId)
    {
		if(userId == 0){
    		Trace.F("参数错误");
    		return null;
    	}
    	TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
        // The enterprise lookup is tried only when the local lookup misses and the user is an
        // enterprise user.
        if(contact == null && NewEnterpriseManager.isEnterpriseUser()){
            contact = NewEnterpriseManager.getContact(userId);
        }
        return contact;
    }

    public TContact get_personal_card()
    {
    	// May be null; other methods here check for that before use.
    	return RCSAppContext.getInstance().getSelfContact();
    }

    public boolean upload_avatar(Uri uri)
    {
		if(uri == null){
    		Trace.F("参数错误");
    		return false;
    	}
        Bitmap bitmap = BitmapUtils.getImageDataByUri(RCSAppContext.getInstance().getContext(), uri);
        if(bitmap == null){
        	Trace.F("路径错误 " + uri.toString());
        	return false;
        }
		// A random hex UUID names both the full image and the thumbnail. Both paths come from the
		// self contact's user id, so a self contact must exist.
		String fileName = CinHelper.getHexUUID();
		String path = DirectoryBuilder.getAvatarFullFileName(RCSAppContext.getInstance().getSelfContact().getUserId(), fileName, false);
		File file = new File(path);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			try {
	            // The image is written as a JPEG at quality 70. The stream is closed in finally
	            // even if compress throws, and any exception makes the method return false.
	            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut)){
	                fOut.flush();
	            }
			} finally {
				fOut.close();
			}
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String path_thumb = DirectoryBuilder.getAvatarFullFileName(RCSAppContext.getInstance().getSelfContact().getUserId(), fileName, true);
		// The thumbnail is rebuilt from the full-size file just written, parsed as a Uri from its
		// path.
		if(!createThumbImage(android.net.Uri.parse(path),path_thumb)){
			Trace.F("创建thumb错误 " + path_thumb);
			return false;
		}

		Trace.F("send request");
		// Returning true means the upload was handed to the AIDL manager, not that it finished.
		RCSAppContext.getInstance().getAidlManager().uploadAvatar(fileName, path, path_thumb);
    	return true;
    }

    public void upload_personal_data(String username, String displayname, int sex, int mobile)
    {
    	Trace.F(username + " " + displayname + " " + sex + " " + mobile);
    	// Caps mobile at 1, so 5 becomes 1, while 0 and negative values pass through unchanged.
    	mobile = (mobile > 1 ? 1 : mobile);
		// updateCard takes 27 positional values. Fields this overload does not set are null, and
		// the thirteenth slot, a long, gets 0.
		CinRequest request = CardBroker.updateCard(username, displayname, sex,
				mobile, null, null, null, null, null, null, null, null, 0, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null);
		if (request != null) {
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
		}
    }

    public void upload_personal_data(String username, String displayname, int sex, int createch,
			String hobby, String birthday, String email, String tele, String lable, 
			String labelid, String province_code, String city_code, long qq, String district_code, String introduction,
			String msnid, String blog,
			String rftourl, String coname, String cotel, String coadd, String cozip,
			String topinfoid, String topinfomsg, String name_alias, String name_short,String custominfo) {

		Trace.F(username + " " + displayname + " " + sex + " " + createch);
		// Caps createch at 1, the same as the short overload.
		createch = (createch > 1 ? 1 : createch);

		// Every argument is passed through in the same order it is declared.
		CinRequest request = CardBroker.updateCard(username, displayname, sex,
				createch, hobby, birthday, email, tele, lable, labelid,
				province_code, city_code, qq, district_code, introduction, msnid,
				blog, rftourl, coname, cotel, coadd, cozip, topinfoid,
				topinfomsg, name_alias, name_short,custominfo);

		if (request != null) {
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
		}
    }

    public void upload_personal_data(String username, String displayname, int sex, int createch, String hobby,
                                     String birthday, String email) {

        Trace.F(username + " " + displayname + " " + sex + " " + createch);
        // Caps createch at 1, then fills the fields after email with null and the long slot with
        // 0.
        createch = (createch > 1 ? 1 : createch);

        CinRequest request = CardBroker.updateCard(username, displayname, sex,createch,hobby,birthday,
                email,null,null,null,null,null,0,null,null,null, null, null, null, null,
                null, null, null, null,null,null,null);
        if (request != null) {
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
        }
    }
    
    public void upload_personal_private(String privateinfo){
		// Sends -1 in the sex, createch and long positions where other overloads send real values
		// or 0. privateinfo goes in the 21st position.
		CinRequest request = CardBroker.updateCard(null, null, -1,
				-1, null, null, null, null, null, null, null, null,
				(long)-1, null, null, null, null, null, null, null,
				privateinfo, null, null, null, null, null, null);
		if (request != null) {
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
		}
    }

	public void set_favor_contact(TContact contact, boolean set)
    {
		String cloudKey = null;
		if(contact != null){
			cloudKey = contact.getCloudKey();
		}
		// A null contact and an empty or missing cloud key are both rejected here before any use.
		if(cloudKey == null || cloudKey.length() <= 0){
			Trace.F("参数错误");
			return;
		}
    	Trace.F(contact.getMobileNum() + " " + set);
    	// The AIDL call gets the negation of set, so marking a favorite passes false.
    	RCSAppContext.getInstance().getAidlManager().handleFavoriteContact(!set, cloudKey, contact.getPhoneNumber());
    	
    }

    public void add_black_list(List<TContact> list)
    {
    	if(list == null || list.isEmpty()){
    		Trace.F("参数错误");
    		return;
    	}
    	Trace.F();
    	// op 1 adds to the black list; remove_from_black_list sends 0.
    	black_list_operation(list, 1);
    }

    public void remove_from_black_list(List<TContact> list)
    {
    	if(list == null || list.isEmpty()){
    		Trace.F("参数错误");
    		return;
    	}
    	Trace.F();
    	black_list_operation(list, 0);
    }

    //
    // invite
    //
    public static interface invite_by_sms_result{
    	public void on_invite_result(String mob, boolean hasResult);
    }
    
    /**
     * One SMS invite whose constructor both registers the receiver and sends the request. The
     * reply is matched by the number echoed under KEY.
     */
    private static class InviteBySMS {
    	private String mMobile;
    	private invite_by_sms_result mResult;
    	
        private SDKReceiver m_receiver = new SDKReceiver() {
			
			@Override
			public void onReceive(String action, int resultCode, Bundle bundle) {
				if("NOTIFY_INVITE_BY_SMS".equals(action)){
					String number = bundle.getString("KEY");
					if(number.equals(mMobile)){
						// The receiver unregisters before the callback, so a later reply for the
						// same number is not delivered twice.
						m_receiver.unregReceiver();
						// 1048579 is the success result code
						Trace.F("invite_by_sms result " + (resultCode == 1048579));
						if(mResult != null){
							mResult.on_invite_result(mMobile, resultCode == 1048579);
						}
					}
				}
			}
			
			@Override
			public void onAddAction(IntentFilter filter) {
				filter.addAction("NOTIFY_INVITE_BY_SMS");
			}
		};
		
    	public InviteBySMS(String mobileNumber, invite_by_sms_result result){
    		this.mMobile = mobileNumber;
    		this.mResult = result;
    		// Registered before sending, as in TakeCardRequest.
    		m_receiver.regReceiver();
    		CinRequest req = ServiceBroker.inviteBySMS(mobileNumber);
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(req);
    	}
    }
    

    public void invite_by_sms(String mobileNumber, invite_by_sms_result result)
    {
    	// A null or empty number returns without sending and without calling result.
    	if(mobileNumber == null || mobileNumber.isEmpty()){
    		Trace.F("error");
    		return;
    	}
    	Trace.F(mobileNumber);
    	new InviteBySMS(mobileNumber, result);
    }
    
    /**
     * request() stores the four search values so getRequestKey can rebuild the same key. onCheck
     * rebuilds a key from the reply bundle and compares the two.
     */
    private static abstract class SearchContactImpl extends BaseRequest implements SearchContactResult {
		private String content;
		private String channel_id;
		private int page_index;
		private int count_per_page;

		public void request(String content, String channel_id, int page_index, int count_per_page) {
			this.content = content;
			this.channel_id = channel_id;
			this.page_index = page_index;
			this.count_per_page = count_per_page;
			// The search is sent through BaseRequest.sendRequest with Type.USE_EXIST.
			CinRequest req = ContactBroker.searchContact(content, channel_id, page_index, count_per_page);
			sendRequest(req, BaseRequest.Type.USE_EXIST);
		}

		@Override
		protected void onAddAction(IntentFilter filter) {
			filter.addAction("NOTIFY_SEARCH_CONTACT");
		}

		@Override
		protected boolean onCheck(String action, int resultCode, Bundle bundle, boolean type) {
			if (action.equals("NOTIFY_SEARCH_CONTACT")) {
				String c = bundle.getString("content");
				String chan = bundle.getString("KEY");
				int p = bundle.getInt("index");
				// The reply's total_count fills the per-page slot of the key, so it must equal the
				// requested count for a match.
				int c_p = bundle.getInt("total_count");
				// For example, content "ann", channel "c1", page 2 and 20 per page give
				// "SearchContact_ann_c1_2_20". Locale.US keeps the digits ASCII.
				if (getRequestKey().equals(String.format(Locale.US, "SearchContact_%s_%s_%d_%d", c, chan, p, c_p))) {
					// 1048579 is the success result code
					if (resultCode == 1048579) {
						onSuccess(bundle.getParcelableArrayList("list"), bundle.getInt("token"));
					} else {
						onFailed();
					}
					// A matched reply returns true whether it succeeded or failed; false leaves
					// the broadcast to other requests.
					return true;
				}
			}
			return false;
		}

		@Override
		protected String getRequestKey() {
			return String.format(Locale.US, "SearchContact_%s_%s_%d_%d", content, channel_id, page_index,
					count_per_page);
		}
	}
    
    public interface SearchContactResult{
    	public void onSuccess(List<TContact> list, int token);
    	public void onFailed();
    }
    
    /**
     * contactinfo fills the channel_id position. A null cb is allowed, and results are then
     * dropped.
     */
    public void searchContact(String nickName, String contactinfo, int pageIndex, int counts,final SearchContactResult cb){
		new SearchContactImpl() {
			@Override
			public void onSuccess(List<TContact> list, int token) {
				if (cb != null) {
					cb.onSuccess(list, token);
				}
			}

			@Override
			public void onFailed() {
				if (cb != null) {
					cb.onFailed();
				}
			}
		}.request(nickName, contactinfo, pageIndex, counts);
    }
    
    //
    // inner function
    //
    private void black_list_operation(List<TContact> list, int op)
    {
    	// Each TContact maps its phonebook name, user id and mobile number into one entity, and
    	// the whole list goes in a single request.
    	ArrayList<BlackContactEntity> blackList = new ArrayList<BlackContactEntity>();
		for (TContact entity : list) {
			BlackContactEntity contact = new BlackContactEntity();
			contact.name = entity.getPhonebookName();
			contact.userId = entity.getUserId();
			contact.phoneNum = entity.getMobileNum();
			blackList.add(contact);
		}

		CinRequest req = ContactBroker.handleBlackList(op, blackList);
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(req);
    }

    private boolean createThumbImage(Uri uri , String path){
		// Returns false when decoding fails or when saving fails. The bitmap is recycled only
		// after it has been saved.
		Bitmap bitmap = createImage(uri, PORTRAIT_COMPRESS_QUALITY,
				PORTRAIT_THUMB_SIZE, PORTRAIT_THUMB_SIZE);
		if (bitmap != null) {
			boolean ret = saveImage(bitmap, path);
			bitmap.recycle();
			return ret;
		} else {
			Trace.F("failed to create portrait thumb from origin image :" + uri.toString());
		}
		return false;
	}
    
    private boolean saveImage(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			boolean ok;
			try {
				// The result of compress is returned, so the caller sees encoding failure. An
				// IOException from opening, flushing or closing also yields false.
				ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
				if(ok){
					fOut.flush();
				}
			} finally {
				fOut.close();
			}
			Trace.F("sava image : path = " + path);
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
    
    private Bitmap createImage(Uri uri, int compress_size, int width, int height){
		
		// The size limit is a pixel count (width times height), not a byte count.
		int MaxSize = width * height;
        byte[] bytes = BitmapUtils.getCompressedImage(RCSAppContext.getInstance().getContext(), uri, MaxSize);

        // A null or empty byte array gives null instead of a decode attempt.
        if(bytes != null && bytes.length > 0){
        	return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
	}

	public void updataLabel(long labelId,long mode,String labelName,String labelValue) {
		TContact contact =RCSAppContext.getInstance().getSelfContact();
		// Returns silently when there is no self contact, labelId is 0, or mode is outside 0 to 2.
		if(contact == null || labelId == 0 || mode < 0 || mode > 2){
			
			return ;
		}
		
		CinRequest cr=CardBroker.updataLabel(contact.getUserId(),labelId, mode,  labelName, labelValue);
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(cr);
	}

	public void seekCard(String NickName,String mobile) {
		TContact contact =RCSAppContext.getInstance().getSelfContact();
		if(contact == null){
			return ;
		}
		// The self user id goes first, and mobile comes before the nickname, the reverse of this
		// method's parameters.
		CinRequest cr= CardBroker.seekCard(contact.getUserId(),mobile, NickName);
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(cr);
		
	}

	public boolean setSyncContactSetting(boolean isSync){
		// Stores the setting; the return value is just isSync.
		RCSAppContext.getInstance().getSettingManager().getUserSetting().setSyncContactSetting(isSync);
		if(isSync){
			
			return true;
		}else{
			return false;
		}
		
	}
	
	public boolean getSyncContactSetting(){
		return RCSAppContext.getInstance().getSettingManager().getUserSetting().isSyncContactOpen();
	}
	
	/**
	 * true sets log level 0 and turns on file, console and thread logging and Trace. false sets
	 * level 5 and turns all of them off. The return value equals isOpen.
	 */
	public boolean setLogStatus(boolean isOpen) {
		if (isOpen){
			FinLog.setLevel(0);
			FinLog.file_toggle = true;
			FinLog.sysprint_toggle = true;
			FinLog.thread_toggle = true;
			Trace.isOpen = true;
			return true;
		} else {
			FinLog.setLevel(5);
			FinLog.file_toggle = false;
			FinLog.sysprint_toggle = false;
			FinLog.thread_toggle = false;
			Trace.isOpen = false;
			return false;
		}
	}
}
