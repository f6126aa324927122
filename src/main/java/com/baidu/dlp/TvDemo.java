/*
 * Starts and stops the device's TV link through its ControllerManager and shows the link status it
 * reports. When the view is created, the fragment registers itself as a TvLinkObserver, and the
 * two buttons call startLink and startUnlink. onStatus writes each status payload into the text
 * box as formatted JSON. onDataChanaged has an empty body, so status shows up only through
 * onStatus. The observer is unregistered in onDestroyView.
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
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.TvLinkObserver;
import com.baidu.util.DemoUtils;

/**
 * tv投屏
 */
public class TvDemo extends BaseFragment implements TvLinkObserver {

    ViewHolder viewHolder;
    ControllerManager controllerManager;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        viewHolder = new ViewHolder(contentView);
        controllerManager = DemoApp.getInstance().getCurreDuerDevice().getControllerManager();
        // Registered after viewHolder is built, because onStatus writes into viewHolder.edittext.
        controllerManager.registerTvLinkObserver(this);
        viewHolder.startLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerManager.startLink();
            }
        });

        viewHolder.startUnlinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerManager.startUnlink();
            }
        });

    }

    @Override
    public void onStatus(TvLinkStatusPayload tvLinkStatusPayload) {
        // A null payload shows a fixed placeholder; otherwise the formatted JSON replaces the
        // earlier text instead of appending to it.
        String status = tvLinkStatusPayload != null ? DemoUtils.toFormatJson(tvLinkStatusPayload) : "数据为空";
        viewHolder.edittext.setText(status);
    }

    @Override
    public void onDataChanaged(String event, TvLinkStatusPayload tvLinkStatusPayload) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controllerManager != null) {
            // Guarded because the manager stays null if the view is destroyed before
            // onContentViewCreated runs.
            controllerManager.unregisterTvLinkObserver(this);
        }
    }

    /**
     * Looks up the text box and both buttons once from the inflated layout, so the listeners and
     * onStatus can reach them by field.
     */
    public class ViewHolder {

        public View rootView;
        public EditText edittext;
        public Button startLinkBtn;
        public Button startUnlinkBtn;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            edittext = (EditText) rootView.findViewById(R.id.edittext);
            startLinkBtn = (Button) rootView.findViewById(R.id.start_link_button);
            startUnlinkBtn = (Button) rootView.findViewById(R.id.start_unlink_button);
        }
    }

}
