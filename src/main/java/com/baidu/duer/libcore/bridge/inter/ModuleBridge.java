/*
 * Declares build, returning a string, and buildIntent, which turns a context, name and Bundle into
 * an Intent.
 */
package com.baidu.duer.libcore.bridge.inter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

@ModuleEvent
public interface ModuleBridge {
    String build();
    Intent buildIntent(Context context, String name, Bundle bundle);
}
