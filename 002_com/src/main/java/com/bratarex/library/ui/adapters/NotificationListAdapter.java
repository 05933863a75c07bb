/*
 * Shows stored friend-invitation records as rows, each with the other user's portrait and display
 * name and one control chosen by the invite's type. Each row looks up contact details by user_id
 * at bind time. Taps route through onClick: add sends a friend request, and accept answers the
 * invite unless it is older than seven days. In that case a dialog offers to drop the stored
 * invite and send a fresh request. Results of the asynchronous social calls show only as toasts or
 * by re-enabling a button, and none of them redraws the list.
 */
package com.bratarex.library.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater m_inflater;
    /**
     * Adapter-owned copy whose contents setInfoList replaces. datas must be non-null, since addAll
     * on null throws. No notifyDataSetChanged is called here.
     */
    private List<InviteInfo> infoList = new ArrayList<InviteInfo>();
    private Context mContext;
    
    public void setInfoList(List<InviteInfo> datas) {
        
        infoList.clear();
        
        infoList.addAll(datas);
    }

    public NotificationListAdapter(Context context) {
        m_inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagView tagView = null;
        if (convertView == null) {
            convertView = m_inflater.inflate(
                    R.layout.obvalin_list_item_social_friends_notification, null);
            tagView = new TagView(convertView);
            convertView.setTag(tagView);
        } else {
            tagView = (TagView) convertView.getTag();
        }
        
        InviteInfo info = (InviteInfo) getItem(position);
        // Recycled rows may carry a control from an earlier invite, so all controls are hidden
        // before the switch shows one.
        tagView.btnAccept.setVisibility(View.GONE);
        tagView.btnIgnore.setVisibility(View.GONE);
        tagView.btnwait_verify.setVisibility(View.GONE);
        tagView.btnAdd.setVisibility(View.GONE);
        tagView.btnAdded.setVisibility(View.GONE);

        // The lookup result is used directly below, so every listed user_id needs a contact
        // record.
        TContact contact = Contacts.inst().get_contact_detail(info.user_id);

        PortraitUtils.showPortrait(tagView.ivPortrait, contact, R.drawable.default_portrait);
        // The display name goes in tvInforNum; the phone number is written into tvInfor only when
        // it is non-empty.
        tagView.tvInforNum.setText(contact.getDisplayName());
        if(!TextUtils.isEmpty(contact.getPhoneNumber())) {
        	tagView.tvInfor.setVisibility(View.GONE);
        	tagView.tvInfor.setText(contact.getPhoneNumber());
        }
        else tagView.tvInfor.setVisibility(View.GONE);
        {
        	switch(info.type)
        	{
      		case 0: //显示加好友
      			tagView.btnAdd.setVisibility(View.VISIBLE);
      			tagView.btnAdd.setTag(contact);
      			tagView.btnAdd.setOnClickListener(this);
      			break;
      		case 1: //消息通知中显示等待验证
      			tagView.btnwait_verify.setVisibility(View.VISIBLE);
      			break;
      		case 2: //消息通知中等到通过
      			tagView.btnAccept.setVisibility(View.VISIBLE);
      			// The accept tag is the InviteInfo, not the contact, because onAccept needs its
      			// datetime for the age check and its user_id for the lookup.
      			tagView.btnAccept.setTag(info);
      			tagView.btnAccept.setOnClickListener(this);
      			break;
      		case 3: //已通过
      			tagView.btnAdded.setVisibility(View.VISIBLE);
      			break;
      		default:
      			break;
      	  }
        }
        
        return convertView;
    }
    
    /**
     * Holds the row's views so they are looked up once per inflated row.
     */
    class TagView {
    	ImageView ivPortrait;
        TextView tvInfor, tvInforNum, btnAccept, btnIgnore, btnwait_verify, btnAdd, btnAdded;

        public TagView(View layoutView) {
        	ivPortrait = (ImageView)layoutView.findViewById(R.id.portrait);
        	tvInfor = (TextView) layoutView.findViewById(R.id.infor);
        	tvInforNum = (TextView) layoutView.findViewById(R.id.infor_num);
        	btnAccept=  (TextView) layoutView.findViewById(R.id.accept);
        	btnIgnore=  (TextView) layoutView.findViewById(R.id.ignore);
        	btnwait_verify= (TextView) layoutView.findViewById(R.id.wait_verify);
        	btnAdd = (TextView) layoutView.findViewById(R.id.add);
        	btnAdded = (TextView) layoutView.findViewById(R.id.added);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag type depends on the id: InviteInfo for accept, TContact for add. The accept
        // button always passes accept=true.
        final int id = v.getId();
        if (id == R.id.accept) {
            onAccept((InviteInfo)v.getTag(), true, v);
        } else if (id == R.id.add) {
            onAdd((TContact)v.getTag());
        }
    }
    
	 /**
	  * The button is disabled while a request is pending to block repeat taps. It is re-enabled on
	  * both paths: right away when the invite is too old, or in the result callback.
	  */
	 private void onAccept(final InviteInfo notify, boolean accept, final View v){
		 v.setEnabled(false);
		 // 邀请超过 7 天则提示重新添加
		 if(System.currentTimeMillis() - notify.datetime > 60 * 60 * 1000 * 24 * 7) {
			 showAddFriendOverTimeDialog(notify);
			 v.setEnabled(true);
			 return;
		 }
		 
		 // The contact is looked up fresh by user_id for the accept call. Only a failure is
		 // reported; a success shows no toast.
		 TContact contact = Contacts.inst().get_contact_detail(notify.user_id);
		 SocialCircles.inst().AcceptSocialFriendInvite(contact, accept, new SocialCircles.RequestHandleSocialFriendResult() {
    		    
    		    @Override
    		    public void onRequestResult(TContact rcsContact, boolean isSuccess) {
    		    	v.setEnabled(true);
    				if(!isSuccess)
    	                Toast.makeText(mContext, mContext.getString(R.string.obvalin_str_accept_friend_invitation_failed), Toast.LENGTH_LONG).show();
    		    }
    		    
    		});
	 }
     
     /**
      * OK deletes the stored invite for that user and then sends a new request, so the stored
      * invite is gone even if the new request fails. The middle and cancel buttons do nothing.
      */
     private void showAddFriendOverTimeDialog(final InviteInfo notify) {
  		DialogFactory.createWarningDialog(mContext, 0, mContext.getResources().getString(R.string.tips_simpletitle),
  				mContext.getResources().getString(R.string.tips_add_friend_over_time),
  				mContext.getResources().getString(R.string.add),
  				mContext.getResources().getString(R.string.common_cancel),
  				0, new DialogFactory.WarningDialogListener() {
  					
  					@Override
  					public void onWarningDialogOK(int index) {
  						InviteInfoDAO.delete(notify.user_id);
  						onRequestAddSocialFriend(notify);
  					}
  					
  					@Override
  					public void onWarningDialogMiddle(int index) {
  						
  					}
  					
  					@Override
  					public void onWarningDialogCancel(int index) {
  						
  					}
  				});
  	}
     
     /**
      * Resolves the TContact from the invite's user_id, because the dialog path only has the
      * InviteInfo, and toasts success or failure.
      */
     private void onRequestAddSocialFriend(final InviteInfo notify) {
 		TContact contact = Contacts.inst().get_contact_detail(notify.user_id);

 		SocialCircles.inst().RequestAddSocialFriend(contact, new SocialCircles.RequestHandleSocialFriendResult() {
 		    
 		    @Override
 		    public void onRequestResult(TContact rcsContact, boolean isSuccess) {
 		    	if(isSuccess)
		            Toast.makeText(mContext, mContext.getResources().getString(R.string.friend_invite_sent_suc), Toast.LENGTH_LONG).show();
		        else 
		            Toast.makeText(mContext, mContext.getResources().getString(R.string.friend_invite_sent_fail), Toast.LENGTH_LONG).show();
 		    }
 		});
 	}
     
     /**
      * Same request as onRequestAddSocialFriend, but with the TContact taken from the add button's
      * tag, and reporting through ToastUtils.
      */
     private void onAdd(TContact contatc){
    	 SocialCircles.inst().RequestAddSocialFriend(contatc, new SocialCircles.RequestHandleSocialFriendResult() {
  		    
  		    @Override
  		    public void onRequestResult(TContact rcsContact, boolean isSuccess) {
  		    	if(isSuccess)
  	                ToastUtils.showLongToast(mContext, R.string.friend_invite_sent_suc);
  	            else ToastUtils.showLongToast(mContext, R.string.friend_invite_sent_fail);
  		    }
  		});
     }
}
