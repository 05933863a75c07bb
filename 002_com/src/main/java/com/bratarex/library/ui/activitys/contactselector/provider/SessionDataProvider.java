/*
 * Offers recent chat sessions to the contact selector, keyed by the peer id of each session.
 * getList takes the in-memory session list and falls back to SessionDAO when that list is empty.
 * It then removes every session whose type is not 0, 2 or 8 before returning the rest. Those three
 * types also decide the portrait and the name lookup, while the per-item data type is worked out
 * from the peer id first and the session type second. Unlike the other providers, it is always
 * enabled, accepts any Long as its own, and treats the Friend, Group, Organize and Enterprise data
 * as overlapping its own.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.Iterator;
import java.util.List;

/**
 * 最近联系人的Provider
 */
public class SessionDataProvider extends BaseDataProvider<Long, RCSSession> {

    @Override
    public boolean isEnable(){
        return true;
    }

    @Override
    public void getList(final ISelectorGetListResult<List<RCSSession>> result) {
        if (result == null)
            return;
        List<RCSSession> listData = IMControl.inst().fetch_session_list();
        //这里再次确认session列表为空，就从数据库取一次
        if (listData.isEmpty()){
            listData = SessionDAO.getSessionListOnShow(null);
        }
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<RCSSession> iterator = listData.iterator();
        while (iterator.hasNext())
        {
            RCSSession session = iterator.next();
            //只保留单聊、群聊和组织的会话
            if (session.getSessionType() != 0 && session.getSessionType() != 2 && session.getSessionType() != 8) {
                iterator.remove();
            }

        }

        onReturnGetListResult(result, listData, false);
    }

    @Override
    public long getItemId(RCSSession object) {
        // A null session maps to peer id 0, which is also what convertToSelectData returns for it.
        return object != null ? object.getPeerId() : 0;
    }

    @Override
    public String getItemLabel(RCSSession object) {
        return object != null ? getName(object) : "";
    }

    @Override
    public String getItemInfo(RCSSession object) {
        return null;
    }

    @Override
    public String getItemTag(RCSSession object) {
        // Every session carries the same fixed tag, the Chinese for "recent chats", so all items
        // are grouped under one heading.
        return "最近聊天";
    }

    @Override
    public boolean equals(RCSSession o, Long id) {
        return o != null && o.getPeerId() == id;
    }

    @Override
    public CakePortraitView.Type getPortraitType(RCSSession object) {
        // There is no null check here, so unlike getItemId a null session throws
        // NullPointerException. Any type outside 0, 2 and 8 maps to None.
        if(object.getSessionType() == 0){
            return CakePortraitView.Type.Single;
        }else if(object.getSessionType() == 2){
            return CakePortraitView.Type.Group;
        }else if(object.getSessionType() == 8){
            return CakePortraitView.Type.Organize;
        }
        return CakePortraitView.Type.None;
    }

    @Override
    public Long convertToSelectData(RCSSession object) {
        return getItemId(object);
    }

    @Override
    public String getProviderLabel() {
        if (!TextUtils.isEmpty(mProviderLabel))
            return mProviderLabel;
        // There is no default label; without one set, the provider reports an empty string and a
        // null icon.
        return "";
    }

    @Override
    public Drawable getProviderIcon() {
        return null;
    }

    /**
     * 对于SessionData,不对其中的其他provider的im数据作去重处理
     *
     * @return 是否为不做去重处理的providerTag
     */
    @Override
    public boolean containsOtherProviderData(String providerTag) {
        // Matching is exact and case-sensitive, and a switch on a null String throws
        // NullPointerException.
        switch (providerTag) {
            case "Friend":
            case "Group":
            case "Organize":
            case "Enterprise":
                return true;
            default:
                return false;
        }
    }

    /**
     * Resolves the name from the contact, group or organization cache according to session type.
     * When the lookup returns null, it falls back to the peer id as decimal text, so peer 10023
     * with no cached contact shows "10023". Other session types get an empty name.
     */
    private String getName(RCSSession session) {
        if (session.getSessionType() == 0) {
            TContact contact = Contacts.inst().get_contact_detail(session.getPeerId());
            if (contact != null) {
                return contact.getDisplayName();
            }
            return String.valueOf(session.getPeerId());
        } else if (session.getSessionType() == 2) {
            RCSGroup group = Groups.inst().get_detail_by_group_id(session.getPeerId());
            if (group != null) {
                return group.groupName;
            }
            return String.valueOf(session.getPeerId());
        } else if (session.getSessionType() == 8) {
            Organize organize  = Organizes.inst().get_detail_by_organize_id(session.getPeerId());
            if (organize != null) {
                return organize.groupName;
            }
            return String.valueOf(session.getPeerId());
        }
        return "";
    }

    @Override
    public long getDataType(RCSSession object) {
        // The peer-id checks run before the session-type checks. So a type-2 session whose peer id
        // passes isValidUserId gets 1, not 2, and a peer matching none of the cases gets 5.
        if (GroupBroker.isValidUserId(object.getPeerId())) {
            return 1L;
        } else if(GroupBroker.isPPServiceId(object.getPeerId())){
            return 4L;
        } else if (object.getSessionType() == 2) {
            return 2L;
        } else if (object.getSessionType() == 8) {
            return 3L;
        }

        return 5L;
    }

    @Override
    public long[] getDataType() {
        // Lists every value getDataType(RCSSession) can return.
        return new long[]{1L, 2L, 3L, 4L, 5L};
    }

    @Override
    public String getModelName() {
        return "Session";
    }

    @Override
    public boolean isObjectSameType(Object object) {
        // Any Long counts, including ids that belong to groups or organizations; null and every
        // non-Long object give false.
        if (object instanceof Long) {
            return true;
        }
        return false;
    }
}
