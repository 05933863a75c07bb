/*
 * Sets up the DCS encryption layer: it initializes CCBSafe with the DCS key and per-URL modes,
 * hands the shared headers to DCSEncryptUtils, and stores the ECS public key through the router
 * for later work-key negotiation.
 */
package com.symetor.fintech.app.commons.http.safe;

import android.content.Context;

import com.symetor.fintech.app.commons.http.safe.encode.CCBSafe;
import com.symetor.fintech.app.commons.http.safe.encode.DCSEncryptUtils;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.util.HashMap;
import java.util.Map;

public class SafeModleInitializer {


    /**
     * Must run before any mode 1 or 3 request, because negotiation reads the key back via
     * /GASPD/getECSPublicKey. DCSKey must be non-null, since CCBSafe calls isEmpty on it; an empty
     * key switches DCS encryption off.
     */
    public static void initialize(Context mContext,String ECSPublicKey,String DCSKey,Map<String,String> heardes,  HashMap<String,Integer> DCSEncryptedUrls){
        //DCSkey:DCS加密库需要的密钥串
        CCBSafe.getInstance().initCCBSafe(
                mContext,
                DCSKey,
                DCSEncryptedUrls);

        DCSEncryptUtils.getInstance().setHeardes(heardes);

        //保存ECS公钥
        CCBRouter.getInstance().build("/GASPD/setECSPublicKey").withString("ECSPublicKey", ECSPublicKey).go();

    }
}
