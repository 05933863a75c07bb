package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;

/**
 * A comment on a feed.
 */
public class MComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commentID;
    private String message;
    private String lbs;
    private String toAuthorId;
    private String toAuthorName;
    private String objID;
    private String objType;
    private String objMessage;
    private String ctoMessage;
    private String personID;
    private String authorID;
    private String authorName;
    private String communityID;
    private Integer replyType;

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLbs() {
        return lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public String getToAuthorId() {
        return toAuthorId;
    }

    public void setToAuthorId(String toAuthorId) {
        this.toAuthorId = toAuthorId;
    }

    public String getToAuthorName() {
        return toAuthorName;
    }

    public void setToAuthorName(String toAuthorName) {
        this.toAuthorName = toAuthorName;
    }

    public String getObjID() {
        return objID;
    }

    public void setObjID(String objID) {
        this.objID = objID;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getObjMessage() {
        return objMessage;
    }

    public void setObjMessage(String objMessage) {
        this.objMessage = objMessage;
    }

    public String getCtoMessage() {
        return ctoMessage;
    }

    public void setCtoMessage(String ctoMessage) {
        this.ctoMessage = ctoMessage;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public Integer getReplyType() {
        return replyType;
    }

    public void setReplyType(Integer replyType) {
        this.replyType = replyType;
    }

}
