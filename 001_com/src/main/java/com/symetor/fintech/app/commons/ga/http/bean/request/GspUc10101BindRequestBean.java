package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc10101BindRequestBean).
 */
public class GspUc10101BindRequestBean implements Serializable {
    private String type;
    private String param0;
    private String param1;
    private String url;
    public GspUc10101BindRequestBean() {
    }

    public GspUc10101BindRequestBean(String url, String param1) {
        this.url = url;
        this.param1 = param1;
    }

    public GspUc10101BindRequestBean(String param0, String param1, String type) {
        this.param0 = param0;
        this.param1 = param1;
        this.type = type;
    }

}
