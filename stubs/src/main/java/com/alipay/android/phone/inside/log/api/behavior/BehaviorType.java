// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.log.api.behavior;

public enum BehaviorType {
    EVENT
}
