/*
 * Builds image download URLs against the OSS base address from Hosts. A boolean picks either the
 * public or the private bucket and app-id pair. A dynamic password token read from the router can
 * optionally be appended.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

/**
 * @Classname: PictureAddressUtils
 */
public class PictureAddressUtils {
    private static final String downloadUrlTemplate = "bucketId=%s&C-App-Id=%s&ObjNm=%s";
    private static final String tokenTemplate = "&C-Dynamic-Password-Foruser=%s";

    public static String getNoTokenUrl(boolean isPublic, String path) {

        String baseIp;

        String bucketId = "GSP_PRIVATE";
        String cAppId = "GSP_APP_001";
        if (isPublic) {
            bucketId = "GSP_PUBLIC";
            cAppId = "GSP_APP_002";
        }

        baseIp = Hosts.getInstance().getBaseIpOfOSS();

        // Ensures a single slash before the service path: bases "B/" and "B" both become
        // "B/image-service/downloadImage?".
        if (baseIp.endsWith("/")) {
            baseIp = baseIp + "image-service/downloadImage?";
        } else {
            baseIp = baseIp + "/image-service/downloadImage?";
        }

        // Example: isPublic true with path "a.png" ends in
        // "?bucketId=GSP_PUBLIC&C-App-Id=GSP_APP_002&ObjNm=a.png"; the path is inserted as given.
        String url = String.format(baseIp.concat(downloadUrlTemplate), bucketId, cAppId, path);
        return url;
    }

    public static String getTokenUrl(boolean isPublic, String path) {

        String token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();

        // The token parameter always follows the ObjNm parameter, because it is concatenated onto
        // the finished untokened URL.
        String url = getNoTokenUrl(isPublic, path).concat(String.format(tokenTemplate, token));
        return url;
    }

}
