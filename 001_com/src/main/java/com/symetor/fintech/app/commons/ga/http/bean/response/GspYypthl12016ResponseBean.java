package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypthl12016ResponseBean).
 */
public class GspYypthl12016ResponseBean implements Serializable {
    private Collection<? extends GspFsx14001ResponseChildBean> list;

    public Collection<? extends GspFsx14001ResponseChildBean> getList() {
        return list;
    }

    public static class GspYypthl12016 implements Serializable {
    }

    public static class Collection implements Serializable {
    }

    public static class GspFsx14001ResponseChildBean implements Serializable {
    }

}
