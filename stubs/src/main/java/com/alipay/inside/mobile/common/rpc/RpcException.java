// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.inside.mobile.common.rpc;

/** An RPC to the Alipay gateway failed. */
public class RpcException extends RuntimeException {
    public RpcException(String message) {
        super(message);
    }
}
