/*
 * Success and failure callbacks, each carrying an int cmd and a string.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

public interface IAshView extends IGAHttpView {
    void onAshSuccess(int cmd, String str);
    void onAshFailure(int cmd, String str);
}
