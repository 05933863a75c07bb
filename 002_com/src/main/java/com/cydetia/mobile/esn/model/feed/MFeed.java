package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * A feed (post).
 */
public class MFeed implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feedID;
    private String feedIDFwd;
    private String content;
    private MFeedRichText text;
    private List<MFeedWeb> webs;
    private MFeedRead read;
    private String infoType;
    private String lbs;
    private MFeedAuth author;

    public String getFeedID() {
        return feedID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public String getFeedIDFwd() {
        return feedIDFwd;
    }

    public void setFeedIDFwd(String feedIDFwd) {
        this.feedIDFwd = feedIDFwd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MFeedRichText getText() {
        return text;
    }

    public void setText(MFeedRichText text) {
        this.text = text;
    }

    public List<MFeedWeb> getWebs() {
        return webs;
    }

    public void setWebs(List<MFeedWeb> webs) {
        this.webs = webs;
    }

    public MFeedRead getRead() {
        return read;
    }

    public void setRead(MFeedRead read) {
        this.read = read;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getLbs() {
        return lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public MFeedAuth getAuthor() {
        return author;
    }

    public void setAuthor(MFeedAuth author) {
        this.author = author;
    }

}
