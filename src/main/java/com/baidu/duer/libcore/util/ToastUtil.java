package com.baidu.duer.libcore.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void toastSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastWarnning(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
