// Stand-in for the Alipay "inside" SDK offline bus-code plugin (its card server is not reachable): called members only.
package com.alipay.android.phone.inside.offlinecode.rpc.model;

/** Card-center RPC reply. */
public class ScardCenterRes {
    public String code;
    public String result;
    public boolean cleanCard;

    public String getResult() {
        return result;
    }

    public boolean isCleanCard() {
        return cleanCard;
    }
}
