/*
 * UI module registered as "eab". Its only work happens at login: it fetches the own person's
 * details through EABManager using the stored personID and saves the outcome as self info. The
 * other hooks are empty, and isDefaultModule returns false.
 */
package com.obvalin.eablib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.eablib.entity.PersonBasic;
import com.obvalin.teatalk.module.UIModule;
import com.obvalin.teatalkavsdk.CakeCallback;

public class EABBaseModuleService extends Service implements UIModule {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onLogin(final Context context, boolean isRelogin) {
        // EABManager.init must already have set the token, community id, person id and base url,
        // because this request reads all of them.
        EABManager.getInstance().getPersonDetail(EABManager.getInstance().personID, new CakeCallback.ICallBack<PersonBasic>() {
            @Override
            public void onSuccess(PersonBasic result) {
                EABManager.getInstance().setSelfInfo(context, result);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // On error, null is stored. getSelfDeptId and getSelfComId then return null, while
                // the values already in SharedPreferences stay unchanged.
                EABManager.getInstance().setSelfInfo(context, null);
            }
        });

    }

    @Override
    public void onGetNavInfo(CinMessage message) {

    }

    @Override
    public String getName(Context context) {
        return "eab";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isDefaultModule() {
        return false;
    }

    @Override
    public void onLogout(Context context) {

    }
}
