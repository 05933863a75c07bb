/*
 * A single success callback that passes an int cmd and an untyped response object.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

public interface GSP_UC21009View extends IGAHttpView {
    void GSP_UC21009ViewSuccess(int cmd, Object responseBean);
}
