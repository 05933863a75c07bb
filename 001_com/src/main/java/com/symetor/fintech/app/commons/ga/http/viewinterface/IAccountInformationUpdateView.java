/*
 * Adds one argument-free success callback for an account information update.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

/**
 * 账户信息修改
 */

public interface IAccountInformationUpdateView extends IGAHttpView {
    void onAccountInformationUpdateSuccess();
}
