package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

/**
 * The result of gsp/uc00036: code and the token proving the check was passed.
 */
public class VerificationCheckBody {
    public String code;
    public String token;
}
