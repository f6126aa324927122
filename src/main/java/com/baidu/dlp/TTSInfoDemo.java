/*
 * An Android fragment for reading and editing the connected device's TTS voice info as JSON. When
 * its content view is created, it registers itself with the current device's controller manager as
 * a TTS info observer. The "get status" button sends a request, and the reply comes back through
 * onDataChanaged, which shows it in the edit box. The update button parses the edited text back
 * into a payload and sends it. The observer is unregistered in onDestroy.
 */
package com.baidu.dlp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.BaseFragment;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.util.DemoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class TTSInfoDemo extends BaseFragment implements DCSDataObserver<TTSInfoPayload> {

    ViewHolder viewHolder = null;
    ControllerManager controllerManager;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tts_info, container, false);
    }

    @Override
    public void onContentViewCreated(final View contentView) {
        // The controller belongs to whichever device DemoApp currently holds, so this screen
        // always acts on that device.
        controllerManager = DemoApp.getInstance().getCurreDuerDevice().getControllerManager();
        controllerManager.registerTTSInfoObserver(this);
        viewHolder = new ViewHolder(contentView);

        viewHolder.getstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned here; the edit box is filled only when the observer callback
                // delivers a payload.
                controllerManager.getTTSInfoStatus();
            }
        });

        viewHolder.updateTts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = viewHolder.edittext.getText().toString();
                // Empty text means no info has been fetched yet, so the user is warned and nothing
                // is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toastWarnning(getMActivity(), "内容不能为空，请先获取音色信息");
                }else{
                    try {
                        TTSInfoPayload ttsInfoPayload = new Gson().fromJson(content,TTSInfoPayload.class);
                        controllerManager.updateTTSInfo(ttsInfoPayload);
                    } catch (JsonSyntaxException e) {
                        ToastUtil.toastWarnning(getMActivity(), "内容不是有效的JSON");
                    }
                }

            }
        });
    }


    @Override
    public void onDataChanaged(String event, TTSInfoPayload ttsInfoPayload) {
        // The payload is shown as formatted JSON so the user can edit fields and send them back
        // with the update button.
        String renderOutput = DemoUtils.toFormatJson(ttsInfoPayload);
        viewHolder.edittext.setText(renderOutput);
    }


    @Override
    public void onDestroy() {
        // If onContentViewCreated never ran, controllerManager is still null and no observer was
        // registered.
        if (controllerManager != null) {
            controllerManager.unregisterTTSInfoObserver(this);
        }
        super.onDestroy();
    }

    public static class ViewHolder {
        public View rootView;
        public EditText edittext;
        public Button getstatus;
        public Button updateTts;
        public LinearLayout buttonLayout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            edittext = (EditText) rootView.findViewById(R.id.edittext);
            getstatus = (Button) rootView.findViewById(R.id.getstatus);
            updateTts = (Button) rootView.findViewById(R.id.updateTts);
            buttonLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
        }
    }
}
