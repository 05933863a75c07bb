package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A preset menu as kept locally: the server's menu with its owner and unread state.
 */
public class PresetMenu extends com.cydetia.mobile.esn.model.topic.MPresetMenuMini {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String userID;
    private String communityID;
    private Integer unReadNum;
    private String unreadUpdateTime;
    private Integer isNew;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public Integer getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(Integer unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getUnreadUpdateTime() {
        return unreadUpdateTime;
    }

    public void setUnreadUpdateTime(String unreadUpdateTime) {
        this.unreadUpdateTime = unreadUpdateTime;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

}
