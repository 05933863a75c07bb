package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx05001ResponseBean).
 */
public class GspFsx05001ResponseBean implements Serializable {
    private List<GspFsx05001ResponseBean.ChildrenBean> children;

    public List<GspFsx05001ResponseBean.ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<GspFsx05001ResponseBean.ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean implements Serializable {
    }

}
