/*
 * For items with authority code "01" that are opened while no user is logged in, shows a
 * LoginDialog whose labels come from string resources. Pressing its right button starts
 * ChoiceLoginActivity. The item itself is not opened by this class.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter;

import android.app.Dialog;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.LoadServicePresenter;
import com.symetor.fintech.app.productions.bjtga.widget.LoginDialog;

/**
 * 涉及逻辑：事项需要登录才能用,but用户没登，弹弹窗要求登录
 */
public class JNTHandloginPresenter extends LoadServicePresenter{

    @Override
    public boolean isFit(ServiceInfoResponseNewBean bean) {

        // Only this presenter tests login state; JNTJumpTypeInnerPresenter,
        // JNTJumpTypeOutPresenter and JNTJumpTypeWXPresenter also accept authority "01" but look
        // only at the codes.
        return !UserInfoUtil.isLogin()&&"01".equals(bean.getHandleAuthority());
    }

    @Override
    public void handle(ServiceInfoResponseNewBean bean,BaseActivity baseActivity) {
        LogUtils.i(String.format("LoadService跳转政务类需要登录【%s】", bean != null ? bean.generateAffairUrl() : null));
        new LoginDialog(baseActivity, baseActivity.getResources().getString(R.string.cancel_txt),
                baseActivity.getResources().getString(R.string.login_sure), new LoginDialog.OnRightClickListener() {
            @Override
            public void onDialogRightButtonClick(Dialog dialog) {
                // Only the right button is wired here; the other button's behaviour is left to
                // LoginDialog.
                baseActivity.startActivity(ChoiceLoginActivity.class);
            }
        }).show();
    }
}
