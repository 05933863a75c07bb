/*
 * Wraps the SDK's group operations in one object. initialize() creates it and inst() hands it out,
 * returning null until initialize() has run. Most write operations build a request with
 * GroupBroker and send it through the AIDL manager of RCSAppContext. Those that report a result
 * create a helper for each call. The helper registers an SDKReceiver for one notification action,
 * matches the reply by group id, unregisters, and then calls the callback. Member lookups first
 * read members from the local group manager, then request missing contact cards with
 * CardWorker.takeManyCard. A static list of in-flight user ids, shared by every helper, keeps
 * concurrent lookups from requesting the same card twice. Member removal with a result callback
 * goes through BaseRequest, keyed by group id and a hash of the sorted member ids.
 */
package com.obvalin.teatalkavsdk;

import android.content.IntentFilter;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.core.worker.CardWorker;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.request.BaseRequest;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组管理类
 * 提供了群组相关的管理功能
 * 
 */
public class Groups {
	//隐藏昵称，即值为1时隐藏昵称
	public static final int HIDDEN_NICK_NAME = 1;
	//显示昵称，即值为0时显示昵称
	public static final int SHOW_NICK_NAME = 0;
	//接收并提醒
	public static final int GROUP_MSG_RECEIVE_AND_ALARM = 1;
	//接收不提醒
	public static final int GROUP_MSG_RECEIVE_SCLIENCE = 2;
	//不接收
	public static final int GROUP_MSG_NOT_RECEIVE = 3;
	/**
	 * 用于更新群设置的回调接口，参考
	 * {@link Groups#updateGroupSet(long, int, onUpdateGroupSet)}
	 * 
	 */
	public static interface onUpdateGroupSet {
		/**
		 * groupID is the id the request was sent for. msgSet is the "status" int read from the
		 * reply, which can differ from the value that was requested.
		 */
		public void onOK(long groupID, int msgSet);

		/**
		 * 失败
		 * 
		 * @param errorCode
		 *            error code
		 */
		public void onFailed(int errorCode);
	}
	/**
	 * 设置显示昵称结果的回调接口，参考
	 * {@link Groups#update_group_show_nicname(long, int, ShowNickNameResult)}
	 * 
	 *
	 */
	public static interface ShowNickNameResult {
		/**
		 * 
		 * @param result
		 *            设置结果
		 * @param mShowNickState
		 *            设置显示昵称的结果
		 *            HIDDEN_NICK_NAME隐藏、SHOW_NICK_NAME显示
		 */
		public void onResult(boolean result, int mShowNickState);
	}
	/**
	 * 设置群组昵称接口，
	 * 参考{@link Groups#change_group_nick_name(long, String, ChangeNickNameResult)}
	 * 
	 *
	 */
	public static interface ChangeNickNameResult{
		/**
		 * 
		 * @param result
		 * 设置结果
         * @param nickName
         * 群昵称
		 */
		public void onResult(boolean result,String nickName);
	}

	/**
	 * Callback for get_group_detail_from_server. Only the first reply matching the group id is
	 * handled, so at most one of the three methods runs per request.
	 */
	public static interface on_get_group_detail_result {
		/**
		 * group_subject, member_count and members each come from a separate GroupBroker read of
		 * the same reply message.
		 */
		public void onResult(String group_subject, int member_count,
				List<TContact> members);

		/**
		 * Called for any reply status other than 1048579 and 1048578.
		 */
		public void onFailed();

		/**
		 * Called only when the reply status is 1048578.
		 */
		public void onDeleted();// 群已经解散
	}
	/**
	 * 加入群的回调接口
	 * 参考{@link Groups#join_group(long, String, long, String, on_join_group)}
	 * 
	 *
	 */
	public static interface on_join_group {
		/**
		 * Called only when the matching NOTIFY_GROUP_ENTER reply has status 1048579.
		 */
		public void onOK();

		/**
		 * error_code is the raw status of the reply, not a code mapped by this class.
		 */
		public void onFailed(int error_code);
	}
	/**
	 * 
	 * 获取群组成员接口，参考
	 * {@link Groups#get_group_members(RCSGroup, boolean , on_group_members)}
	 */
	public static interface on_group_members {
		/**
		 * For the asynchronous lookups this is posted through mHandler with the local snapshot.
		 * For an invalid group it is called at once, on the caller's thread, with an empty list.
		 */
		public void onMembers(RCSGroup group_info, List<TContact> members);

		/**
		 * Called only when need_update was true and fetched cards replaced entries in the list.
		 * The list object is the same one earlier passed to onMembers, changed in place.
		 */
		public void onMembersUpdate(RCSGroup group_info, List<TContact> members);
	}
	/**
	 * 加载指定条件群组列表接口
	 *  {@link Groups#load_groups(LoadGroupResult)}
	 * 
	 *
	 */
	public interface LoadGroupResult {
		/**
		 * Receives the list loaded by the group manager's safeLoadGroup.
		 */
		void onGroupList(List<RCSGroup> group_list);// rcs_group
	}
	/**
	 * Singleton instance. It stays null until initialize() runs, so inst() returns null before
	 * that.
	 */
	private static Groups gGroups;
	private Groups() {

	}
	/**
	 * Each call replaces the instance. Helpers already running keep their link to the old one,
	 * while the static in-flight list stays shared.
	 */
	protected static void initialize(){
		gGroups = new Groups();
	}
	/**
	 * No lazy creation here; initialize() must have been called first.
	 */
	public static Groups inst() {
		return gGroups;
	}
	/**
	 * 加载指定条件群组列表
	 * 
	 * @param loadGroupResult 
	 *            加载结果回调接口
	 *      {@link LoadGroupResult#onGroupList(List)}
	 *     
	 */
	public void load_groups(final LoadGroupResult loadGroupResult) {
		// A null callback returns before any load starts, because nobody could receive the result.
		if(loadGroupResult == null){
			return ;
		}
		Trace.F();
		RCSAppContext.getInstance().getGroupManager().safeLoadGroup(loadGroupResult);
	}
	/**
	 * 获取指定群组成员的集合
	 * 
	 * 
	 * @param group_info
	 *            群组
	 *             
	 *      
	 *    
	 * @return 本地已有成员信息，对于未获取到信息的成员，会主动从服务器拉取详细信息
	 *  
	 */
	public List<TContact> get_group_members(RCSGroup group_info) {
		// A group id of zero or less counts as invalid. Such input gets a new empty list, never
		// null.
		if (group_info == null || group_info.groupId <= 0) {
			Trace.F("参数错误");
			return new ArrayList<TContact>();
		}

		// Output parameter: getGroupMembers fills it with the ids of members that have no local
		// details.
		ArrayList<Long> no_details = new ArrayList<Long>();

		List<TContact> local_list = RCSAppContext.getInstance().getGroupManager()
				.getGroupMembers(group_info.groupId, no_details);
		// When every member already has local details, no network request is made.
		if (no_details.isEmpty())
			return local_list;

		// The fetch runs in the background and the list returned here is not changed by it.
		get_group_members_get_no_details mDetails = new get_group_members_get_no_details();
		mDetails.request(no_details);
		return local_list;
	}
	/**
	 * 获取指定群组成员的集合
	 * 
	 * 
	 * @param group_info
	 *            群组
	 *               
	 * @param limitCont
	 *            个数
	 *    
	 * @return 本地已有成员信息，对于未获取到信息的成员，会主动从服务器拉取详细信息
	 *  
	 */
	public List<TContact> get_group_members(RCSGroup group_info,int limitCont) {
		// Same validation as the unlimited overload; invalid input gets an empty list.
		if (group_info == null || group_info.groupId <= 0) {
			Trace.F("参数错误");
			return new ArrayList<TContact>();
		}

		ArrayList<Long> no_details = new ArrayList<Long>();

		// limitCont is passed straight to the group manager, which also fills no_details with the
		// ids that lack details.
		List<TContact> local_list = RCSAppContext.getInstance().getGroupManager()
				.getGroupMembersLimintCount(group_info.groupId, no_details,limitCont);
		if (no_details.isEmpty())
			return local_list;

		// The fetch covers only the ids the limited query reported, not every member of the group.
		get_group_members_get_no_details mDetails = new get_group_members_get_no_details();
		mDetails.request(no_details);
		return local_list;
	}
	/**
	 * 获取指定群组成员的集合
	 * 本地没有详细信息的成员列表，会主动从服务器拉取详细信息，
	 * 将信息刷新到本地后会调用回调函数
	 * @param group_info
	 *            群组
	 *            
	 * @param need_update
	 *            成员详细信息拉取后是否回调 onMembersUpdate
	 *            
	 * @param call_back
	 *            本地没有详细信息的成员列表，会主动从服务器拉取详细信息，
	 * 等待刷新后会调用回调函数
	 */
	public void get_group_members(RCSGroup group_info, boolean need_update, 
			final on_group_members call_back) {
		// call_back is called synchronously here, so it must not be null, and it receives the
		// possibly null group_info.
		if (group_info == null || group_info.groupId <= 0) {
			Trace.F("参数错误");
			call_back.onMembers(group_info, new ArrayList<TContact>());
			return;
		}
		Trace.T("group: " + group_info.groupId + " " + group_info.groupName
				+ " " + need_update);
		// A new helper for each call holds the request state until its receiver unregisters.
		get_group_members_impl mImpl = new get_group_members_impl();
		mImpl.onRequest(group_info, need_update, call_back);
	}
	/**
	 * 
	 * 根据群组信息获取群组成员的个数
	 *  @param rcs_group
	 *            群组
	 *            
	 * @return 本地已有群组成员个数
	 */
	public int get_group_memeber_count(RCSGroup rcs_group) {
		// Zero is returned both for invalid input and for a group with no local members.
		if (rcs_group == null || rcs_group.groupId <= 0) {
			Trace.F("参数错误");
			return 0;
		}
		// Counts only the members stored locally; the server is not asked.
		return RCSAppContext.getInstance().getGroupManager()
				.getGroupMemberCount(rcs_group.groupId);
	}
	/**
	 * 获取指定群组成员的集合
	 * 本地没有详细信息的成员列表，会主动从服务器拉取详细信息，
	 * 将信息刷新到本地后会调用回调函数
	 * @param group_info
	 *            群组
	 *            
	 * @param need_update
	 *            成员详细信息拉取后是否回调 onMembersUpdate
	 *            
	 * @param call_back
	 *            本地没有详细信息的成员列表，会主动从服务器拉取详细信息，
	 * 等待刷新后会调用回调函数
	 *            
	 * @param limitCount
	 *            个数
	 */
	public void get_group_members_limitCont(RCSGroup group_info, 
			boolean need_update, final on_group_members call_back,int limitCount) {
		// Same synchronous empty-list reply as get_group_members for invalid input, so call_back
		// must not be null.
		if (group_info == null || group_info.groupId <= 0) {
			Trace.F("参数错误");
			call_back.onMembers(group_info, new ArrayList<TContact>());
			return;
		}
		// This helper stops retrying after a higher count than the unlimited one and does not
		// clear the in-flight list on disconnect.
		get_group_members_impl_limitCount mImpl = new get_group_members_impl_limitCount();
		mImpl.onRequest(group_info, need_update, call_back,limitCount);
	}
	/**
	 * 创建群
	 * 
     * @param subject
     *            群名称
     * @param contactList
     *            群成员列表
	 */
	public void create_group(String subject,
			final List<TContact> contactList) {
		// members and rcsNames stay parallel: index i in both refers to the same contact. Contacts
		// whose user id is zero or less are skipped in both lists.
		ArrayList<Long> members = new ArrayList<Long>();
		ArrayList<String> rcsNames=new ArrayList<String>();
		for (TContact contact : contactList) {
			if (contact.getUserId() > 0) {
				members.add(contact.getUserId());
				rcsNames.add(contact.getRcsName());
			}
		}
		Trace.F(subject+" "+members.toString());
		// getSelfContact must return a contact here; the sender's id and rcsName come from it.
		TContact selfContact=RCSAppContext.getInstance().getSelfContact();
		// Nothing here waits for a reply, so the caller learns the outcome only from notifications
		// handled elsewhere.
		RCSAppContext.getInstance().getAidlManager().sendCinMessage
					(GroupBroker.createGroup(selfContact.getUserId(),selfContact.getRcsName(), subject, members,rcsNames));
	}
   /**
    * 根据群id获取指定群组的详细信息
    * 本地不存在时，返回null
    * 
    * @param group_identity
    *               群id
    *              
    * @return 本地群组信息
    */
	public RCSGroup  get_detail_by_group_id(long group_identity){
		// Reads the local group manager only. An unknown id gives null and no server request is
		// made.
		return RCSAppContext.getInstance().getGroupManager().findGroup(group_identity);
	}
	/**
	 * 从服务器拉取群组详细信息的请求实现
	 * 
     *  {@link on_get_group_detail_result#onResult(String, int, List)}
     *  {@link on_get_group_detail_result#onFailed()}
     *  {@link on_get_group_detail_result#onDeleted()}
	 */
	class get_group_detail_from_server_impl {
		/**
		 * Used in onReceive to ignore NOTIFY_GROUP_INFO_GET replies for other groups.
		 */
		private long mGroupID;
		private on_get_group_detail_result mResult;
		/**
		 * The reply's raw message bytes are in the "content" extra; every field is read back from
		 * the parsed CinMessage.
		 */
		private void parseGroupDetail(Bundle bundle){
			CinMessage msg = CinMessageReader.parse(bundle.getByteArray("content"));
			String group_subject=GroupBroker.groupInfoGetName(msg);
			int hasTakenCount=GroupBroker.groupInfoGetCount(msg);
			List<Long> uliList=GroupBroker.groupInfoGetMembers(msg);
			List<TContact> members = new ArrayList<TContact>();
			// Member order follows the order of ids in the reply. A contact missing locally
			// becomes a placeholder that holds only the user id.
			for(Long id:uliList){
				TContact contact=RCSAppContext.getInstance().getContactManager().getContactByUserId(id);
				if(contact==null){//本地没有该联系人时只填充用户id
					contact=new TContact();
					contact.setUserId(id);
				}
				members.add(contact);
			}
			
			mResult.onResult(group_subject, hasTakenCount, members);
		}
		private SDKReceiver mRecv = new SDKReceiver(){

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GROUP_INFO_GET");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				if ("NOTIFY_GROUP_INFO_GET".equals(cmd_name)) {
					long group_id = data.getLong("group_id");
					// Replies for another group return early and leave the receiver registered, so
					// this helper keeps waiting for its own group.
					if(mGroupID!=group_id){
						return;
					}
					// Unregistering before the callback makes sure only the first matching reply
					// is handled.
					mRecv.unregReceiver();
					// Status 1048579 leads to parsing; every other status except 1048578 reports
					// onFailed.
					if (status == 1048579) {
						parseGroupDetail(data);
					} else {//1048578 表示群已解散
						if(status==1048578){
							mResult.onDeleted();
						}else{
							mResult.onFailed();
						}
					}
				}
			}};
		/**
		 * The receiver is registered before the request is sent, so a fast reply cannot arrive
		 * while nobody is listening.
		 */
		public void request(long group_id,on_get_group_detail_result result){
			mGroupID=group_id;
			mResult=result;
			mRecv.regReceiver();
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(GroupBroker.getGroupInfo(mGroupID));
		}
	}

	/**
	 * 从服务器拉取指定群组的详细信息
	 * 
	 * @param group_id
     *            群id
     *            
     * @param call_back
     *             返回值接口
     *  {@link on_get_group_detail_result#onResult(String, int, List)}
     *  {@link on_get_group_detail_result#onFailed()}
     *  {@link on_get_group_detail_result#onDeleted()}
	 */
	public void get_group_detail_from_server(long group_id,final on_get_group_detail_result call_back){
		// A new helper for each call lets several groups be queried at once; each filters replies
		// by its own group id.
		Trace.T(group_id);
		get_group_detail_from_server_impl mDetailImpl = new get_group_detail_from_server_impl();
		mDetailImpl.request(group_id,call_back);
	}
	
	/**
	 * 加入群
	 * 
	 * @param group_id
     *            群id
     * 
	 * @param group_key
     *            加入群组的key
     *     
	 * @param inviter_id
     *            邀请人id
     *            
	 * @param invite_msg
     *            邀请消息
     *            
     * @param call_back
     *            join_group回调接口
     *             {@link on_join_group#onOK()}
     *              {@link on_join_group#onFailed(int)}
	 */
	class join_group_impl {
		/**
		 * Set in request before the receiver is registered; onReceive uses it after the reply
		 * arrives.
		 */
		private on_join_group mResult;
		private SDKReceiver mRecv = new SDKReceiver(){

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GROUP_ENTER");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				// Notifications for other groups are ignored and leave this receiver registered.
				if ("NOTIFY_GROUP_ENTER".equals(cmd_name)) {
					if (mGroupID != data.getLong("group_id")) {
						return;
					}
					// Unregistered before the callback, so only the first reply for this group
					// reaches mResult.
					mRecv.unregReceiver();
					if (status == 1048579) {
						mResult.onOK();
					} else {
						// The received status is passed on as the failure code.
						mResult.onFailed(status);
					}
				}
			}};
		/**
		 * Group id that incoming NOTIFY_GROUP_ENTER replies must match.
		 */
		long mGroupID;
		public void request(long group_id,String group_key,long inviter_id,
				String invite_msg,on_join_group result){
			mResult=result;
			mGroupID=group_id;
			// Registering before sending keeps an early reply from being lost.
			mRecv.regReceiver();
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(GroupBroker.enterGroup
					(mGroupID,group_key,RCSAppContext.getInstance().getSelfContact().getRcsName(), inviter_id
							,invite_msg));
		}
	}
	/**
	 * call_back is not checked for null; it is first used when the matching reply arrives.
	 */
	public void join_group(long group_id,String group_key,long inviter_id,
			String invite_msg,on_join_group call_back) {
		Trace.T(group_id+" "+inviter_id+" "+invite_msg);
		join_group_impl mImpl = new join_group_impl();
		mImpl.request(group_id,group_key, inviter_id,invite_msg, call_back);
	}
     /**
      * 修改群名
      * 
      * @param group_info
      *               群信息
      *              
      * @param group_subject
      *               新群名
      *              
      * @param groupNickName
      *               群内显示的昵称
      * @return result
      *          true 已发送修改请求
      *          false 参数错误
      */
	public boolean change_group_name(RCSGroup group_info,
			String group_subject,String groupNickName) {
		// The subject is checked before the group: a null or empty subject returns false with no
		// request sent.
		if (group_subject == null || group_subject.length() == 0) {
			Trace.F("组名错误");
			return false;
		}
		if (group_info == null) {
			Trace.F("组错误");
			return false;
		}
		// This overload sends the caller's display name together with groupNickName, while the
		// two-argument overload sends rcsName and an empty string.
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(GroupBroker.updateGroupInfo
				(group_info.groupId, group_subject,RCSAppContext.getInstance().getSelfContact().getDisplayName(),groupNickName));
		return true;
	}
   /**
    * 修改群名
    * 
    * @param group_info
    *            群实体信息
    *            
    * @param group_subject
    *            新群名       
    * @return
    *          true 已发送修改请求
    *          false 参数错误
    */
	public boolean change_group_name(RCSGroup group_info,
			String group_subject) {
		if (group_subject == null || group_subject.length() == 0) {
			Trace.F("组名错误");
			return false;
		}
		if (group_info == null) {
			Trace.F("组错误");
			return false;
		}
		// Sends the caller's rcsName and an empty nickname; the result is only that the request
		// was sent.
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(GroupBroker.updateGroupInfo
				(group_info.groupId, group_subject,RCSAppContext.getInstance().getSelfContact().getRcsName(),""));
		return true;
	}
	/**
	 * Sends a request to change the caller's own nickname in one group and waits for
	 * NOTIFY_GROUP_SELF_NICK_UPDATE for that group.
	 */
	class UpdateGroupNickNameImp{
		private ChangeNickNameResult mResult;
		private long mGroupID;
		private String mNickName;
		private SDKReceiver mRecv = new SDKReceiver(){

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GROUP_SELF_NICK_UPDATE");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				if ("NOTIFY_GROUP_SELF_NICK_UPDATE".equals(cmd_name)) {
					long group_id = data.getLong("group_id");
					if(mGroupID!=group_id){
						return;
					}
					mRecv.unregReceiver();
					// A reply counts as success when its status is not 1048580 and the group
					// manager exists. Either way the callback receives the requested nickname, not
					// one read from the reply.
					if (status != 1048580&&RCSAppContext.getInstance().getGroupManager()!=null) {
						mResult.onResult(true,mNickName);
					} else {
						mResult.onResult(false,mNickName);
					}
				}
			}};
        /**
         * Callback state is stored and the receiver registered before the request goes out, so the
         * reply handler always finds mResult set.
         */
        public void set(long group_id,String mCheckNickName,ChangeNickNameResult result){
        	mResult=result;
			mGroupID=group_id;
			mNickName=mCheckNickName;
			mRecv.regReceiver();
			RCSAppContext.getInstance().getAidlManager().sendCinMessage
			(GroupBroker.updateGroupNickName(RCSAppContext.getInstance().getSelfContact().getUserId(), 
					group_id, mNickName));
		}
	}
	/**
	 * 设置群内显示昵称
	 * 
	 * @param group_id
     *            群id
     *            
     * @param nick_name
     *            设置的群内显示名称
     *            
     * @param result
     *             结果回调接口  
     *             对应调用{@link ChangeNickNameResult#onResult(boolean, String)}
	 */
	public void change_group_nick_name(long  group_id,String nick_name,
			ChangeNickNameResult result) {
		// Invalid input is reported synchronously through result, which therefore must not be
		// null.
		if (nick_name == null || nick_name.length() == 0) {
			Trace.F("组名错误");
			result.onResult(false,nick_name);
			return;
		}
		// Only an id of exactly 0 is rejected here; negative ids still send a request.
		if (group_id == 0) {
			Trace.F("组错误");
			result.onResult(false,nick_name);
			return;
		}
		
		UpdateGroupNickNameImp mImp = new  UpdateGroupNickNameImp();
		mImp.set(group_id, nick_name, result);
	}
	/**
	 * Sends a request to show or hide the caller's nickname in a group and waits for
	 * NOTIFY_GROUP_SHOW_NICK_NAME.
	 */
	class UpdateShowNickNameImp{
		private ShowNickNameResult mResult;
		private long mGroupID;
		/**
		 * true means showing was requested; set() turns it into SHOW_NICK_NAME, and false into
		 * HIDDEN_NICK_NAME.
		 */
		private boolean mShowNick;
		private SDKReceiver mRecv = new SDKReceiver(){

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GROUP_SHOW_NICK_NAME");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				if ("NOTIFY_GROUP_SHOW_NICK_NAME".equals(cmd_name)) {
					long group_id = data.getLong("group_id");
					if(mGroupID!=group_id){
						return;
					}
					mRecv.unregReceiver();
					if (status != 1048580&&RCSAppContext.getInstance().getGroupManager()!=null) {
						// On success the reported state is the reply's "status" int, not the value
						// that was requested.
						int mShowNickState=data.getInt("status");
						mResult.onResult(true,mShowNickState);
					} else {
						// On failure the requested state is reported back. For example, a request
						// to show gives mShowNick true, so the result is onResult(false,
						// SHOW_NICK_NAME), which is 0.
						mResult.onResult(false,(!mShowNick)?HIDDEN_NICK_NAME:SHOW_NICK_NAME);
					}
				}
			}};
		/**
		 * The boolean becomes a constant before sending: true sends SHOW_NICK_NAME (0), false
		 * sends HIDDEN_NICK_NAME (1).
		 */
		public void set(long group_id,boolean mShowNickName,ShowNickNameResult result){
			mResult=result;
			mGroupID=group_id;
			mShowNick=mShowNickName;
			mRecv.regReceiver();
			RCSAppContext.getInstance().getAidlManager().sendCinMessage
			(GroupBroker.updateShowNickName(RCSAppContext.getInstance().getSelfContact().getUserId(), 
				group_id, (!mShowNickName)?HIDDEN_NICK_NAME:SHOW_NICK_NAME));
		}
	}
	/**
	 * 设置显示群昵称
	 * 
	 * @param group_id
     *            群id
     *            
     * @param mShowNickState
     *            设置是否显示昵称标志
     *            
     * @param mResult
     *             结果回调接口  
     *             显示昵称  {@link Groups#HIDDEN_NICK_NAME}
                           {@link Groups#SHOW_NICK_NAME}  
	 */
	public void update_group_show_nicname(long group_id,int mShowNickState,ShowNickNameResult mResult){
		// A group id of 0 is reported synchronously as failure, echoing the state the caller
		// passed in.
		if(group_id==0){
			mResult.onResult(false,mShowNickState);
			return;
		}
		UpdateShowNickNameImp mUpdateShowNickNameImp = new UpdateShowNickNameImp();
		boolean mNickState=false;
		// Only 0 (SHOW_NICK_NAME) means show. Any other value, such as 1 or 5, becomes false and
		// is sent as HIDDEN_NICK_NAME.
		if(mShowNickState==0){
			mNickState=true;
		}
		mUpdateShowNickNameImp.set(group_id,mNickState, mResult);
	}
	/**
	 * 移除群成员
	 * 
	 * @param group_info
     *            群组
     *            
     * @param conList
     *            被移除人员列表
     *            
     * @return result
     *   true -- 已发送移除请求
     */
	public boolean remove_group_member(RCSGroup group_info,
			List<TContact> conList) {
		// Returns false, with no request, for missing input, a group id of zero or less, or when
		// the self contact or AIDL manager is not available.
		if (group_info == null || conList == null || group_info.groupId <= 0
				|| RCSAppContext.getInstance().getSelfContact() == null
				|| RCSAppContext.getInstance().getAidlManager() == null) {
			Trace.F("parameter error");
			return false;
		}
		// Only the group's creator may kick members; any other caller gets false and nothing is
		// sent.
		if (!group_info.isSelfCreator()) {
			Trace.F("only group creator can kick member out");
			return false;
		}
		// No reply is awaited; remove_members is the variant that reports the outcome through a
		// callback.
		final CinRequest msg = GroupBroker.kickUser(group_info.groupId
				, RCSAppContext.getInstance().getSelfContact().getRcsName()
				, conList);
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(msg);
		return true;
	}
	/**
	 *邀请用户
	 * 
	 * @param group_info
     *            群组
     *            
     * @param contact_list
     *            被邀请人员列表
     *            
     * @return result
     *   true -- 已发送邀请请求
     */
	public boolean invite_contacts(RCSGroup group_info,
			List<TContact> contact_list) {
		// A null or empty invite list, or a null group, returns false before the group id is
		// checked.
		if (contact_list == null || contact_list.isEmpty() || group_info == null)
		{
			Trace.F("参数错误");
			return false;
		}
		if (group_info.groupId <= 0) {
			Trace.F("讨论组id错误");
			return false;
		}
		Trace.F(group_info.groupName);
		ArrayList<CinBody> cb = new ArrayList<CinBody>();
		for (TContact bud : contact_list)
		{
			// The caller is skipped. If the list holds only the caller, an invite with no bodies
			// is still sent and true is returned.
			if(RCSAppContext.getInstance().getSelfContact().getUserId()==bud.getUserId()){
				continue;
			}
			String nick_name=bud.getRcsName();
			// A null rcsName is sent as an empty string, so each body carries a non-null name.
			cb.add(GroupBroker.buildInviteBody(bud.getUserId(), nick_name==null?"":nick_name));

		}
		String name = RCSAppContext.getInstance().getSelfContact().getRcsName();
		final CinMessage msg = GroupBroker.inviteBuddy(group_info.groupId, name,
				cb);
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(msg);
		return true;
	}
	/**
	 * 退出群
	 * 
	 * @param group_info
     *            群组
     *            
     * @return result
     *   true -- 已发送退出请求
     */
	public boolean quit_group(RCSGroup group_info) {
		// A null group is rejected first, then a missing self contact, since its rcsName goes into
		// the request.
		if (group_info == null) {
			Trace.F("parameter error");
			return false;
		}
		if (RCSAppContext.getInstance().getSelfContact() == null) {
			Trace.F("app state error");
			return false;
		}
		Trace.F(group_info.groupName);
		final CinMessage msg = GroupBroker.quit(group_info.groupId
				, RCSAppContext.getInstance().getSelfContact().getRcsName());
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(msg);
		return true;
	}
	/**
	 * Sends a message-receive setting for one group and waits for NOTIFY_GROUP_UPDATE_SET. On
	 * success it also writes the new setting into the cached group.
	 */
	class UpdateGroupSetImpl {
		private onUpdateGroupSet mResult;
		private SDKReceiver mRecv = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GROUP_UPDATE_SET");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				if ("NOTIFY_GROUP_UPDATE_SET".equals(cmd_name)) {
					long group_id = data.getLong("group_id");
					// Replies for other groups return early and leave the receiver registered.
					if (group_id != mGroupID) {
						return;
					}

					Trace.T(cmd_name + " " + status + " " + group_id);

					mRecv.unregReceiver();

					// Success needs a status other than 1048580 and a group manager. mMsgSet is
					// then overwritten with the reply's "status", so onOK reports the server's
					// value.
					if (status != 1048580
							&& RCSAppContext.getInstance().getGroupManager() != null) {
                        //更新数据库
						
						mMsgSet = data.getInt("status");
						// If the group is not cached locally, nothing is saved and only the
						// callback runs.
						RCSGroup group=RCSAppContext.getInstance().getGroupManager().findGroup(group_id);
						if (group != null) {
							group.msgType = mMsgSet;
							RCSAppContext.getInstance().getGroupManager().updateGroup(group);
						}

						mResult.onOK(mGroupID, mMsgSet);
					} else {
						// Failures always report error code 0; the reply status is not passed on.
						mResult.onFailed(0);
					}
				}
			}
		};

		/**
		 * Group id that replies must match.
		 */
		private long mGroupID;
		/**
		 * Holds the requested setting until a successful reply replaces it with the reply's value.
		 */
		private int mMsgSet;

		/**
		 * mResult and mGroupID are set before the receiver is registered, because onReceive reads
		 * both.
		 */
		public void set(long group_id, int msg_set, onUpdateGroupSet result) {
			mResult = result;
			mGroupID = group_id;
			mMsgSet = msg_set;
			mRecv.regReceiver();
			RCSAppContext
					.getInstance()
					.getAidlManager()
					.sendCinMessage(
							GroupBroker
									.updateGroupSet(mGroupID, mMsgSet));

		}
	}
	/**
	 * 更改群设置
	 * 
	 * @param groupIdentity
     *            群id
     *            
     * @param type
     *           修改设置的类型
     *        {@link Groups#GROUP_MSG_NOT_RECEIVE}
              {@link Groups#GROUP_MSG_RECEIVE_AND_ALARM}  
              {@link Groups#GROUP_MSG_RECEIVE_SCLIENCE}
     * @param on_resut
     *              回调接口
              
     */
	public void  updateGroupSet (long groupIdentity,
        		int type,onUpdateGroupSet on_resut){
		// Only 1 to 3 are accepted. Any other type, such as 0 or 4, returns without a request and
		// without calling on_resut.
		if(type < GROUP_MSG_RECEIVE_AND_ALARM ||type > GROUP_MSG_NOT_RECEIVE){
			return ;
		}
		Trace.T(groupIdentity + " " + type);
		// A new helper for each call lets settings for several groups be pending at once.
		UpdateGroupSetImpl mImpl = new UpdateGroupSetImpl();
		mImpl.set(groupIdentity, type, on_resut);
	}
	/**
	 * 获取群二维码
	 * 
	 * 
	 * @param group_identity
     *            群id
     *            
     * @return result
     *   成功--返回群二维码的url
     */
	public String getGroupQRCode(long group_identity ){
		// Without an account there is no user id to put in the code, so null is returned.
		if(RCSAppContext.getInstance().mAccount == null){
			return null;
		}
		CommonSetting commonSetting = RCSAppContext.getInstance()
				.getSettingManager().getCommonSetting();
		long userId = RCSAppContext.getInstance().mAccount.userId;
		String rcsName = RCSAppContext.getInstance().getSelfContact().getRcsName();
		String baseQrUrl = commonSetting.getBaseQRUrl();
		// The message carries the group id, the account's user id and the caller's rcsName as
		// headers 1, 2 and 3.
		CinMessage msg = new CinMessage((byte) 17);
		msg.addHeader(new CinHeader((byte) 1, group_identity));
		msg.addHeader(new CinHeader((byte) 2, userId));
		msg.addHeader(new CinHeader((byte) 3, rcsName));
		// The serialized message is Base64-encoded with CinBase64 and appended to the base URL as
		// is, with no separator added.
		String encodedStr = CinBase64.encode(msg.toBytes());
		return baseQrUrl + encodedStr;
		
	}
	/**
	 * 更新群成员的信息
	 * 
	 * @param mUpdateContact
     *            需要更新信息的成员
     *            
     */
	public void updateGroupMemberDetail(TContact mUpdateContact){
		// mUpdateContact must not be null; it is read for logging before the request is built.
		Trace.T(mUpdateContact.getUserId()+" "+mUpdateContact.getRcsName()+" "+mUpdateContact.getPortraitCrc());
		// Uses the account's user id, so mAccount must be set. No reply is awaited.
		final CinRequest request=OrganizeBroker.updateMemberDetail(RCSAppContext.getInstance()
				.mAccount.userId,mUpdateContact.getUserId(),mUpdateContact.getRcsName(),
				mUpdateContact.getPortraitCrc());
		RCSAppContext.getInstance().getAidlManager().sendCinMessage(request);
	}
	/**
	 * Static and shared by every helper: user ids whose card request is in flight. All access
	 * locks on the list itself. It can hold duplicates because addFetching does not check for
	 * them.
	 */
	private static ArrayList<Long> mFetchingDetails = new ArrayList<Long>();

	/**
	 * Returns the ids in need that are not in flight, in their original order. For example, need
	 * [5, 7, 9] with [7] in flight returns [5, 9].
	 */
	public static ArrayList<Long> filterNeedFetch(List<Long> need) {
		ArrayList<Long> ret = new ArrayList<Long>();
		synchronized (mFetchingDetails) {
			for (Long item : need) {
				if (!mFetchingDetails.contains(item)) {
					ret.add(item);
				}
			}
		}
		return ret;
	}

	/**
	 * Meant to be called with the result of filterNeedFetch right before the card request is sent,
	 * so other lookups skip those ids.
	 */
	public void addFetching(ArrayList<Long> list) {
		synchronized (mFetchingDetails) {
			mFetchingDetails.addAll(list);
		}
	}

	/**
	 * removeAll drops every copy of each listed id, so duplicates added earlier are cleared in one
	 * call.
	 */
	public void onFetched(ArrayList<Long> list) {
		synchronized (mFetchingDetails) {
			mFetchingDetails.removeAll(list);
		}
	}

	/**
	 * Empties the whole shared list, including ids added by other helpers.
	 */
	public void clearFetching() {
		synchronized (mFetchingDetails) {
			mFetchingDetails.clear();
		}
	}
	/**
	 * Requests the missing cards found by the synchronous get_group_members overloads. It only
	 * tracks which ids arrived and notifies nobody.
	 */
	class get_group_members_get_no_details {
		/**
		 * This is the caller's own no_details list; onReceive removes arrived ids from it.
		 */
		private ArrayList<Long> mNoDetails;
		/**
		 * The ids this helper actually sent; a reply whose "original" contains all of them is its
		 * own answer.
		 */
		private ArrayList<Long> mRequestList;
		private SDKReceiver mRecver = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GET_MANY_CARD");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				// Any NOTIFY_GET_MANY_CARD reply is processed here, including answers to other
				// helpers' requests.
				ArrayList<Long> uid_list = (ArrayList<Long>) data
						.getSerializable("user_id_list");
				ArrayList<Long> original_list = (ArrayList<Long>) data.getSerializable("original");
				// A failed status or a missing id list counts as nothing received.
				if (status != 1048579 || uid_list == null) {
					uid_list = new ArrayList<Long>();
				}
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < uid_list.size(); i++) {
					sb.append(uid_list.get(i));
					sb.append(" ");
				}
				// Received ids leave the in-flight set whoever requested them.
				onFetched(uid_list);
				Trace.T("get_group_members_get_no_details NOTIFY_GET_MANY_CARD "
						+ status + " " + sb.toString());
				mNoDetails.removeAll(uid_list);
				// If the reply's "original" list holds every id this helper sent, the reply is
				// treated as its own answer and all original ids are released, including ones the
				// server did not return.
				boolean own_answer = original_list != null && mRequestList != null
						&& original_list.containsAll(mRequestList);
				if (own_answer) {
					onFetched(original_list);
				}
				// Listening stops once every missing id has arrived or this helper's own answer is
				// seen. Ids still missing then are not requested again.
				if (mNoDetails.isEmpty() || own_answer) {
					mRecver.unregReceiver();
				}
			}
		};

		public void request(ArrayList<Long> no_details) {
			Trace.T("get_group_members_get_no_details " + no_details.size());
			mNoDetails = no_details;
			// When every id is already being fetched elsewhere, the method returns without
			// registering, so this helper waits for nothing.
			ArrayList<Long> request_list = filterNeedFetch(no_details);
			if (request_list.isEmpty()) {
				return;
			}
			// Ids are marked as in flight before the request is sent, so lookups that start
			// meanwhile skip them.
			addFetching(request_list);
			mRequestList = request_list;
			StringBuffer sb_list = new StringBuffer();
			for (int i = 0; i < no_details.size(); i++) {
				sb_list.append(no_details.get(i));
				sb_list.append(" ");
			}
			Trace.T("get_group_members fetch: " + sb_list.toString() + " | "
					+ request_list.size());
			// Registered before sending so the reply is not missed.
			mRecver.regReceiver();

			RCSAppContext.getInstance().getAidlManager()
					.sendCinMessage(CardWorker.takeManyCard(request_list, 
							RCSAppContext.getInstance().getSelfContact().getUserId(),0L));
		}
	}
	/**
	 * Asynchronous member lookup. It loads members on workHandler, posts the local list, then
	 * fetches missing cards and retries. When need_update is set it also replaces the list entries
	 * that gain details.
	 */
	class get_group_members_impl {
		private RCSGroup mGroup;
		private List<TContact> mMembers;
		private boolean mRecvUpdate;
		private List<Long> mNoDetails;
		private on_group_members mResult;
		/**
		 * Starts at 1 and rises only when fetchAgain sends. Values 1 to 5 still send, reaching 6,
		 * so at most five retries follow the first request.
		 */
		private int mReqTimes;
		private SDKReceiver mRecver = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GET_MANY_CARD");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				ArrayList<Long> uid_list = (ArrayList<Long>) data
						.getSerializable("user_id_list");
				ArrayList<Long> original_list = (ArrayList<Long>) data.getSerializable("original");
				// Only status 1048579 counts; on any other status the loops below skip the list
				// entirely.
				boolean result = (status == 1048579);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; result && i < uid_list.size(); i++) {
					sb.append(uid_list.get(i));
					sb.append(" ");
				}
				Trace.T("get_group_members_impl NOTIFY_GET_MANY_CARD "
						+ result + " " + sb.toString());
				// Releases the ids of the original request whichever helper sent it, including ids
				// that did not come back.
				onFetched(original_list);
				
				boolean isUpdate=false;
				// Each received id leaves the waiting list. The member list entry is replaced only
				// if the id was waiting here and need_update is set.
				for (int i = 0; result && i < uid_list.size(); i++) {
					boolean is = removeWaitingList(uid_list.get(i));
					if (is && result && mRecvUpdate) {
						isUpdate|=updateWaiting(uid_list.get(i));
					}
				}
				Trace.T("get_group_members_impl "
						+ isUpdate + " "
						+ mNoDetails.size());
				// onMembersUpdate is called straight from the receiver, not posted through
				// mHandler as onMembers is.
				if(isUpdate){
					mResult.onMembersUpdate(mGroup, mMembers);
				}
				// If ids are still waiting, every reply seen, including other helpers' replies,
				// triggers fetchAgain.
				if (mNoDetails.isEmpty()) {
					mRecver.unregReceiver();
					Trace.T("get_group_members_impl finished");
				}else{
					fetchAgain();
				}
			}
		};

		/**
		 * All state is set before doRequest is posted to workHandler, so the member load runs off
		 * the caller's thread.
		 */
		public void onRequest(RCSGroup groupInfo, boolean need_update,
				on_group_members call_back) {
			mResult = call_back;
			mNoDetails = new ArrayList<Long>();
			mRecvUpdate = need_update;
			mGroup = groupInfo;
			mReqTimes = 1;
			RCSAppContext.getInstance().workHandler.post(new Runnable() {
				public void run() {
					doRequest(mGroup);
				}
			});
		}
        /**
         * Posts to mHandler and passes the mMembers reference, which later updates change in
         * place.
         */
        private void onResultMembers(){
        	RCSAppContext.getInstance().mHandler.post(new Runnable(){
				@Override
				public void run() {
					mResult.onMembers(mGroup, mMembers);
				}});
        }
		private void doRequest(RCSGroup groupInfo) {
			Trace.T("get_group_members_impl group: "+groupInfo.groupId
					+" "+groupInfo.groupName+" "+mRecvUpdate);
			// getGroupMembers fills mNoDetails with the ids whose details are missing locally.
			mMembers = RCSAppContext.getInstance().getGroupManager()
					.getGroupMembers(groupInfo.groupId, mNoDetails);
			Trace.T("get_group_members_impl " + mMembers.size() + " "
					+ mNoDetails.size());
			// The local snapshot is always posted before any fetch, so onMembers comes first even
			// when nothing is fetched.
			onResultMembers();
			if (mNoDetails.isEmpty()) {
				return;
			}
			// Connection state is read from SDKApp here, while isConnected reads it from the AIDL
			// manager.
			final int network_state = SDKApp.app().get_connect_state();
			// 2 表示已连接
			if (network_state != 2) {
				Trace.T("get_group_members_impl error network");
				return;
			}

			ArrayList<Long> no_details = filterNeedFetch(mNoDetails);

			// When another lookup already has every missing id in flight, this helper listens
			// anyway and picks up that lookup's replies.
			if (no_details.isEmpty()) {
				mRecver.regReceiver();
				Trace.T("get_group_members_impl listen");
				return;
			}
			// Marked before the request so concurrent lookups skip these ids.
			addFetching(no_details);
			StringBuffer sb_no = new StringBuffer();
			for (int i = 0; i < mNoDetails.size(); i++) {
				sb_no.append(mNoDetails.get(i));
				sb_no.append(" ");
			}
			Trace.T("get_group_members_impl fetch: "
					+ sb_no.toString() + " | "
					+ no_details.size());
			// Registered before sending so the reply cannot be missed.
			mRecver.regReceiver();

			if(RCSAppContext.getInstance().getSelfContact() != null){
				RCSAppContext.getInstance().getAidlManager().sendCinMessage(CardWorker.takeManyCard(no_details, 
						RCSAppContext.getInstance().getSelfContact().getUserId(), 0L));
			}
		}
		 
		/**
		 * Returns false when the AIDL manager is missing, and true only when its state is 2.
		 */
		protected boolean isConnected(){
			if(RCSAppContext.getInstance().getAidlManager() == null){
				return false;
			}
			final boolean isConnected = (RCSAppContext.getInstance().getAidlManager().getConnectState() == 2);
			Trace.T(isConnected+"");
			return isConnected;
		}
		/**
		 * Runs after each reply that leaves ids waiting. It stops on too many tries or a lost
		 * connection, and otherwise re-requests the ids no one is fetching.
		 */
		protected void fetchAgain(){
			if(mReqTimes>5){
				mRecver.unregReceiver();
				Trace.T("cancel "+mReqTimes);
				return ;
			}
			// On disconnect it stops listening and clears the whole shared in-flight list, so
			// later lookups can request those ids again.
			if(!isConnected()){
				mRecver.unregReceiver();
				Trace.T("error ");
				clearFetching();
				return ;
			}
			Trace.T("times:"+mReqTimes+" waiting:"+mNoDetails.size());
			ArrayList<Long> no_details = filterNeedFetch(mNoDetails);

			// If every waiting id is in flight elsewhere, no request is sent and no try is
			// counted; the helper waits for those replies.
			if (no_details.isEmpty()) {
				Trace.T("waiting "+mNoDetails.toString());
				return;
			}
			addFetching(no_details);
			mReqTimes++;
			StringBuffer sb_no = new StringBuffer();
			for (int i = 0; i < mNoDetails.size(); i++) {
				sb_no.append(mNoDetails.get(i));
				sb_no.append(" ");
			}
			Trace.T("get_group_members_impl fetch: "
					+ sb_no.toString() + " | "
					+ no_details.size());
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(CardWorker.takeManyCard(no_details, RCSAppContext.getInstance().getSelfContact().getUserId(),0L));
			
		}
		/**
		 * Removes only the first match and returns true if the id was waiting.
		 */
		protected boolean removeWaitingList(long member){
			for (int j = 0; j < mNoDetails.size(); j++) {
				if (mNoDetails.get(j).longValue()== member) {
					mNoDetails.remove(j);
					return true;
				}
			}
			return false;
		}
		/**
		 * Puts the local contact at the same index, keeping member order. It returns false if the
		 * id is not in the list or still has no local contact.
		 */
		protected boolean updateWaiting(long member){
			for (int j = 0; j < mMembers.size(); j++) {
				if (mMembers.get(j).getUserId() == member) {
					TContact member_info = RCSAppContext.getInstance().getContactManager()
							.getContactByUserId(member);
					if (member_info == null) {
						Trace.T("error");
						return false;
					}
					mMembers.remove(j);
					mMembers.add(j, member_info);
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * Same flow as get_group_members_impl with a member limit. doRequest skips the network check
	 * and does not listen when every id is in flight; fetchAgain allows more tries and leaves the
	 * in-flight list alone on disconnect.
	 */
	class get_group_members_impl_limitCount {
		private RCSGroup mGroup;
		private List<TContact> mMembers;
		private boolean mRecvUpdate;
		private List<Long> mNoDetails;
		private on_group_members mResult;
		private int mReqTimes;
		/**
		 * Passed to getGroupMembersLimintCount on every load.
		 */
		private int mlimitCont;
		private SDKReceiver mRecver = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_GET_MANY_CARD");
			}

			@Override
			public void onReceive(String cmd_name, int status, Bundle data) {
				ArrayList<Long> uid_list = (ArrayList<Long>) data
						.getSerializable("user_id_list");
				ArrayList<Long> original_list = (ArrayList<Long>) data.getSerializable("original");
				boolean result = (status == 1048579);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; result && i < uid_list.size(); i++) {
					sb.append(uid_list.get(i));
					sb.append(" ");
				}
				Trace.T("get_group_members_impl NOTIFY_GET_MANY_CARD "
						+ result + " " + sb.toString());
				onFetched(original_list);
				
				boolean isUpdate=false;
				for (int i = 0; result && i < uid_list.size(); i++) {
					boolean is = removeWaitingList(uid_list.get(i));
					if (is && result && mRecvUpdate) {
						isUpdate|=updateWaiting(uid_list.get(i));
					}
				}
				Trace.T("get_group_members_impl "
						+ isUpdate + " "
						+ mNoDetails.size());
				if(isUpdate){
					mResult.onMembersUpdate(mGroup, mMembers);
				}
				if (mNoDetails.isEmpty()) {
					mRecver.unregReceiver();
					Trace.T("get_group_members_impl finished");
				}else{
					fetchAgain();
				}
			}
		};

		public void onRequest(RCSGroup groupInfo, boolean need_update,
				on_group_members call_back,int limitCont) {
			mResult = call_back;
			mNoDetails = new ArrayList<Long>();
			mRecvUpdate = need_update;
			mGroup = groupInfo;
			mReqTimes = 1;
			// Stored before doRequest is posted, because that runnable reads it on workHandler.
			mlimitCont=limitCont;
			RCSAppContext.getInstance().workHandler.post(new Runnable() {
				public void run() {
					doRequest(mGroup);
				}
			});
		}
        private void onResultMembers(){
        	RCSAppContext.getInstance().mHandler.post(new Runnable(){
				@Override
				public void run() {
					mResult.onMembers(mGroup, mMembers);
				}});
        }
		private void doRequest(RCSGroup groupInfo) {
			// Only the limited member set is loaded, so only ids within it are fetched.
			mMembers = RCSAppContext.getInstance().getGroupManager()
			         .getGroupMembersLimintCount(groupInfo.groupId, mNoDetails,mlimitCont);
			Trace.T("get_group_members_impl " + mMembers.size() + " "
					+ mNoDetails.size());
			onResultMembers();
			if (mNoDetails.isEmpty()) {
				return;
			}
			ArrayList<Long> no_details = filterNeedFetch(mNoDetails);

			// Unlike get_group_members_impl, nothing is registered when all ids are in flight, so
			// no update follows.
			if (no_details.isEmpty()) {
				return;
			}
			addFetching(no_details);
			StringBuffer sb_no = new StringBuffer();
			for (int i = 0; i < mNoDetails.size(); i++) {
				sb_no.append(mNoDetails.get(i));
				sb_no.append(" ");
			}
			Trace.T("get_group_members_impl fetch: "
					+ sb_no.toString() + " | "
					+ no_details.size());
			mRecver.regReceiver();
			if(RCSAppContext.getInstance().getSelfContact() != null){
				RCSAppContext.getInstance().getAidlManager().sendCinMessage(CardWorker.takeManyCard(no_details, 
						RCSAppContext.getInstance().getSelfContact().getUserId(), 0L));
			}
		}
		 
		protected boolean isConnected(){
			if(RCSAppContext.getInstance().getAidlManager() == null){
				return false;
			}
			final boolean isConnected = (RCSAppContext.getInstance().getAidlManager().getConnectState() == 2);
			Trace.T(isConnected+"");
			return isConnected;
		}
		protected void fetchAgain(){
			// A value above 10 ends retries, so up to ten retries follow the first request. On
			// disconnect the receiver is unregistered but the in-flight ids stay marked.
			if(mReqTimes>10||!isConnected()){
				mRecver.unregReceiver();
				Trace.T("cancel "+mReqTimes);
				return ;
			}
			Trace.T("times:"+mReqTimes+" waiting:"+mNoDetails.size());
			ArrayList<Long> no_details = filterNeedFetch(mNoDetails);

			// No request and no counted try when every waiting id is being fetched elsewhere.
			if (no_details.isEmpty()) {
				Trace.T("waiting "+mNoDetails.toString());
				return;
			}
			addFetching(no_details);
			mReqTimes++;
			StringBuffer sb_no = new StringBuffer();
			for (int i = 0; i < mNoDetails.size(); i++) {
				sb_no.append(mNoDetails.get(i));
				sb_no.append(" ");
			}
			Trace.T("get_group_members_impl fetch: "
					+ sb_no.toString() + " | "
					+ no_details.size());
			RCSAppContext.getInstance().getAidlManager().sendCinMessage(CardWorker.takeManyCard(no_details, RCSAppContext.getInstance().getSelfContact().getUserId(),0L));
			
		}
		/**
		 * Removes the first matching waiting id only.
		 */
		protected boolean removeWaitingList(long member){
			for (int j = 0; j < mNoDetails.size(); j++) {
				if (mNoDetails.get(j).longValue()== member) {
					mNoDetails.remove(j);
					return true;
				}
			}
			return false;
		}
		/**
		 * Replaces the entry at the same index so the list keeps its order.
		 */
		protected boolean updateWaiting(long member){
			for (int j = 0; j < mMembers.size(); j++) {
				if (mMembers.get(j).getUserId() == member) {
					TContact member_info = RCSAppContext.getInstance().getContactManager()
							.getContactByUserId(member);
					if (member_info == null) {
						Trace.T("error");
						return false;
					}
					mMembers.remove(j);
					mMembers.add(j, member_info);
					return true;
				}
			}
			return false;
		}
	}
	 /**
	    * 获取群聊天记录的服务器url接口地址
	    * 
	    * @return url地址
	    */
	public String getHistoryMsgUrl() {
		// Read from the common settings each time; nothing is cached.
		return RCSAppContext.getInstance().getSettingManager().getCommonSetting()
				.getGroupHistoryMsgUrl();
	}

	/**
	 * 移除群成员
	 * 
	 * @param group
	 *            群组
	 * @param members
	 *            需要移除的成员id
	 * @param result
	 *            回调函数
	 */
	public void remove_members(
			RCSGroup group,
			List<Long> members,
			OnResultListener result) {
		// The self contact is read before any check, so it must exist when this is called.
		long selfUserId = RCSAppContext.getInstance().getSelfContact()
				.getUserId();
		// Fails when the group is missing, the caller is not its creator, the list is empty, or it
		// names the caller or the creator. The failure goes to onFail(0), not to the group id.
		if (group == null || group.creatorId != selfUserId
				|| members == null || members.size() == 0
				|| members.contains(selfUserId) || members.contains(group.creatorId)) {
			//参数错误或权限不够
			if (result != null) {
				result.onFail(0);
			}
			return;
		}
		// The anonymous subclass forwards both outcomes to result and skips them when result is
		// null.
		new RemoveMembersImpl() {
			@Override
			public void onSuccess(long group_identity) {
				if (result != null) {
					result.onSuccess(group_identity);
				}
			}

			@Override
			public void onFail(long group_identity) {
				if (result != null) {
					result.onFail(group_identity);
				}
			}
		}.request(group.groupId, members);
	}

	/**
	 * Outcome callback for remove_members; both methods receive the group id taken from the reply.
	 */
	public static interface OnResultListener {
		/**
		 * 请求成功
		 * 
		 * @param groupId
		 *            群ID
		 */
		public void onSuccess(long groupId);

		/**
		 * 请求失败
		 * 
		 * @param groupId
		 *            群ID
		 */
		public void onFail(long groupId);
	}

	/**
	 * Abstract because onSuccess and onFail come from OnResultListener and are supplied by
	 * remove_members.
	 */
	private abstract class RemoveMembersImpl extends BaseRequest implements
			OnResultListener {

		private long groupId;
		/**
		 * Hash of the sorted member ids sent, used both to match the reply and in the request key.
		 */
		private String membersToken = "";

		public void request(long groupId, List<Long> members) {
			this.groupId = groupId;
			// The token is taken from the ids actually sent, so ids with no local detail do not
			// count in it.
			List<TContact> contacts = new ArrayList<TContact>();
			List<Long> sentIds = new ArrayList<Long>();
			for (long id : members) {
				// Only ids with local details are sent. If none resolve, the request carries no
				// contacts and the token is the hash of "empty".
				TContact contact = Contacts.inst().get_contact_detail(id);
				if (contact != null) {
					contacts.add(contact);
					sentIds.add(id);
				}
			}
			this.membersToken = getMembersToken(sentIds);
			// Sends through BaseRequest with Type.USE_EXIST instead of calling the AIDL manager
			// directly, so the reply is matched in onCheck.
			sendRequest(
					GroupBroker.kickUser(groupId, RCSAppContext.getInstance()
							.getSelfContact().getRcsName(), contacts),
					BaseRequest.Type.USE_EXIST);
		}

		@Override
		protected void onAddAction(IntentFilter intentFilter) {
			intentFilter.addAction("NOTIFY_GROUP_KICK_USER");

		}

		@Override
		protected boolean onCheck(String cmd_name, int status, Bundle data,
				boolean isExpired) {
			if (cmd_name.equals("NOTIFY_GROUP_KICK_USER")) {
				long group_id = data.getLong("group_id");
				List<Long> user_id = (List<Long>) data.getSerializable("user_id");

				// A reply matches only when its group id equals ours and its kicked ids give the
				// same token. For example, sending [9, 3] and receiving [3, 9] both give the hash
				// of "3_9_".
				if (groupId == group_id
						&& membersToken.equals(getMembersToken(user_id))) {
					if (status == 1048579) {
						onSuccess(group_id);
					} else {
						onFail(group_id);
					}
					// Returns true only for a matched reply and false for all others.
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}
		}

		@Override
		protected String getRequestKey() {
			// Two requests for the same group and the same set of member ids give the same key.
			return "RemoveMembersImpl_" + groupId + "_" + membersToken;
		}

		/**
		 * Sorts the given list in place, so the caller's list is reordered. Null or empty input
		 * gives the hash of "empty"; otherwise ids are joined with "_" and hashed.
		 */
		private String getMembersToken(List<Long> members) {
			StringBuilder sb = new StringBuilder();
			if (members != null && members.size() > 0) {
				Collections.sort(members);
				for (Long id : members) {
					sb.append(id);
					sb.append("_");
				}
			} else {
				sb.append("empty");
			}
			return String.valueOf(sb.toString().hashCode());
		}

	}
}
