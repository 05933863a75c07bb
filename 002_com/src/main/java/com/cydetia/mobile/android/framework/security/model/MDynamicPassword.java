/*
 * Serializable holder for one dynamic password string, used as the body type when the
 * dynamic-password reply is parsed into an envelope.
 */
package com.cydetia.mobile.android.framework.security.model;

import java.io.Serializable;

/**
 * 动态密码类
 * @ClassName: MDynamicPassword
 */
public class MDynamicPassword implements Serializable {
    private static final long serialVersionUID = -5282172688798866780L;

    /** 动态密码 */
    private String dynamicPassword;

    public String getDynamicPassword() {
        return dynamicPassword;
    }

    public void setDynamicPassword(String dynamicPassword) {
        this.dynamicPassword = dynamicPassword;
    }
}
