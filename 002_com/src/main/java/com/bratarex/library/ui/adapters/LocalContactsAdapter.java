/*
 * Backs a list of phone-book contacts in which each row shows the name and number with the search
 * text highlighted. An alphabet header appears on the first row of each letter group, and the row
 * shows at most one action control, chosen from the contact's social state. Callers fill the
 * adapter through the setters. getView then matches each phone-book entry to an app contact by
 * contactId and checks it against the friend ids loaded at construction and the invite map, to
 * pick invite, add or a status label. Button taps come back to onClick, which reads the row's data
 * from the view's tag.
 */
package com.bratarex.library.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.social.SocialContactNotify;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.obvalin.teatalkavsdk.contacts.PhoneBookContact;
import com.bratarex.library.R;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalContactsAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * The adapter keeps its own list: setSysContact replaces the contents, so the caller's list
     * object is not kept.
     */
    private List<PhoneBookContact> phoneBookContacts = new ArrayList<>();
    private Context context;
    /**
     * User ids of existing friends, read once in the constructor; no method here reloads it, so a
     * friendship made later shows as a non-friend until a new adapter is built.
     */
    private List<Long> friends;
    private LayoutInflater inflater;
    /**
     * Keyed by user id and filled only through setSocialContactNotifyMap.
     */
    private Map<Long, SocialContactNotify> socialContactNotifyMap = new HashMap<>();
    /**
     * Search text passed to CommonUtils.highLight for both name and number; null until
     * setSearchText is called.
     */
    private String highLightText = null;
    /**
     * Invite state per user id, consulted in getView only for active users who are not already
     * friends.
     */
    private Map<Long, InviteInfo> inviteInfos = new HashMap<>();
    
    /**
     * Replaces all rows; null leaves the list empty. None of the setters calls
     * notifyDataSetChanged, so the list redraws only when the caller triggers it.
     */
    public void setSysContact(List<PhoneBookContact> contacts) {
        phoneBookContacts.clear();
        if(contacts != null )
        phoneBookContacts.addAll(contacts);
    }

    public void setSocialContactNotifyMap(List<SocialContactNotify> socialContactNotifys){
        socialContactNotifyMap.clear();
        if(socialContactNotifys != null ){
            for(SocialContactNotify scn : socialContactNotifys){
                // Keyed by the contact's user id, so a later entry for the same user replaces an
                // earlier one.
                socialContactNotifyMap.put(scn.rcsContact.getUserId(), scn);
            }
        }
    }
    
    public void setInviteInfos(List<InviteInfo> inviteInfos){
    	this.inviteInfos.clear();
    	// Same keying by user_id: with duplicates, the last InviteInfo in the list wins.
    	for(InviteInfo info : inviteInfos){
    		this.inviteInfos.put(info.user_id, info);
    	}
    }

    public void setSearchText(String text) {
        this.highLightText = text;
    }

    @Override
    public PhoneBookContact getItem(int position) {
        return phoneBookContacts.get(position);
    }
    
    /**
     * Maps a phone-book row to the app's contact record by contactId. A row with an empty mobile
     * returns null without a lookup, and getView treats that row as a non-user.
     */
    public TContact getContact(int position) {
        PhoneBookContact contact = getItem(position);
        if(!TextUtils.isEmpty(contact.mobile))
            return RCSAppContext.getInstance().getContactManager().getContactByContactId(contact.contactId);
        else return null;
    }

    public LocalContactsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        friends = SocialContactDAO.getAllIds(null);
    }

    @Override
    public int getCount() {
        return phoneBookContacts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Row view holder cached in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class TagView {
        TextView add_local_contacts_tv_lv_item_tag;
        ImageView ivPortrait;
        TextView infor, info_num,btnAdd, btnwait_verify, btnAccept,btnAdded,btnInvite;
        TextView btnIgnore;

        public TagView(View layoutView) {
            this.add_local_contacts_tv_lv_item_tag = (TextView) layoutView
                    .findViewById(R.id.add_local_contacts_tv_lv_item_tag);
            
            ivPortrait = (ImageView)layoutView.findViewById(R.id.portrait);
            infor = (TextView) layoutView.findViewById(R.id.infor);
            info_num = (TextView) layoutView.findViewById(R.id.info_num);
            btnAccept=  (TextView) layoutView.findViewById(R.id.accept);
            btnIgnore=  (TextView) layoutView.findViewById(R.id.ignore);
            btnwait_verify= (TextView) layoutView.findViewById(R.id.wait_verify);
            btnAdd = (TextView) layoutView.findViewById(R.id.add);
            btnAdded = (TextView) layoutView.findViewById(R.id.added);
            btnInvite = (TextView) layoutView.findViewById(R.id.invite);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagView tagView = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.obvalin_list_item_add_local_contacts, null);
            tagView = new TagView(convertView);
            convertView.setTag(tagView);
        } else {
            tagView = (TagView) convertView.getTag();
        }
        PhoneBookContact contact = getItem(position);
        TContact tcontact = getContact(position);
        
        // firstPY holds a character code, and only the first row with a given firstPY gets the
        // header. For example, rows 'A','A','B' at positions 0,1,2 show headers at 0 ('A') and 2
        // ('B') and hide row 1. If equal letters are not adjacent, only the first occurrence gets
        // a header.
        int section = contact.firstPY;
        int id = getPositionForSelection(section);
        if (position == id) {
            ((ViewGroup)tagView.add_local_contacts_tv_lv_item_tag.getParent()).setVisibility(View.VISIBLE);
            tagView.add_local_contacts_tv_lv_item_tag.setText(String.valueOf((char) section));
        } else {
            ((ViewGroup)tagView.add_local_contacts_tv_lv_item_tag.getParent()).setVisibility(View.GONE);
        }
        
        // Rows are recycled, so every action control is hidden first; each branch below then shows
        // at most one.
        tagView.btnAccept.setVisibility(View.GONE);
        tagView.btnIgnore.setVisibility(View.GONE);
        tagView.btnwait_verify.setVisibility(View.GONE);
        tagView.btnAdd.setVisibility(View.GONE);
        tagView.btnAdded.setVisibility(View.GONE);
        tagView.btnInvite.setVisibility(View.GONE);
        
        // No app account, or an empty mobile (which makes getContact return null): show the plain
        // phone-book entry with a default portrait, add an SMS invite button when a mobile exists,
        // and return early.
        if(tcontact == null || ! tcontact.isActiveUser()) {
        	tagView.infor.setText(CommonUtils.highLight(context, contact.name, highLightText));
        	tagView.info_num.setText(CommonUtils.highLight(context, contact.mobile, highLightText).insert(0, context.getString(R.string.phonenumber_lable)));
        	tagView.ivPortrait.setImageResource(R.drawable.default_portrait);
        	if(!TextUtils.isEmpty(contact.mobile)){
        		tagView.btnInvite.setVisibility(View.VISIBLE);
        		// The PhoneBookContact goes in the tag because the invite handler needs its mobile
        		// number.
        		tagView.btnInvite.setTag(contact);
        		tagView.btnInvite.setOnClickListener(this);
        	}else {
				tagView.btnInvite.setVisibility(View.GONE);
			}
        	return convertView;
        } 
        
        // Existing friends get portrait and text but no action control.
        if(friends.contains(tcontact.getUserId())){
        	PortraitUtils.showPortrait(tagView.ivPortrait, tcontact, R.drawable.default_portrait);
        	tagView.infor.setText(CommonUtils.highLight(context, contact.name, highLightText));
        	tagView.info_num.setText(CommonUtils.highLight(context, contact.mobile, highLightText).insert(0, context.getString(R.string.phonenumber_lable)));
        } else if(inviteInfos.containsKey(tcontact.getUserId())){
        	PortraitUtils.showPortrait(tagView.ivPortrait, tcontact, R.drawable.default_portrait);
        	tagView.infor.setText(CommonUtils.highLight(context, contact.name, highLightText));
        	tagView.info_num.setText(CommonUtils.highLight(context, contact.mobile, highLightText).insert(0, context.getString(R.string.phonenumber_lable)));
        	
        	// 按邀请状态显示对应按钮
        	int type = inviteInfos.get(tcontact.getUserId()).type;
        	switch (type) {
			case 0:
				tagView.btnAdd.setVisibility(View.VISIBLE);
				tagView.btnAdd.setTag(tcontact);
				tagView.btnAdd.setOnClickListener(this);
				break;

			case 1:
				tagView.btnwait_verify.setVisibility(View.VISIBLE);
				break;
			
			case 2:
				tagView.btnAccept.setVisibility(View.VISIBLE);
				break;
				
			case 3:
				tagView.btnAdded.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
        }
        else {
        	// Active user with no friendship and no invite record: offer a friend request.
        	PortraitUtils.showPortrait(tagView.ivPortrait, tcontact, R.drawable.default_portrait);
        	tagView.infor.setText(CommonUtils.highLight(context, contact.name, highLightText));
        	tagView.info_num.setText(CommonUtils.highLight(context, contact.mobile, highLightText).insert(0, context.getString(R.string.phonenumber_lable)));
        	
            tagView.btnAdd.setVisibility(View.VISIBLE);
            // The TContact goes in the tag so that onClick can cast it back for the add request.
            tagView.btnAdd.setTag(tcontact);
            tagView.btnAdd.setOnClickListener(this);
        }
     	
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and each id's tag type must match what getView stored: TContact
        // for add, PhoneBookContact for invite.
        final int id = v.getId();
        if (id == R.id.add) {
            // The request is asynchronous; its callback only toasts the outcome and does not
            // change the row.
            SocialCircles.inst().RequestAddSocialFriend((TContact)v.getTag(), new SocialCircles.RequestHandleSocialFriendResult() {
    		    
    		    @Override
    		    public void onRequestResult(TContact rcsContact, boolean isSuccess) {
    				if(isSuccess)
    	                ToastUtils.showLongToast(context, R.string.friend_invite_sent_suc);
    	            else ToastUtils.showLongToast(context, R.string.friend_invite_sent_fail);
    		    }
    		});
        }
        else if(id == R.id.invite){
        	PhoneBookContact contact = (PhoneBookContact)v.getTag();
        	if(contact == null)
        		return;
        	if(TextUtils.isEmpty(contact.mobile))
        		return;
        	// The text comes from invite_msg, formatted with the user's own display name and
        	// mobile. Without a self contact nothing is sent, and any exception while launching is
        	// caught and dropped, so the tap then shows nothing.
        	try {
        		TContact self = RCSAppContext.getInstance().getSelfContact();
        		if(self!=null){
        			String format = "smsto:";
        			String text = context.getResources().getString(R.string.invite_msg, self.getDisplayName(),self.getMobileNum());
        			// Opens an SMS composer addressed to the contact's mobile, with the body
        			// pre-filled through the sms_body extra.
        			Uri uri = Uri.parse(format+contact.mobile);
        			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        			intent.putExtra("sms_body", text);
        			context.startActivity(intent);
        		}
        	} catch (Exception e) {
        	}
        }
    }
    
    /**
     * Linear scan that returns the index of the first row whose firstPY equals sectionIndex, or -1
     * if there is none. getView calls it for every row, so each bind can cost one pass over the
     * list.
     */
    public int getPositionForSelection(int sectionIndex) {
        for (int i = 0; i < phoneBookContacts.size(); i++) {
            PhoneBookContact contact = (PhoneBookContact) phoneBookContacts.get(i);
            if (contact.firstPY == sectionIndex) {
                return i;
            }
        }
        return -1;
    }
}
