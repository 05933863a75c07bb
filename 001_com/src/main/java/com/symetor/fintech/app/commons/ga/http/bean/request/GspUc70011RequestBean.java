package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc70011RequestBean).
 */
public class GspUc70011RequestBean implements Serializable {
    private String param7;
    private String param6;
    private String param5;
    private String param4;
    private String param3;
    private String param2;
    private String param1;
    private String param0;
    public GspUc70011RequestBean() {
    }

    public GspUc70011RequestBean(String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7) {
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
    }

}
