/*
 * Four argument-free callbacks, giving success and failure for both updating and adding.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

/**
 * 添加、更新
 */

public interface IAddressAddUpdateView extends IGAHttpView {
    void onUpdateSuccess();

    void onUpdateFailure();

    void onAddSuccess();

    void onAddFailure();
}
