package com.baidu.duer.smartmate.duerlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkWifiManager;
import com.baidu.speaker.SetUp;

import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;

/**
 * 测试共用：手机的系统与无线（由 Robolectric 扮演）。应用请求 Wi-Fi 网络（把 socket 绑定到 Wi-Fi）时给出网络；
 * 配网模式音箱的 GATT 服务
 */
public final class PhoneRadio {
    private volatile boolean on = true;

    public static PhoneRadio offerWifiNetworks(Context context) {
        final PhoneRadio radio = new PhoneRadio();
        final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        new Thread(() -> {
            while (radio.on) {
                try {
                    for (ConnectivityManager.NetworkCallback c : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                        c.onAvailable(ShadowNetwork.newInstance(1));
                    }
                    Thread.sleep(20);
                } catch (RuntimeException | InterruptedException ignored) {
                    // 集合正被修改，下次再看
                }
            }
        }).start();
        return radio;
    }

    public void off() {
        on = false;
    }

    /**
     * 音箱的 GATT 服务：手机写来的每条消息交给配网模式的音箱，它的应答作为通知发回，直到音箱收下 SSID；
     * 手机先得在特征值的通知配置描述符上打开通知，音箱才发通知
     */
    public static void answerOverGatt(BluetoothDevice speakerRadio, SetUp setUp) {
        BluetoothGatt gatt = shadowOf(speakerRadio).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(DuerlinkWifiManager.DUERLINK_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                DuerlinkWifiManager.DUERLINK_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(
                DuerlinkWifiManager.CLIENT_CHARACTERISTIC_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE);
        characteristic.addDescriptor(config);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals("notifications not enabled", BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());
        byte[] written = null;
        while (setUp.getSsid() == null) {
            byte[] request = characteristic.getValue();
            assertTrue("no request", request != null && request != written);
            written = request;
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, setUp.answer(request));
        }
    }
}
