/*
 * Finds devices on the local network and authorizes the one the user taps. Each onStart clears the
 * shared device list and starts LAN discovery, whose callback appends to it. onStop stops
 * discovery and any pairing in progress. A tap passes the device to DevicePairWrapper with the
 * app's OAuth type; on success the device is added to DemoApp and the host activity finishes.
 */
package com.baidu.network;

import android.view.View;
import android.widget.AdapterView;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.ListBaseFragment;
import com.baidu.duer.libcore.adapter.CommonAdapter;
import com.baidu.duer.libcore.adapter.ViewHolder;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.pair.DevicePairWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网设备发现并授权
 */
public class LanDiscoveryAndOauthFragment extends ListBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated and cleared in onDestroy; onStart and onStop check it for null.
     */
    private DuerlinkDiscoveryManager mDiscoveryManager = null;
    /**
     * Shared by the discovery listener, which appends to it, and the adapter, which displays it.
     */
    private List<DuerDevice> mDuerDeviceList = new ArrayList<>();
    private CommonAdapter<DuerDevice> mAdapter = null;

    private DevicePairWrapper pairWrapper = null;


    /**
     * Only onDiscovery acts; completion and failure are ignored, so a failed scan leaves the list
     * unchanged with no message.
     */
    private IDuerlinkLanDiscoveryListener mDiscoveryListener = new IDuerlinkLanDiscoveryListener() {
        @Override
        public void onDiscovery(DuerDevice duerDevice) {
            mDuerDeviceList.add(duerDevice);
            mAdapter.notifyDataSetChanged();
        }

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
                // Rows are labelled by device id.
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
        // The device comes from the list's adapter at the tapped position; a null entry only shows
        // a warning.
        final DuerDevice device = (DuerDevice) parent.getItemAtPosition(position);
        if (device == null) {
            ToastUtil.toastWarnning(getMActivity(), "device ==null");
            return;
        }

        // The bar is dismissed in both the success and error callbacks below.
        showProgressBar();
        // 对选中的设备进行授权
        IResponseCallback callback = new IResponseCallback() {

            @Override
            public void onSuccess() {
                dismissProgressBar();
                DemoApp.getInstance().addDuerDevice(device);
                ToastUtil.toastSuccess(getMActivity(), "帐号绑定成功");
                getMActivity().finish();
            }

            @Override
            public void onError(long statusCode, String msg) {
                dismissProgressBar();
                ToastUtil.toastWarnning(getMActivity(), "授权失败：" + msg);
            }
        };

        // A new wrapper is made per tap and replaces the old reference, so onStop stops only the
        // latest pairing.
        pairWrapper = new DevicePairWrapper();

        pairWrapper.startPair(getMActivity(), DemoApp.getInstance().getOauthType(), device, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins with an empty list, so devices found during an earlier visit are
        // dropped before discovery runs again.
        mDuerDeviceList.clear();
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
        if (pairWrapper != null) {
            pairWrapper.stopPair();
        }
    }
}
