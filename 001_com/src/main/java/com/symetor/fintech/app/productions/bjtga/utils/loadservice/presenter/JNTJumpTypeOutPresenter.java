/*
 * Handles items with authority code "01" and jump type "01". It logs the item, requests an access
 * token through AccessTokenPresenter, and in the token callback appends the token to the app link
 * and opens the result in GrounpBaseWebViewActivity. The anonymous IAccessTokenView passes network
 * tags, loading-dialog events and toasts on to the calling BaseActivity. It follows the same flow
 * as JNTHandlFaceOutPresenter and differs only in the authority code it accepts.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IAccessTokenView;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.AccessTokenPresenter;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.LoadServicePresenter;

public class JNTJumpTypeOutPresenter extends LoadServicePresenter{

    @Override
    public boolean isFit(ServiceInfoResponseNewBean bean) {
        // Both codes must match exactly; a null on either field gives false.
        return "01".equals(bean.getHandleAuthority())&&"01".equals(bean.getJumpType());
    }

    @Override
    public void handle(ServiceInfoResponseNewBean bean,BaseActivity baseActivity) {

        LogUtils.i(String.format("LoadService跳转政务类外部页面【%s】", bean != null ? bean.generateAffairUrl() : null));
        getAccessTokenAndOpen(bean,baseActivity);
    }

    /**
     * 获取Token后，拼接Url并打开web
     *
     */
    private void getAccessTokenAndOpen(ServiceInfoResponseNewBean bean,BaseActivity baseActivity) {
        AccessTokenPresenter accessTokenPresenter = new AccessTokenPresenter(new IAccessTokenView() {
            @Override
            public void getAccessToken(String Token, int requestCode) {

                    Intent intent = new Intent(baseActivity, GrounpBaseWebViewActivity.class);
                    String thirdUrl = getThirdUrl(bean.getAppLink(), Token);
                    intent.putExtra("url", thirdUrl);
                    baseActivity.startActivity(intent);


            }

            @Override
            public void setNetworkStackTag(int taskid) {
                baseActivity.setNetworkStackTag(taskid);
            }

            @Override
            public void onHttpLoadingDialogShow() {
                baseActivity.onHttpLoadingDialogShow();
            }

            @Override
            public void onHttpLoadingDialogDismiss() {
                baseActivity.onHttpLoadingDialogDismiss();
            }

            @Override
            public void showToast(String showmessage) {
                Toast.makeText(baseActivity, showmessage, Toast.LENGTH_SHORT).show();
            }
        });
        //获取accesstoken
        accessTokenPresenter.getAccessToken(1);
    }

    private String getThirdUrl(String url, String accessToken) {
        // A null or empty app link throws IllegalArgumentException inside the callback before any
        // activity starts.
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("链接不能为空");
        }

        String finalUlr;

        // With link "page/b" and token "t2" this yields "page/b?accessLink=t2"; with "page/b?y=2"
        // it yields "page/b?y=2&accessLink=t2". The token is not encoded.
        if(url.contains("?")) {
            finalUlr = url + "&accessLink=" + accessToken;
        } else {
            finalUlr = url + "?accessLink=" + accessToken;
        }

        return finalUlr;
    }
}
