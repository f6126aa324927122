/*
 * Sends a fixed text to the connected device over the third-party data channel and shows what
 * comes back. The fragment registers itself as the third-party observer on the current device's
 * ControllerManager, and the send button pushes "hello dueros". Each callback appends the event
 * and message to the text box. Unregistration happens in onDestroy.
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
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;

public class ThirdPartyDemo extends BaseFragment implements DCSDataObserver<String> {

    ControllerManager controllerManager;
    public Button sendBtn;
    public EditText textView;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.third_party_demo, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        controllerManager = DemoApp.getInstance().getCurreDuerDevice().getControllerManager();
        controllerManager.registerThirdPartyObserver(this);
        sendBtn = (Button) contentView.findViewById(R.id.send_btn);
        textView = (EditText) contentView.findViewById(R.id.text_view);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is not returned here; any answer arrives through onDataChanaged.
                controllerManager.sendDataByThirdParty("hello dueros");
            }
        });


    }

    @Override
    public void onDataChanaged(String event, String message) {
        // No leading newline is added, so a second callback continues the line of the previous
        // message, e.g. "message:a" then "event:...".
        textView.append("event:");
        textView.append(event);
        textView.append("\n");
        textView.append("message:");
        textView.append(message);
    }


    @Override
    public void onDestroy() {
        // Skipped when the view was never created and the manager was never assigned.
        if (controllerManager != null) {
            controllerManager.unregisterThirdPartyObserver(this);
        }
        super.onDestroy();
    }

}
