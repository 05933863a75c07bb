package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx14001ResponseBean).
 */
public class GspFsx14001ResponseBean implements Serializable {
    private Collection<? extends GspFsx14001ResponseChildBean> list;

    public Collection<? extends GspFsx14001ResponseChildBean> getList() {
        return list;
    }

    public static class GspFsx14001ResponseChildBean implements Serializable {
    }

    public static class Collection implements Serializable {
    }

}
