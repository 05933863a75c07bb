/*
 * Accepts every item and only logs it as failed to load, with no navigation or message to the
 * user.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.LoadServicePresenter;

public class LoadFailedServicePresenter extends LoadServicePresenter {
    @Override
    public boolean isFit(ServiceInfoResponseNewBean bean) {
        // Returns true without reading bean, so it matches any input, including null.
        return true;
    }

    @Override
    public void handle(ServiceInfoResponseNewBean bean,BaseActivity baseActivity) {
        // Because of the null check, a null bean is logged as "null" instead of throwing.
        LogUtils.i(String.format("LoadService事项加载失败【%s】", bean != null ? bean.generateAffairUrl() : null));
    }
}
