package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IChat05002View extends IGAHttpView {
    void on05002Success(int p0, GspFsx05002ResponseBean p1);

    void on05002Failure(int p0, String p1);

}
