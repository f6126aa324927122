/*
 * Shows devices found by LAN discovery and opens the main screen for the one the user taps.
 * onViewCreated creates the discovery manager and an adapter bound to a shared device list.
 * onStart empties that list and starts discovery, and the listener appends each reported device
 * and refreshes the list. onStop stops discovery, and a tap stores the chosen device app-wide
 * before navigating.
 */
package com.baidu.network;

import android.view.View;
import android.widget.AdapterView;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.DemoIntent;
import com.baidu.base.ListBaseFragment;
import com.baidu.duer.libcore.adapter.CommonAdapter;
import com.baidu.duer.libcore.adapter.ViewHolder;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网设备发现列表
 */
public class LanDiscoveryFragment extends ListBaseFragment implements AdapterView.OnItemClickListener {


    private DuerlinkDiscoveryManager mDiscoveryManager = null;
    /**
     * The adapter renders this same list instance, so changes to it show only after
     * notifyDataSetChanged.
     */
    private List<DuerDevice> mDuerDeviceList = new ArrayList<>();
    private CommonAdapter<DuerDevice> mAdapter = null;



    private IDuerlinkLanDiscoveryListener mDiscoveryListener = new IDuerlinkLanDiscoveryListener() {
        @Override
        public void onDiscovery(DuerDevice duerDevice) {
            // Devices are appended in arrival order with no duplicate check, so a device reported
            // twice is listed twice.
            mDuerDeviceList.add(duerDevice);
            mAdapter.notifyDataSetChanged();
        }

        // Completion and failure are ignored; the list keeps whatever was already reported.
        @Override
        public void onDiscoveryComplete(List<DuerDevice> allDuerDevice) {

        }

        @Override
        public void onDiscoveryFail(DuerlinkError duerlinkError) {

        }
    };

    @Override
    public void onViewCreated(View view) {
        mDiscoveryManager = new DuerlinkDiscoveryManager(getMActivity());
        mAdapter = new CommonAdapter<DuerDevice>(getMActivity(), R.layout.item_function, mDuerDeviceList) {
            @Override
            protected void convert(ViewHolder holder, DuerDevice duerDevice, int position) {
                // Each row shows only the device ID.
                holder.setText(R.id.text_view, duerDevice.getDeviceId());
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDiscoveryManager = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // jump to main fragment
        DuerDevice device = (DuerDevice) parent.getItemAtPosition(position);
        // The tapped device is stored before navigation.
        DemoApp.getInstance().setCurrentDevice(device);
        DemoIntent.intentToMainFragment(getMActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first makes each start show only devices reported in the new discovery run.
        mDuerDeviceList.clear();
        // The manager is null after onDestroy, so discovery starts and stops only while it exists.
        if (mDiscoveryManager != null) {
            mDiscoveryManager.startLanDiscovery(mDiscoveryListener);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDiscoveryManager != null) {
            mDiscoveryManager.stopLanDiscovery();
        }
    }
}
