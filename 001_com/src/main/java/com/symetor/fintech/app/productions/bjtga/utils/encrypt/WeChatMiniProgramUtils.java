/*
 * Builds a mini-program parameter string. It reads the signed-in user's name, ID number and phone
 * from MemoryData, puts them into JSON and encrypts that to hex through AESCTR. It then wraps the
 * result in a second JSON object with routing fields, URL-encodes it in GBK and appends it to the
 * caller's string. open goes ahead only when isWeChatAppInstalled confirms that WeChat is present
 * with a supported API level, and then parses the type string.
 */
package com.symetor.fintech.app.productions.bjtga.utils.encrypt;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WeChatMiniProgramUtils {

    private static final String USER_NAME_CCB_HOME = "YOUR_MINI_PROGRAM_USER_NAME";

    public static final int TYPE_RELEASE = 0;
    public static final int TYPE_TEST = 1;
    public static final int TYPE_PREVIEW = 2;

    /**
     * The result is params followed directly by the URL-encoded JSON, with no separator between
     * them.
     */
    public static String resolveParams(String userName, String params) {
        if (TextUtils.isEmpty(params)) {
        }

        String mALLAPP_HHS = "APP_HHS";

        // "02" becomes the target field and APP_HHS becomes the chnlTp field of the JSON.
        String configParams = configAppParams("02", params, "", mALLAPP_HHS);

        String urlEncoder = BrowserEncCodeUtil.getURLEncoderString(configParams);

        String mys = params + urlEncoder;

        return mys;
    }

    /**
     * 拼接小程序参数，用户信息经AES加密
     */
    private static String configAppParams(String target, String bsNo, String Blng_InsID, String chnlTp) {
        String customerName = "";//客户名称
        String creditNum = "";// 身份证号
        String customerTel = "";//预留手机号
        String customerInfo = "";//加密后的字符串
        boolean syncCustomer = true;

        // If getUserInfo() returns null, this throws here, before reaching the try block below.
        customerName = MemoryData.getInstance().getUserInfo().getName();
        creditNum = MemoryData.getInstance().getUserInfo().getIdcard();
        customerTel = MemoryData.getInstance().getUserInfo().getPhone();

        Map<String, String> pathMap = new HashMap<>();

        Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("customerName", customerName);
        userInfoMap.put("creditNum", creditNum);
        userInfoMap.put("customerTel", customerTel);
        String userInfoMapToJSON = JSON.toJSONString(userInfoMap);

        try {
            // AESCTR.encrypt catches its own errors and returns null, so on failure customerInfo
            // is null rather than an exception reaching this catch.
            customerInfo = AESCTR.encrypt(userInfoMapToJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pathMap.put("target", target);
        pathMap.put("bsNo", "");// 小程序二维码的业务流水号
        pathMap.put("chnlTp", chnlTp);// 通道编号
        pathMap.put("customerInfo", customerInfo);
        // syncCustomer is always true and is written as the string "true".
        pathMap.put("syncCustomer", String.valueOf(syncCustomer));
        return JSON.toJSONString(pathMap);
    }

    public static void open(Context mContext, String path, String miniProgramType, String userName) {
        if (isWeChatAppInstalled(mContext)) {
            resolveParams(userName, path);

            try {
                // A non-numeric type throws NumberFormatException, which is swallowed, so open
                // returns without doing anything.
                int type = Integer.parseInt(miniProgramType);
                switch (type) {
                    default:
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static void open(Context mContext, String path, int type, String userName) {

    }

    public static boolean isWeChatAppInstalled(Context context) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        // 需已安装微信且版本支持小程序
        boolean key = api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;

        return key;
    }
}
