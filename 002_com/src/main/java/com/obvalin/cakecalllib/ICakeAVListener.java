/*
 * UI-module callbacks, each given a Context and Bundle, for permission checks and incoming calls.
 */
package com.obvalin.cakecalllib;

import android.content.Context;
import android.os.Bundle;

import com.obvalin.teatalk.module.UIModule;

public interface ICakeAVListener extends UIModule{
    void onCheckPermission(Context context, Bundle bundle);

    void onReceiveCall(Context context, Bundle bundle);
}
