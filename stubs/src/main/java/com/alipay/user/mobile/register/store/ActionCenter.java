// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.register.store;

import com.alipay.user.mobile.register.Account;
import com.alipay.user.mobile.register.model.State;
import com.alipay.user.mobile.register.router.LocalRouter;
import com.alipay.user.mobile.register.router.RPCRouter;

/** Holds the registration state and its routers. */
public class ActionCenter {
    private State state;
    private LocalRouter localCallback;
    private RPCRouter remoteCallback;

    public State getState() {
        return state;
    }

    public void initState(State state) {
        this.state = state;
    }

    public void updateAccount(Account account) {
        if (state == null) {
            state = new State();
        }
        state.setAccount(account);
    }

    public void setLocalCallback(LocalRouter localCallback) {
        this.localCallback = localCallback;
    }

    public void setRemoteCallback(RPCRouter remoteCallback) {
        this.remoteCallback = remoteCallback;
    }
}
