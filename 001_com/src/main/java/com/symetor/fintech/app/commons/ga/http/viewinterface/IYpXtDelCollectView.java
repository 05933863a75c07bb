package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IYpXtDelCollectView extends IGAHttpView {
    void xtDelCollectHttpSuccess(YpXtQueryProductResponseBean p0);

    void xtDelCollectHttpError(String p0);

}
