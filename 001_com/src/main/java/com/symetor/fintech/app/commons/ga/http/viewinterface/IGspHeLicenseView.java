package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IGspHeLicenseView extends IGAHttpView {
    void getLicenseSuccess(int p0, Object p1);

    void getLicenseFailure(int p0, String p1);

    void getLicenseSuccess(int p0, String p1);

}
