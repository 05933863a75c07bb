package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (PortraitRequestBean).
 */
public class PortraitRequestBean implements Serializable {
    private String param2;
    private String param1;
    private String param0;
    public PortraitRequestBean() {
    }

    public PortraitRequestBean(String param0, String param1, String param2) {
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
    }

}
