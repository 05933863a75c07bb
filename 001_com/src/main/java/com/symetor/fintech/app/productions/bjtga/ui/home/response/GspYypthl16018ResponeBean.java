package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypthl16018ResponeBean).
 */
public class GspYypthl16018ResponeBean implements Serializable {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public static class CollectionItem implements Serializable {
    }

}
