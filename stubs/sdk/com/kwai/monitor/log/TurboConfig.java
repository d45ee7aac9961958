// Stand-in for the Kuaishou attribution SDK's settings, which no registry serves: the values that
// TurboAgent.init logs.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    String appId, appName, channel;
    boolean debug;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        /**
         * Unlike the real SDK, where the config carries the context because TurboAgent.init
         * receives no other, this stub drops the context.
         */
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
