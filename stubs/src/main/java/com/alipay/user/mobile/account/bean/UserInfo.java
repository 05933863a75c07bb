// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.account.bean;

/** A logged-in Alipay user kept on the device. */
public class UserInfo {
    public String userId;
    public String logonId;
}
