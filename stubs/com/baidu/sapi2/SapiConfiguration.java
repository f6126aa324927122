// Stand-in for Baidu passport SAPI (com.baidu.sapi2), which is not rebuilt: holds what DuerApp configures by reflection.
package com.baidu.sapi2;

import android.content.Context;

public class SapiConfiguration {
    final Context context;
    final String tpl;

    SapiConfiguration(Builder builder) {
        this.context = builder.context;
        this.tpl = builder.tpl;
    }

    public static class Builder {
        private final Context context;
        private String tpl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String signKey) {
            this.tpl = tpl;
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
