package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx14001RequestBean).
 */
public class GspFsx14001RequestBean implements Serializable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
