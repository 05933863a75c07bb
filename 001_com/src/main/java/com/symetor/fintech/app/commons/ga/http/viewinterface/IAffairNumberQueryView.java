/*
 * Two callbacks share the TyslSL0036ResponseBean type, one for the affair count and one for the
 * drafts count. An implementer therefore tells them apart by method, not by argument type.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.TyslSL0036ResponseBean;

public interface IAffairNumberQueryView extends IGAHttpView {
    void queryAffairNumberSuccess(TyslSL0036ResponseBean responseBean);
    /**
     * 草稿箱数量
     */
    void queryDraftsNumberSuccess(TyslSL0036ResponseBean responseBean);

}
