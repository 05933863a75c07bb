package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface ILogin10002View extends IGAHttpView {
    void login10002Fail(String p0);

    void login10002Success(UserInfoResponseBean p0);

}
