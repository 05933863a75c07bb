package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IEsscLoginDectyptView extends IGAHttpView {
    void onEsscLoginDecryptSuccess(String p0);

    void onEsscLoginDecryptFailure(String p0);

}
