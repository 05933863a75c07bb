package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface ITobaccoTmaMgnt7103View extends IGAHttpView {
    void onTmaMgnt7103Success(int p0, TobaccoTmaMgnt7103ResponseBean p1);

    void onTmaMgnt7103Failure(int p0, String p1);

}
