/*
 * Carries a single Token for fastjson. @JSONField pins the key to "Token" on the field and on both
 * accessors, so the capital T survives default naming. The only constructor requires the token.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import com.alibaba.fastjson.annotation.JSONField;

public class LogOutRequestBean {

    @JSONField(name = "Token")
    private String Token;

    @JSONField(name = "Token")
    public String getToken() {
        return Token;
    }

    @JSONField(name = "Token")
    public void setToken(String token) {
        Token = token;
    }

    public LogOutRequestBean(String token) {
        Token = token;
    }
}
