/*
 * Opens an activity for a prebuilt Intent from the bundler's source context, and does nothing when
 * the bundler or its context is null.
 */
package com.baidu.duer.libcore.bridge.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.duer.libcore.bridge.model.ModuleBundler;

/**
 * 跳转至activity实现类
 */
public class ActivityIntentStack implements IntentStack<ModuleBundler> {
    @Override
    public void intentTo(Intent intent, ModuleBundler moduleBundler) {
        if (moduleBundler == null) {
            return;
        }
        if (moduleBundler.getSourceContext() == null) {
            return;
        }
        Context context = moduleBundler.getSourceContext();
        // Only an Activity can receive a result, so it uses startActivityForResult with the
        // bundler's request code; any other context falls back to startActivity and the request
        // code is ignored.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, moduleBundler.getRequestCode());
        } else {
            context.startActivity(intent);
        }

    }
}
