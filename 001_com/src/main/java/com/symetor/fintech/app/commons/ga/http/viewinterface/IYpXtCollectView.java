package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IYpXtCollectView extends IGAHttpView {
    void xtCollectHttpSuccess(YpXtQueryProductResponseBean p0);

    void xtCollectHttpError(String p0);

}
