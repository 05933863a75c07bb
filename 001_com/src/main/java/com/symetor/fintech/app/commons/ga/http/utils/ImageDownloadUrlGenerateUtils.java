/*
 * Builds query-string download URLs by appending bucket, app id and object name to a base prefix,
 * and can then append a token parameter. The base is fixed by the first getInstance call.
 */
package com.symetor.fintech.app.commons.ga.http.utils;

public class ImageDownloadUrlGenerateUtils {
    private static final String downloadUrlTemplate = "bucketId=%s&C-App-Id=%s&ObjNm=%s";
    private static final String tokenTemplate = "&C-Dynamic-Password-Foruser=%s";

    private String baseIp;

    private static volatile ImageDownloadUrlGenerateUtils instance;

    private ImageDownloadUrlGenerateUtils(String baseIp) {
        this.baseIp = baseIp;
    }

    public static ImageDownloadUrlGenerateUtils getInstance(String baseIp) {
        if (instance == null) {
            synchronized (ImageDownloadUrlGenerateUtils.class) {
                if (instance == null) {
                    // The baseIp passed on later calls is ignored once this instance exists.
                    instance = new ImageDownloadUrlGenerateUtils(baseIp);
                }
            }
        }
        return instance;
    }

    public String generateDownloadUrl(String bucketId, String cAppId, String objNm) {
        // For a base "P", the call ("b","a","o") gives "PbucketId=b&C-App-Id=a&ObjNm=o". Because
        // the base becomes part of the format string, any % in it is read as a format specifier.
        return String.format(baseIp.concat(downloadUrlTemplate), bucketId, cAppId, objNm);
    }

    public String generateDownloadUrlWithToken(String url, String token) {
        return url.concat(String.format(tokenTemplate, token));
    }
}
