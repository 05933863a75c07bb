package com.symetor.fintech.app.productions.bjtga.storage.constant;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * An interest tag of the user.
 */
public class TagBean implements Serializable {
    private int tags;

    public TagBean() {
    }

    public TagBean(int tags) {
        this.tags = tags;
    }

    public int getTags() {
        return tags;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

}
