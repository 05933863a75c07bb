package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (BannerRsp).
 */
public class BannerRsp implements Serializable {
    private List<BannerEntity> list;

    public List<BannerEntity> getList() {
        return list;
    }

    public void setList(List<BannerEntity> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
    }

}
