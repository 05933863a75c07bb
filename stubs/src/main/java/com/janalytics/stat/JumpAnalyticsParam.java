// Stand-in for the JAnalytics init parameters (app key and channel).
package com.janalytics.stat;

public class JumpAnalyticsParam {
    private final String appKey;
    private final String appChannel;

    private JumpAnalyticsParam(Builder builder) {
        this.appKey = builder.appKey;
        this.appChannel = builder.appChannel;
    }

    public static class Builder {
        private String appKey;
        private String appChannel;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public JumpAnalyticsParam build() {
            return new JumpAnalyticsParam(this);
        }
    }
}
