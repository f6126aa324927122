// Stand-in for Baidu passport SAPI (com.baidu.sapi2), which is not rebuilt: the members DuerApp configures by reflection.
package com.baidu.sapi2;

import android.content.Context;

public class SapiConfiguration {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setProductLineInfo(String tpl, String appId, String signKey) {
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration();
        }
    }
}
