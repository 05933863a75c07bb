package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * Unread counts of the home page.
 */
public class MHomeUnReadObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private com.cydetia.mobile.esn.model.topic.MTopicPresetMini topicPreset;

    public com.cydetia.mobile.esn.model.topic.MTopicPresetMini getTopicPreset() {
        return topicPreset;
    }

    public void setTopicPreset(com.cydetia.mobile.esn.model.topic.MTopicPresetMini topicPreset) {
        this.topicPreset = topicPreset;
    }

}
