/*
 * Extends IGAHttpView with getSig, which receives the GspGabj0001 response bean.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspGabj0001ResponseBean;

public interface ALMView extends IGAHttpView {
    void getSig(GspGabj0001ResponseBean bean);

}
