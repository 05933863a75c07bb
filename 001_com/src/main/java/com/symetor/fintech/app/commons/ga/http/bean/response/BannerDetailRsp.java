package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (BannerDetailRsp).
 */
public class BannerDetailRsp implements Serializable {
    private BannerDetailRsp.DataModel date;

    public BannerDetailRsp.DataModel getDate() {
        return date;
    }

    public void setDate(BannerDetailRsp.DataModel date) {
        this.date = date;
    }

    public static class DataModel implements Serializable {
    }

}
