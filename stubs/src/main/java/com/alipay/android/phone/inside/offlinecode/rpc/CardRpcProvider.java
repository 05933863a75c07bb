// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
// The card server belongs to Alipay; with no connection every query fails with an exception.
package com.alipay.android.phone.inside.offlinecode.rpc;

import android.content.Context;

import com.alipay.android.phone.inside.offlinecode.rpc.model.ScardCenterRes;

public class CardRpcProvider {
    public ScardCenterRes queryCardDetail(Context context, String cardType, String scardId) throws Exception {
        throw new java.io.IOException("card center not reachable");
    }
}
