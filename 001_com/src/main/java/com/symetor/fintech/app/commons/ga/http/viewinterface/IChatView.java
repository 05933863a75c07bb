package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IChatView extends IGAHttpView {
    void onSuccess(int p0, String p1);

    void onFailure(int p0, String p1);

    void onFinished(int p0);

}
