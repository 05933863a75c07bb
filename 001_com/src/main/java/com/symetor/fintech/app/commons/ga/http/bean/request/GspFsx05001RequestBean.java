package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx05001RequestBean).
 */
public class GspFsx05001RequestBean implements Serializable {
    private String param3;
    private String param2;
    private String param1;
    private String param0;
    public GspFsx05001RequestBean() {
    }

    public GspFsx05001RequestBean(String param0, String param1, String param2, String param3) {
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

}
