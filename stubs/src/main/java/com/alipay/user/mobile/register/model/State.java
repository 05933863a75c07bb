// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.register.model;

import com.alipay.user.mobile.register.Account;

/** Registration progress: the session token and the account being registered. */
public class State {
    public String token;
    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean isEmpty() {
        return token == null && account == null;
    }
}
