package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypthl16018ResponeBean).
 */
public class GspYypthl16018ResponeBean implements Serializable {
    private Collection<? extends CollectionItem> list;

    public Collection<? extends CollectionItem> getList() {
        return list;
    }

}
