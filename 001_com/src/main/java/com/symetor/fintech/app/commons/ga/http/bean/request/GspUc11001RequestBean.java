package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc11001RequestBean).
 */
public class GspUc11001RequestBean implements Serializable {
    private String param8;
    private String param7;
    private String param6;
    private String param5;
    private String param4;
    private String param3;
    private String param2;
    private String param1;
    private String userName;
    public GspUc11001RequestBean() {
    }

    public GspUc11001RequestBean(String userName, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) {
        this.userName = userName;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
        this.param8 = param8;
    }

}
