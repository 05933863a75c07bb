package com.cydetia.view.im.provider;

import android.content.Context;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;
import java.util.Map;

/**
 * MIMInfoProvider
 */
public interface MIMInfoProvider {

    MReturnWXUser<MIMTokenInfo> getMIMTokenInfo();

    MReturnWXUser<MIMTokenInfo> refreshMIMTokenInfo();

}
