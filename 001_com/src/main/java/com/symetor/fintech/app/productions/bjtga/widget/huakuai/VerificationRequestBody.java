package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

/**
 * The slider puzzle from gsp/uc00035: Base64 background and piece, the piece's height offset and
 * the captcha token.
 */
public class VerificationRequestBody {
    public String backImage;
    public String slidingImage;
    public String capcode;
    public String yHeight;
}
