package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (AppsPayPayDetailsSignaRequestBean).
 */
public class AppsPayPayDetailsSignaRequestBean implements Serializable {
    private String otsdMrchcd;

    public String getOtsdMrchcd() {
        return otsdMrchcd;
    }

    public void setOtsdMrchcd(String otsdMrchcd) {
        this.otsdMrchcd = otsdMrchcd;
    }

}
