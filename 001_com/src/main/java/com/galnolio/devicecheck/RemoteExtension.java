package com.galnolio.devicecheck;

import android.text.TextUtils;

import com.bangcle.andJni.JniLib1653468037;

import java.util.List;

import org.json.JSONObject;

/**
 * An extension source that asks the server for an upgrade descriptor and resolves the download URL
 * from it.
 */
public class RemoteExtension implements ExtensionSource {
    public JSONObject responseJson;
    public String message;
    public String errorMessage;
    public String url;
    public final String appId;
    public final String token;
    public boolean updateFlag;

    @Override
    public boolean isValid() {
        try {
            String response = null;
            String requestUrl = readField("client_upgrade");
            JSONObject request = new JSONObject();
            request.put("type", "client_upgrade").put("udid", UdidProvider.instance.getUdid()).put("pkg_name", RiskCore.instance.context.getPackageName())
                    .put("version", RiskCore.instance.version).put("client_time", System.currentTimeMillis());
            String payload = request.toString();
            String sendLog = "final-send: " + payload;
            String body;
            try {
                // A null result or an exception leaves body null. The post below then throws
                // NullPointerException, which the outer catch turns into an error message.
                String compressed = CodecUtil.decodeNative(payload);
                if (compressed != null) {
                    body = Utils.encrypt(compressed);
                } else {
                    body = null;
                }
            } catch (Exception error) {
                String encodeLog = "encode message failed! " + error;
                body = null;
            }
            byte[] reply = null;
            // Up to 3 attempts with a 15-second sleep between them, so a failing server blocks
            // this thread for about 45 seconds.
            for (int attempt = 0; attempt < 3; attempt++) {
                reply = NetClient.getInstance().post(requestUrl, body.getBytes());
                if (reply != null) {
                    break;
                }
                Thread.sleep(15000L);
            }
            if (reply == null) {
                errorMessage = "get config " + requestUrl + " error";
                return false;
            }
            StringBuilder builder = new StringBuilder().append("response 1: ");
            String decoded = null;
            try {
                // The first decode is used only for the log text. A failure leaves response null,
                // and the JSONObject constructor then throws.
                decoded = CodecUtil.inflate(Utils.decrypt(new String(reply)));
            } catch (Exception error) {
            }
            builder.append(decoded).toString();
            try {
                response = CodecUtil.inflate(Utils.decrypt(new String(reply)));
            } catch (Exception error) {
            }
            JSONObject result = new JSONObject(response);
            // Success requires status 1 and a non-empty url field. Anything else returns false
            // without setting errorMessage.
            if (1 == result.optInt("status", 0) && !TextUtils.isEmpty(result.optString("url", ""))) {
                String path = result.getString("url");
                if (path.startsWith("http")) {
                    url = path;
                } else {
                    url = (String) RiskCore.instance.getPluginUrls().get(0);
                    if (url.endsWith("/plugin/") || url.endsWith("/plugin")) {
                        url = url.substring(0, url.length() - 7);
                    }
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    url = String.format("%s/%s/%s", url, "1", path);
                }
                return true;
            }
        } catch (Exception error) {
            error.printStackTrace();
            errorMessage = String.format("remote extension is invalid : %s", error.getLocalizedMessage());
        }
        return false;
    }

    public RemoteExtension(String url, String command, String token, String appId, List<String> warnings) {
        this.url = url;
        this.appId = appId;
        this.token = token;
        updateFlag = false;
    }

    @Override
    public String getError() {
        return errorMessage;
    }

    @Override
    public byte[] readEntry(String name) {
        return (byte[]) JniLib1653468037.cL(this, name, 80);
    }

    public final String readField(String key) {
        return (String) JniLib1653468037.cL(this, key, 81);
    }

    @Override
    public String getPath() {
        return (String) JniLib1653468037.cL(this, 82);
    }

    public final void sync() {
        JniLib1653468037.cV(this, 83);
    }
}
