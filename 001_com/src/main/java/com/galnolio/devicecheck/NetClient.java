package com.galnolio.devicecheck;

/**
 * Posts requests to the risk servers through one HttpClient (15 s timeouts) bound to the running
 * core's context.
 */
public final class NetClient {
    public static NetClient instance;
    public final HttpClient client;

    public NetClient(HttpClient client) {
        this.client = client;
    }

    public static synchronized NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient(new HttpClient(15, RiskCore.instance != null ? RiskCore.instance.context : null));
        }
        return instance;
    }

    /**
     * Returns the reply body on HTTP 200, otherwise null.
     */
    public byte[] post(String url, byte[] body) {
        return this.client.request(url, body);
    }
}
