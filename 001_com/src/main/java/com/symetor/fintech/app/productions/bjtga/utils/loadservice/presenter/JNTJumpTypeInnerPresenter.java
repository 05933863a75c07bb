/*
 * Handles items with authority code "01" and jump type "00" by logging the item and opening its
 * app link unchanged in GrounpBaseWebViewActivity. Unlike JNTHandloginPresenter, its isFit does
 * not look at login state.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter;

import android.content.Intent;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.LoadServicePresenter;

public class JNTJumpTypeInnerPresenter extends LoadServicePresenter{

    @Override
    public boolean isFit(ServiceInfoResponseNewBean bean) {
        return "01".equals(bean.getHandleAuthority())&&"00".equals(bean.getJumpType());
    }

    @Override
    public void handle(ServiceInfoResponseNewBean bean,BaseActivity baseActivity) {
        LogUtils.i(String.format("LoadService跳转政务类内部页面【%s】", bean != null ? bean.generateAffairUrl() : null));
        Intent intent = new Intent(baseActivity, GrounpBaseWebViewActivity.class);
        // The link goes under the "url" extra, the same key the other presenters use for this
        // activity.
        intent.putExtra("url", bean.getAppLink());
        baseActivity.startActivity(intent);
    }
}
