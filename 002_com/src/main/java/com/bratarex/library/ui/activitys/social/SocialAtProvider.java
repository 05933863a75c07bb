/*
 * Feeds a contact selector with user IDs and chooses who may be picked from tag filters. Visible
 * tags, when present, limit the list to the union of their members. Otherwise invisible tags are
 * subtracted from the friend list, and with no tags at all every friend is offered. The result is
 * sorted by ContactComparatorById before it is returned, and each ID is labelled with its contact
 * name and pinyin initial when contact details exist.
 */
package com.bratarex.library.ui.activitys.social;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.contact.ContactComparatorById;
import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialAtProvider extends BaseDataProvider<Long, Long> {
    /**
     * Private copies of the caller's lists; null arguments leave them empty, which selects the
     * plain friend-list branch in getList.
     */
    private ArrayList<RCSTag> mVisibleSelectTags = new ArrayList<RCSTag>();
    private ArrayList<RCSTag> mInvisibleSelectTags = new ArrayList<RCSTag>();

    public SocialAtProvider(ArrayList<RCSTag> visibleTags, ArrayList<RCSTag> invisibleTags) {
        if (visibleTags != null) {
            mVisibleSelectTags.addAll(visibleTags);
        }
        if (invisibleTags != null) {
            mInvisibleSelectTags.addAll(invisibleTags);
        }
    }

    @Override
    public String getModelName() {
        return "SocialAt";
    }

    @Override
    public long[] getDataType() {
        // A single data type, 1, is reported for every element.
        return new long[] { 1L };
    }

    @Override
    public void getList(ISelectorGetListResult<List<Long>> resutlListener) {
        if (resutlListener != null) {
            List<Long> list = null;
            // Visible tags win, and invisible tags are ignored when any visible tag is given.
            if (!mVisibleSelectTags.isEmpty()) {
                list = new ArrayList<Long>();
                for (RCSTag t : mVisibleSelectTags) {
                    List<Long> ll = RCSAppContext.getInstance().getTagManager().getTagMembersIds(t.tagId);
                    // Removing the IDs before adding them keeps each ID once. For example, tag A
                    // {1,2} gives [1,2]; tag B {2,3} first removes 2, leaving [1], then adds to
                    // give [1,2,3].
                    list.removeAll(ll);
                    list.addAll(ll);
                }
            } else if (!mInvisibleSelectTags.isEmpty()) {
                list = SocialCircles.inst().LoadFriendIDList();
                for (RCSTag t : mInvisibleSelectTags) {
                    list.removeAll(RCSAppContext.getInstance().getTagManager().getTagMembersIds(t.tagId));
                }
            }else{
                list = SocialCircles.inst().LoadFriendIDList();
            }
            Collections.sort(list, new ContactComparatorById());
            // false is passed on as the last argument of onReturnGetListResult.
            onReturnGetListResult(resutlListener, list, false);
        }
    }

    @Override
    public long getItemId(Long element) {
        return element;
    }

    @Override
    public String getItemLabel(Long element) {
        // Falls back to the numeric ID as text when no contact details are found.
        TContact contact = Contacts.inst().get_contact_detail(element.longValue());
        return contact == null ? String.valueOf(element) : contact.getDisplayName();
    }

    @Override
    public CakePortraitView.Type getPortraitType(Long element) {
        return CakePortraitView.Type.Single;
    }

    @Override
    public String getProviderLabel() {
        return RCSAppContext.getInstance().getContext().getString(R.string.contacts);
    }

    @Override
    public Drawable getProviderIcon() {
        return ContextCompat.getDrawable(RCSAppContext.getInstance().getContext(),R.drawable.default_portrait);
    }

    @Override
    public String getItemTag(Long element) {
        TContact contact = Contacts.inst().get_contact_detail(element.longValue());
        // Unknown contacts are grouped under "#".
        return contact == null ? "#" : contact.getFirstPinYin();
    }

    @Override
    public boolean equals(Long left, Long right) {
        // Null-safe: two nulls are equal, and null never equals a value.
        return left == null ? right == null : left.equals(right);
    }

    @Override
    public String getItemInfo(Long element) {
        return null;
    }

    @Override
    public Long convertToSelectData(Long element) {
        return element;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

}
