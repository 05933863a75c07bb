package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface INewRecommendView extends IGAHttpView {
    void onNewRecommendSuccess(int p0, GspYypthl10001ResponseBean p1);

    void onNewRecommendFailure(int p0, String p1);

}
