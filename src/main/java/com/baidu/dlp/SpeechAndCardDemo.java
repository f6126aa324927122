/*
 * Logs the render messages a connected device sends, appending them to one text view as a running
 * transcript. onContentViewCreated finds the text view and registers the anonymous observer with
 * the current device's ControllerManager. The observer branches on the payload's render type and
 * casts it to the matching payload class. Voice input is appended as a query line. Other types are
 * reduced to one string and handed to formatPrint, which adds a response header and a separator.
 * The observer is unregistered in onDestroy.
 */
package com.baidu.dlp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.StandardCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;

public class SpeechAndCardDemo extends BaseFragment {

    /**
     * Only ever appended to and never cleared here, so output builds up for as long as the view
     * lives.
     */
    TextView textView;
    ControllerManager controllerManager;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.speech_card, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        textView = (TextView) contentView.findViewById(R.id.text_view);
        controllerManager = DemoApp.getInstance().getCurreDuerDevice().getControllerManager();
        // Registered after textView is assigned, because the observer writes into it.
        controllerManager.registerRenderObserver(observer);
    }

    /**
     * Held in a field so onDestroy can unregister the same instance that was registered.
     */
    DCSDataObserver<RenderPayload> observer = new DCSDataObserver<RenderPayload>() {
        @Override
        public void onDataChanaged(String event, RenderPayload payload) {
            // The render type decides which class the payload is cast to; a payload whose class
            // does not match its type would throw ClassCastException at the cast.
            if (payload.getRenderType() == RenderType.VOICE_INPUT_TEXT) {
                RenderVoiceInputTextPayload renderVoiceInputTextPayload = (RenderVoiceInputTextPayload) payload;
                textView.append("\n");
                // Gives e.g. "query::(<type>)" followed directly by the recognised text, with no
                // separator between them.
                textView.append("query::("+renderVoiceInputTextPayload.getType()+")");
                textView.append(renderVoiceInputTextPayload.getText());
            }else if (payload.getRenderType() == RenderType.TEXT_CARD) {
                TextCardPayload renderCardPayload = (TextCardPayload) payload;
                String content = renderCardPayload.getContent();
                formatPrint(content);
            }else if (payload.getRenderType() == RenderType.STANDARD_CARD) {
                StandardCardPayload renderCardPayload = (StandardCardPayload) payload;
                String content = renderCardPayload.getContent();
                formatPrint(content);
            }else if (payload.getRenderType() == RenderType.LIST_CARD) {
                ListCardPayload listCardPayload = (ListCardPayload) payload;
                // List cards contribute only their title, not their items.
                String content = listCardPayload.getTitle();
                formatPrint(content);
            }else if (payload.getRenderType() == RenderType.IMAGE_LIST_CARD) {
                ImageListCardPayload imageListCardPayload = (ImageListCardPayload) payload;
                // Image list cards print their raw JSON; if that is null, formatPrint puts in a
                // notice instead.
                String content = imageListCardPayload.getJson();
                formatPrint(content);
            } else if (payload.getRenderType() == RenderType.RENDER_PLAYER_INFO) {
                RenderPlayerMessage renderPlayerMessage = (RenderPlayerMessage) payload;
                // Player info prints just the title of its content.
                formatPrint(renderPlayerMessage.getContent().getTitle());
            } else {
                // Any render type not matched above falls back to the payload's raw JSON.
                String content = payload.getJson();
                formatPrint(content);
            }
        }
    };

    /**
     * @param content 打印信息
     */
    private void formatPrint(String content) {
        // A null string is replaced with a fixed notice saying the data was already formatted and
        // has no raw JSON, so every response shows some text.
        if(content == null){
            content = "当前数据已格式化，无原始json";
        }
        // Each response is laid out as a newline, "response::", a newline, the content, a newline,
        // then a dashed separator line.
        textView.append("\n");
        textView.append("response::");
        textView.append("\n");
        textView.append(content);
        textView.append("\n");
        textView.append("---------------------------------------------------------------------");
    }

    @Override
    public void onDestroy() {
        // Skipped when the view was never created and the manager was never assigned.
        if (controllerManager != null) {
            controllerManager.unregisterRenderObserver(observer);
        }
        super.onDestroy();
    }
}
