// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
// Token exchange is an RPC to the Alipay gateway, which is not reachable: it fails with RpcException.
package com.alipay.user.mobile.service;

import com.alipay.inside.mobile.common.rpc.RpcException;

public class UserEntryService {
    public String getAlipayToken(String openAuthToken) {
        throw new RpcException("token gateway not reachable");
    }
}
