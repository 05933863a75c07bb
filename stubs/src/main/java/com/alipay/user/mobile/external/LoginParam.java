// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.external;

public class LoginParam {
    public static final String LOGIN_TYPE_ALIPAY_TOKEN = "alipay_token";
    public String userId;
    public String loginType;
    public String password;
    public String loginFrom;
    public String appId;
}
