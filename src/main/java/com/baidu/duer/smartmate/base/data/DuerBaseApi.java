/*
 * Adds shared statistics parameters to API requests: it reports an app version, marks the
 * operating system as android, and adds a debug flag when DuUtils reports a debug build.
 */
package com.baidu.duer.smartmate.base.data;

import android.content.Context;

import com.baidu.duer.libcore.api.BaseApi;
import com.baidu.duer.libcore.util.MobileUtils;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.util.DuUtils;

import java.util.Map;

/**
 * API基类
 * 添加通用统计参数
 */
public abstract class DuerBaseApi extends BaseApi {
    @Override
    protected void addParamsForStatics(Context context, Map<String, String> params) {
        // With a null map nothing is added, and the method returns quietly.
        if (params == null)
            return;

        // The installed app's own version is sent only when the running package is
        // com.baidu.duer.smartmate; any other package reports Config.getVersion() instead.
        if ("com.baidu.duer.smartmate".equals(MobileUtils.getAppPackageName(context))) {
            params.put("app_version", MobileUtils.getAppVersion(context));
        } else {
            params.put("app_version", Config.getVersion());
        }

        params.put("operation_system", "android");
        if (DuUtils.isDebug()) {
            params.put("mode", "debug");
        }
    }
}
