/*
 * Stores the chat app id, token and org in the MemoryData singleton, where ChatUtils reads them
 * during init, and keeps two static flags.
 */
package com.symetor.fintech.app.productions.bjtga.utils.yuyin;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

public final class ChatModuleInitializer {
    public static int app_logo_flag = 0;
    public static boolean isAssocation = true;


    public static void initialize(String appId, String token, String org, int log_flag, Boolean... isAssociation) {
        MemoryData.getInstance().setCHAT_APPID(appId);
        MemoryData.getInstance().setCHAT_TOKEN(token);
        MemoryData.getInstance().setCHAT_ORG(org);
        app_logo_flag = log_flag;
        // The trailing flag is optional: with no argument, isAssocation keeps its current value,
        // which starts as true, and when several are passed only the first is used.
        if (isAssociation != null && isAssociation.length > 0) {
            ChatModuleInitializer.isAssocation = isAssociation[0];
        }
    }

}
