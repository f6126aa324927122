/*
 * Shows the add-device screen, whose one wired view starts the device linking flow at its first
 * step.
 */
package com.renmelio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.renmelio.activity.link.LinkIntent;
import com.renmelio.activity.link.StepLink;

/**
 * @desc 添加设备
 */
public class FragAddDevice extends BaseFragment implements View.OnClickListener {

    private int devCount = 0;
    private long preTime = 0;
    private int enterCount = 0;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_add_device, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(final View cView) {
        // exit_login is the only view given a listener; onClick sends it to LinkIntent with
        // LINK_NEW_STEP1.
        cView.findViewById(R.id.exit_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_login) {
            LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP1);
        }
    }
}
