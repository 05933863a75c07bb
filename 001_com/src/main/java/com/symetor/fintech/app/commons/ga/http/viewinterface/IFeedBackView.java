package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IFeedBackView extends IGAHttpView {
    void onFeedBackSuccess(int p0, Object p1);

    void onFeedBackFailure(int p0, String p1);

}
