package com.baidu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import baidu.com.matedemo.R;

import com.baidu.base.ListBaseFragment;
import com.baidu.dlp.SpeakerDemo;
import com.baidu.dlp.SpeechAndCardDemo;
import com.baidu.dlp.TTSInfoDemo;
import com.baidu.dlp.TestDemo;
import com.baidu.dlp.ThirdPartyDemo;
import com.baidu.dlp.TvDemo;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前设备（DemoApp.getCurreDuerDevice）的功能演示列表。
 * 各演示页面只注册监听，因此打开前先确保设备已连接
 */
public class SinglePageFragment extends ListBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * 等待设备在云端上线的时间
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private static final int[] DEMO_NAMES = {
            R.string.demo_speaker,
            R.string.demo_speech_card,
            R.string.demo_tts_info,
            R.string.demo_test,
            R.string.demo_third_party,
            R.string.demo_tv
    };
    private static final Class<?>[] DEMO_FRAGMENTS = {
            SpeakerDemo.class,
            SpeechAndCardDemo.class,
            TTSInfoDemo.class,
            TestDemo.class,
            ThirdPartyDemo.class,
            TvDemo.class
    };

    private DuerDevice connectingDevice = null;
    private IConnectionListener connectionListener = null;

    @Override
    public void onViewCreated(View view) {
        List<String> names = new ArrayList<>();
        for (int name : DEMO_NAMES) {
            names.add(getString(name));
        }
        setAdapter(new ArrayAdapter<>(getMActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        DuerDevice device = DemoApp.getInstance().getCurreDuerDevice();
        if (device == null) {
            ToastUtil.toastWarnning(getMActivity(), getString(R.string.demo_no_device));
            return;
        }
        if (device.isConnected()) {
            openDemo(position);
            return;
        }
        connect(device, position);
    }

    /**
     * 连接设备，连接成功后打开第position个演示
     */
    private void connect(final DuerDevice device, final int position) {
        cancelConnect();
        showProgressBar();
        connectingDevice = device;
        connectionListener = new IConnectionListener() {
            @Override
            public void onConnected() {
                onConnectResult(this, position, true);
            }

            @Override
            public void onLocalConnected() {
                onConnectResult(this, position, true);
            }

            @Override
            public void onConnectionFailed() {
                onConnectResult(this, position, false);
            }

            @Override
            public void onDisconnected() {
                // 连接过程中的断开由SDK重连，最终结果以onConnectionFailed为准
            }
        };
        ConsoleLogger.printInfo(SinglePageFragment.class, "connect " + device.getDeviceId());
        device.connect(getMActivity().getApplicationContext(), connectionListener, CONNECT_TIMEOUT);
    }

    private void onConnectResult(IConnectionListener listener, int position, boolean connected) {
        if (listener != connectionListener) {
            // 已取消或已处理过的连接
            return;
        }
        cancelConnect();
        if (!isAdded()) {
            return;
        }
        dismissProgressBar();
        if (connected) {
            openDemo(position);
        } else {
            ToastUtil.toastWarnning(getMActivity(), getString(R.string.demo_connect_failed));
        }
    }

    /**
     * 不再等待连接结果（不断开设备）
     */
    private void cancelConnect() {
        if (connectingDevice != null && connectionListener != null) {
            connectingDevice.unregisterConnectionListener(connectionListener);
        }
        connectingDevice = null;
        connectionListener = null;
    }

    private void openDemo(int position) {
        DemoIntent.intentToFragment(getMActivity(), getString(DEMO_NAMES[position]), DEMO_FRAGMENTS[position]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelConnect();
    }
}
