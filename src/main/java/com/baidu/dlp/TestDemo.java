/*
 * Shows key codes from a media-status broadcast and registers MusicIntentReceiver with the
 * AudioManager as the media-button receiver. When the view is created, both that receiver and a
 * dynamic BroadcastReceiver for the status action are registered. Each broadcast with a keyCode
 * extra appends that number as a new line in the info view, and the button clears the view.
 * onResume registers the media-button receiver again, and onDestroyView removes both
 * registrations.
 */
package com.baidu.dlp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.baidu.util.music.MusicIntentReceiver;

public class TestDemo extends BaseFragment {

    ViewHolder viewHolder;
    /**
     * Names MusicIntentReceiver in this app's package; the same instance is used for every
     * register and unregister call.
     */
    private ComponentName componentName;
    private AudioManager mAudioManager;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        viewHolder = new ViewHolder(contentView);

        viewHolder.startLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.info.setText("");
            }
        });
        // getSystemService can return null, so every media-button call below is guarded by this
        // check.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            componentName = new ComponentName(getActivity().getPackageName(),
                    MusicIntentReceiver.class.getName());
            mAudioManager.registerMediaButtonEventReceiver(componentName);
        }

        IntentFilter filter = new IntentFilter();
        //监听 player 发过去的广播
        filter.addAction("com.dos.action.media.status");
        // Registered on the activity, so onDestroyView must unregister it from the activity as
        // well.
        getActivity().registerReceiver(scoReceiver, filter);
    }

    BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, so nothing below has to deal with it.
            if (intent == null) {
                return;
            }
            if ("com.dos.action.media.status".equals(intent.getAction())) {
                // -1 is the default when the extra is missing, and such intents change nothing.
                int keyCode = intent.getIntExtra("keyCode", -1);
                if(keyCode != -1) {
                    String infotext = viewHolder.info.getText().toString();
                    // Builds on the current text: empty text plus key code 24 gives "\n24", and a
                    // following 25 gives "\n24\n25".
                    String info = infotext + "\n" + keyCode;
                    viewHolder.info.setText(info);
                }
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAudioManager != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(componentName);
        }
        // Pairs with the registration in onContentViewCreated; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(scoReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAudioManager != null) {
            // Unregistering first, then registering again, hands media-button events back to this
            // component each time the fragment resumes.
            mAudioManager.unregisterMediaButtonEventReceiver(componentName);
            mAudioManager.registerMediaButtonEventReceiver(componentName);
        }
    }

    public class ViewHolder {

        public View rootView;
        public TextView info;
        public Button startLinkBtn;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            info = (TextView) rootView.findViewById(R.id.info);
            startLinkBtn = (Button) rootView.findViewById(R.id.start_link_button);
        }
    }

}
