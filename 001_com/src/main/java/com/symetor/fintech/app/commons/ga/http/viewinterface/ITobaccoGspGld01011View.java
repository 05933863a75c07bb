package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface ITobaccoGspGld01011View extends IGAHttpView {
    void on01011Success(int p0, TobaccoGspGld01011ResponseBean p1);

    void on01011Failure(int p0, String p1);

}
