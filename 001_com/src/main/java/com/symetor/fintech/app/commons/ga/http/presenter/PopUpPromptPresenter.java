/*
 * Fetches a popup prompt through GspUc01014 without needing a login. It parses the JSON string
 * reply into a response bean for the view and forwards any failure message to onPopUpError.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc01014RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc01014ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.PopUpView;

public class PopUpPromptPresenter extends GAHttpPresenter<PopUpView>{
    /**
     * This is the only code this presenter sends, so onHttpSuccess handles no other case.
     */
    private  static final int REQUEST_CODE_POP_LOGOUT = 11000;
    public PopUpPromptPresenter(PopUpView view) {
        super(view);
    }
    @Override
    public boolean needLogin() {
        return false;
    }
    /**
     * 弹窗提示接口
     **/
    public void showPopUpPrompt(GspUc01014RequestBean popRequestBean){
        GspUcApiHelper.getInstance().gspUc01014(REQUEST_CODE_POP_LOGOUT,this,popRequestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object o) {
        switch (requestCode){
            case REQUEST_CODE_POP_LOGOUT:
                // The reply must arrive as a JSON String; it is parsed here into the response
                // bean.
                String string = (String) o;
                GspUc01014ResponseBean responseBody = JSON.parseObject(string, GspUc01014ResponseBean.class);
                mView.onPopUpSuccess(responseBody);
                break;

        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        // Every failure reaches the view, whatever its request code.
        mView.onPopUpError(msg);
    }
}
