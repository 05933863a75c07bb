/*
 * Drives a question-and-answer chat service. Six calls (register, logout, hot questions, hot
 * words, chat and satisfaction) each go out with a fixed request code from 1 to 6. Every success,
 * failure and finish is passed to the view with that code, and results reach the view as their
 * toString text. The isShow flag, changed through setShow, is what showLoadingDialog reports to
 * the base presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.ChatRequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.ChatQaServiceAPiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IChatView;

public class ChatPresenter extends GAHttpPresenter<IChatView> {
    /**
     * Starts true, so showLoadingDialog returns true until setShow(false) is called.
     */
    boolean isShow = true;

    public ChatPresenter(IChatView view) {
        super(view);
    }

    /*
     * 注册
     */
    public void register(ChatRequestBean.RequestMsgEntityBean requestBean) {
        // Each method logs its request through toString first, so a null requestBean throws before
        // anything is sent.
        Log.e("e", requestBean.toString());
        ChatQaServiceAPiHelper.getInstance().qaServiceQaSrvRegister(1, this, requestBean);
    }

    /**
     * 登出
     */
    public void logout(ChatRequestBean.RequestMsgEntityBean requestBean) {
        Log.e("e", requestBean.toString());
        ChatQaServiceAPiHelper.getInstance().qaServiceQaSrvLogout(2, this, requestBean);
    }

    /**
     * 获取热点问题列表
     */

    public void getHotQuestionList(ChatRequestBean.RequestMsgEntityBean requestBean) {
        Log.e("e", requestBean.toString());
        ChatQaServiceAPiHelper.getInstance().qaServiceQaSrvGetHotQuestionList(3, this, requestBean);
    }

    /**
     * 查询热词
     */
    public void getHotWordList(ChatRequestBean.RequestMsgEntityBean requestBean) {
        Log.e("e", requestBean.toString());
        ChatQaServiceAPiHelper.getInstance().qaServiceQaSrvGetHotWordList(4, this, requestBean);
    }

    /**
     * 聊天
     */
    public void chat(ChatRequestBean.RequestMsgEntityBean requestBean) {
        Log.e("e", requestBean.toString());
        ChatQaServiceAPiHelper.getInstance().qaServiceQaSrvChat(5, this, requestBean);
    }

    /**
     * 保存用户满意度
     */
    public void saveUserSatisfaction(ChatRequestBean.RequestMsgEntityBean requestBean) {
        Log.e("e", requestBean.toString());
        ChatQaServiceAPiHelper.getInstance().qaServiceQaSrvSaveUserSatisfaction(6, this, requestBean);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // A null result throws NullPointerException at toString; the view receives text, not the
        // parsed object.
        mView.onSuccess(requestCode, result.toString());
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        super.onHttpFailure(requestCode, errorMsg);
        mView.onFailure(requestCode, errorMsg);
    }

    @Override
    public void onHttpFinished(int requestCode) {
        super.onHttpFinished(requestCode);
        // Forwarded after the base finish handler, whatever the request code.
        mView.onFinished(requestCode);
    }

    @Override
    protected boolean showLoadingDialog() {
        // Overrides the base decision on showing the loading dialog with the current isShow value.
        return isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
