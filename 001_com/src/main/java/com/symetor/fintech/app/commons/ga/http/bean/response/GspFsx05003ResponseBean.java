package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx05003ResponseBean).
 */
public class GspFsx05003ResponseBean implements Serializable {
    private List<GspFsx05003ResponseBean.ListBean> list;

    public List<GspFsx05003ResponseBean.ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
    }

}
