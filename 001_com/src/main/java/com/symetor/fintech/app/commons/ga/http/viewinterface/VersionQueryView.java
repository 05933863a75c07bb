package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface VersionQueryView extends IGAHttpView {
    void versionQuerySuccess(Object responseBean);

    void versionQueryFail(String content);
}
