package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface ICompanyUpdateAuthenView extends IGAHttpView {
    void onCompanyUpdateAuthenSuccess(int p0, Object p1);

    void onCompanyCancleAuthenSuccess(int p0, Object p1);

    void onCompanyUpdateAuthenFailure(int p0, String p1);

    void onCompanyCancleAuthenFailure(int p0, String p1);

}
