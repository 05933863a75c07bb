package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;
import java.util.List;

/**
 * Unread counts of the home page.
 */
public class MHomeUnReadObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MHomeUnReadParam> topicPreset;

    public List<MHomeUnReadParam> getTopicPreset() {
        return topicPreset;
    }

    public void setTopicPreset(List<MHomeUnReadParam> topicPreset) {
        this.topicPreset = topicPreset;
    }

}
