/*
 * Two argument-free callbacks that report success or failure of a delete.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

/**
 * 删除
 */

public interface IAddressDeleteView extends IGAHttpView {
    void onDeleteSuccess();

    void onDeleteFailure();
}
