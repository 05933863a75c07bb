/*
 * Reports an outcome keyed by an int href: a download URL string on success, or a content string
 * on failure.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IAppsView extends IGAHttpView {
    void onSuccess(int href, String downloadUrl);

    void onFailure(int href, String content);
}
