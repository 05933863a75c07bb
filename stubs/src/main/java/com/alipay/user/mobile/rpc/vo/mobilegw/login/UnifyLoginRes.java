// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.rpc.vo.mobilegw.login;

/** Login RPC reply. */
public class UnifyLoginRes {
    public String code;
    public String msg;
}
