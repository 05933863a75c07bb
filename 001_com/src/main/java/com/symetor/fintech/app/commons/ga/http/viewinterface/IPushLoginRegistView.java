package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IPushLoginRegistView extends IGAHttpView {
    void getPushToken(Yyphtl00001ReponseBean p0, String p1);

}
