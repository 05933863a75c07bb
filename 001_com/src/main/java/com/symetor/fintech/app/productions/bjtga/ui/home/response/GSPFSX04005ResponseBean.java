package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GSPFSX04005ResponseBean).
 */
public class GSPFSX04005ResponseBean implements Serializable {
    private Collection<? extends CollectionItem> list;

    public Collection<? extends CollectionItem> getList() {
        return list;
    }

    public static class CollectionItem implements Serializable {
    }

}
