package com.symetor.fintech.app.productions.bjtga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * The WeChat login code posted on the event bus.
 */
public class WxCode implements Serializable {
    private String code;
    public WxCode() {
    }

    public WxCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
