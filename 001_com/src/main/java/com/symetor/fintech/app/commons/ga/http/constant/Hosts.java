package com.symetor.fintech.app.commons.ga.http.constant;

/**
 * The servers the app talks to, set once at start through the Builder.
 */
public class Hosts {
    private static Hosts sInstance = new Hosts();

    private String baseIp;
    private String baseUrl;
    private String chatSdkIp;
    private String baseChatIp;
    private String baseIpOfAPPS;
    private String imageDownloadPath;
    private String baseIpOfOSS;
    private String orderDetailImg;

    public static Hosts getInstance() {
        return sInstance;
    }

    /** API server, e.g. "http://host". */
    public String getBaseIp() {
        return baseIp;
    }

    /** H5 site root. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getChatSdkIp() {
        return chatSdkIp;
    }

    public String getImageDownloadPath() {
        return imageDownloadPath;
    }

    public String getBaseIpOfOSS() {
        return baseIpOfOSS;
    }

    public static class Builder {
        private final Hosts hosts = new Hosts();

        public Builder setBaseIp(String baseIp) {
            hosts.baseIp = baseIp;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            hosts.baseUrl = baseUrl;
            return this;
        }

        public Builder setChatSdkIp(String chatSdkIp) {
            hosts.chatSdkIp = chatSdkIp;
            return this;
        }

        public Builder setBaseChatIp(String baseChatIp) {
            hosts.baseChatIp = baseChatIp;
            return this;
        }

        public Builder setBaseIpOfAPPS(String baseIpOfAPPS) {
            hosts.baseIpOfAPPS = baseIpOfAPPS;
            return this;
        }

        public Builder setImageDownloadPath(String imageDownloadPath) {
            hosts.imageDownloadPath = imageDownloadPath;
            return this;
        }

        public Builder setBaseIpOfOSS(String baseIpOfOSS) {
            hosts.baseIpOfOSS = baseIpOfOSS;
            return this;
        }

        public Builder setOrderDetailImg(String orderDetailImg) {
            hosts.orderDetailImg = orderDetailImg;
            return this;
        }

        /** Makes these hosts the current ones. */
        public Hosts build() {
            sInstance = hosts;
            return hosts;
        }
    }
}
