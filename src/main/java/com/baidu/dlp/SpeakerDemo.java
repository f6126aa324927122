/*
 * Drives the speaker of the current connected device and shows what it reports back. When the
 * content view is built, the fragment gets the device's ControllerManager and registers itself as
 * the speaker observer. It then wires six buttons to status, mute, unmute, relative-volume and
 * absolute-volume requests. Replies come back through onDataChanaged, which writes them into the
 * text box. The observer is removed in onDestroyView, so one registration spans the life of one
 * content view.
 */
package com.baidu.dlp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.util.DemoUtils;

public class SpeakerDemo extends BaseFragment implements DCSDataObserver<SpeakerMessage> {

    /**
     * Set in onContentViewCreated; both the button listeners and onDataChanaged reach widgets
     * through it.
     */
    ViewHolder viewHolder;
    /**
     * Kept in a field so the click handlers and onDestroyView use the same manager the observer
     * was registered with.
     */
    ControllerManager controllerManager;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.speaker, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        viewHolder = new ViewHolder(contentView);
        controllerManager = DemoApp.getInstance().getCurreDuerDevice().getControllerManager();
        // Registered only after viewHolder exists, because onDataChanaged writes into
        // viewHolder.edittext.
        controllerManager.registerSpeakerObserver(this);

        viewHolder.getstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is not returned here; it arrives later through onDataChanaged.
                controllerManager.getSpeakerStatus();

            }
        });

        viewHolder.mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true mutes and the cancel button sends false, so both buttons share one call and
                // differ only in the flag.
                controllerManager.setSpeakerMute(true);
            }
        });

        viewHolder.cancelMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerManager.setSpeakerMute(false);
            }
        });

        viewHolder.setAdjustVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relative step passed as a signed delta: +10 on this button and -10 on the sub
                // button, so the sign picks the direction.
                controllerManager.setAdjustVolume(10);
            }
        });
        viewHolder.setAdjustVolumeSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerManager.setAdjustVolume(-10);
            }
        });
        viewHolder.setVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Absolute level rather than a delta; this button requests 50 no matter what the
                // current volume is.
                controllerManager.setVolume(50);
            }
        });

    }


    @Override
    public void onDataChanaged(String event, SpeakerMessage speakerMessage) {
        // A null message gives a fixed placeholder text; otherwise the JSON dump comes first, then
        // a blank line, then the event name, e.g. "{...}\n\nevent".
        String renderOutput = speakerMessage != null ? DemoUtils.toFormatJson(speakerMessage) + "\n\n" + event : "数据为空";
        viewHolder.edittext.setText(renderOutput);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is null if the view is torn down before onContentViewCreated assigned it, so
        // unregistering is skipped then.
        if (controllerManager != null) {
            controllerManager.unregisterSpeakerObserver(this);
        }
    }

    /**
     * Looks up each widget once from the inflated layout so the listeners and the observer can
     * reach them by field.
     */
    public class ViewHolder {

        public EditText edittext;
        public Button getstatus;
        public Button mute;
        public Button cancelMute;
        public Button setAdjustVolumePlus;
        public Button setAdjustVolumeSub;
        public Button setVolume;

        public ViewHolder(View rootView) {
            edittext = (EditText) rootView.findViewById(R.id.edittext);
            getstatus = (Button) rootView.findViewById(R.id.getstatus);
            mute = (Button) rootView.findViewById(R.id.mute);
            cancelMute = (Button) rootView.findViewById(R.id.cancel_mute);
            setAdjustVolumePlus = (Button) rootView.findViewById(R.id.setAdjustVolume_plus);
            setAdjustVolumeSub = (Button) rootView.findViewById(R.id.setAdjustVolume_sub);
            setVolume = (Button) rootView.findViewById(R.id.setVolume);
        }
    }

}
