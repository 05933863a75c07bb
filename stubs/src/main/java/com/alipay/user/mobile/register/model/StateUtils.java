// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.register.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.user.mobile.AliUserInit;
import com.alipay.user.mobile.register.Account;

/** Saves the unfinished registration in private SharedPreferences. */
public final class StateUtils {
    private static final String PREFS = "aliuser_reg_state";

    private StateUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = AliUserInit.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clearState() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    public static State fromSp() {
        State state = new State();
        SharedPreferences sp = prefs();
        if (sp != null) {
            state.token = sp.getString("token", null);
            String number = sp.getString("account", null);
            if (number != null) {
                Account account = new Account();
                account.account = number;
                account.areaCode = sp.getString("areaCode", null);
                account.areaName = sp.getString("areaName", null);
                state.setAccount(account);
            }
        }
        return state;
    }
}
