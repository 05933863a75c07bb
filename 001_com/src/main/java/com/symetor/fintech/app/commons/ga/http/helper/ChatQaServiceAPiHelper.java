package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.ChatRequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;

import java.util.HashMap;

/**
 * Requests of the question-answering chat service (qa-service); each method posts one path with
 * the chat request envelope.
 */
public class ChatQaServiceAPiHelper extends GAApiHelper implements IUris {

    private ChatQaServiceAPiHelper() {
    }

    public static ChatQaServiceAPiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * qaServiceQaSrvRegister: posts qa-service/qaSrv/register.
     */
    public void qaServiceQaSrvRegister(int requestCode, HttpCallback httpCallback, ChatRequestBean.RequestMsgEntityBean requestBean) {
        post(new ChatRequestConstructor.Builder("qa-service/qaSrv/register")
                        .setRequestMsgEntityBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * qaServiceQaSrvLogout: posts qa-service/qaSrv/logout.
     */
    public void qaServiceQaSrvLogout(int requestCode, HttpCallback httpCallback, ChatRequestBean.RequestMsgEntityBean requestBean) {
        post(new ChatRequestConstructor.Builder("qa-service/qaSrv/logout")
                        .setRequestMsgEntityBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * qaServiceQaSrvGetHotQuestionList: posts qa-service/qaSrv/getHotQuestionList.
     */
    public void qaServiceQaSrvGetHotQuestionList(int requestCode, HttpCallback httpCallback, ChatRequestBean.RequestMsgEntityBean requestBean) {
        post(new ChatRequestConstructor.Builder("qa-service/qaSrv/getHotQuestionList")
                        .setRequestMsgEntityBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * qaServiceQaSrvGetHotWordList: posts qa-service/qaSrv/getHotWordList.
     */
    public void qaServiceQaSrvGetHotWordList(int requestCode, HttpCallback httpCallback, ChatRequestBean.RequestMsgEntityBean requestBean) {
        post(new ChatRequestConstructor.Builder("qa-service/qaSrv/getHotWordList")
                        .setRequestMsgEntityBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * qaServiceQaSrvChat: posts qa-service/qaSrv/chat.
     */
    public void qaServiceQaSrvChat(int requestCode, HttpCallback httpCallback, ChatRequestBean.RequestMsgEntityBean requestBean) {
        post(new ChatRequestConstructor.Builder("qa-service/qaSrv/chat")
                        .setRequestMsgEntityBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * qaServiceQaSrvSaveUserSatisfaction: posts qa-service/qaSrv/saveUserSatisfaction.
     */
    public void qaServiceQaSrvSaveUserSatisfaction(int requestCode, HttpCallback httpCallback, ChatRequestBean.RequestMsgEntityBean requestBean) {
        post(new ChatRequestConstructor.Builder("qa-service/qaSrv/saveUserSatisfaction")
                        .setRequestMsgEntityBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final ChatQaServiceAPiHelper INSTANCE = new ChatQaServiceAPiHelper();
    }
}
