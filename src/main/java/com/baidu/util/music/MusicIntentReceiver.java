package com.baidu.util.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 媒体按键（耳机线控、蓝牙遥控等）接收器：
 * 把按下的键值以广播"com.dos.action.media.status"（int extra "keyCode"）转发给应用内的页面（见TestDemo）
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_MEDIA_STATUS = "com.dos.action.media.status";
    public static final String EXTRA_KEY_CODE = "keyCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // 每次按键只转发一次（按下时）
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        Intent status = new Intent(ACTION_MEDIA_STATUS);
        status.putExtra(EXTRA_KEY_CODE, event.getKeyCode());
        status.setPackage(context.getPackageName());
        context.sendBroadcast(status);
    }
}
