package com.symetor.fintech.app.productions.bjtga.storage.constant;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * The stored avatar of the user.
 */
public class AvatarBean implements Serializable {
    private int changed;

    public AvatarBean() {
    }

    public AvatarBean(int changed) {
        this.changed = changed;
    }

    public int getChanged() {
        return changed;
    }

    public void setChanged(int changed) {
        this.changed = changed;
    }

}
