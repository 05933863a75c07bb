// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.register;

/** The phone account being registered: area code, area name and number. */
public class Account {
    public String areaCode;
    public String areaName;
    public String account;

    public String getFullAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAccountForRPC() {
        return areaCode == null || areaCode.isEmpty() || "86".equals(areaCode) ? account : areaCode + "-" + account;
    }

    public String asAccount() {
        return account;
    }
}
