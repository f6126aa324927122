/*
 * Hooks the host app implements so the library can refresh OAuth tokens, unbind devices and open
 * Wi-Fi setup; it is Serializable so implementations can be serialized.
 */
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

public interface Callback extends Serializable {

    BaiduOauthToken onOauthDataChanged(String newAccessToken, String newRefreshToken);

    String getNewOauthAccessToken(String openUId);

    boolean unbindDevices(Activity activity);

    void openWifiConfigPage(Context context);

}
