package com.renmelio.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理：当前账号的设备列表、当前设备、设备信息页选中的设备；最近使用的设备 id 存在 SharedPreferences 里
 */
public class DevManager {
    private static final String PREFS_NAME = "dev_manager";
    private static final String KEY_LAST_DEVICE_ID = "last_device_id";

    private static DevManager instance;

    /** 是否需要重新获取设备列表；开始为 true，MainActivity.onResume 据此在启动时取一次 */
    private boolean reqUpdate = true;
    private MDuerDevice curDevice;
    private MDuerDevice selectDevice;
    private List<MDuerDevice> mDuerDeviceList = new ArrayList<>();

    private DevManager() {
    }

    public static synchronized DevManager getInstance() {
        if (instance == null) {
            instance = new DevManager();
        }
        return instance;
    }

    public boolean isReqUpdate() {
        return reqUpdate;
    }

    public void setReqUpdate(boolean reqUpdate) {
        this.reqUpdate = reqUpdate;
    }

    public MDuerDevice getCurDevice() {
        return curDevice;
    }

    public void setCurDevice(MDuerDevice curDevice) {
        this.curDevice = curDevice;
    }

    /**
     * 当前设备的 DuerDevice，没有当前设备时为 null
     */
    public DuerDevice getDuerDevice() {
        return curDevice != null ? curDevice.getDuerDevice() : null;
    }

    public MDuerDevice getSelectDevice() {
        return selectDevice;
    }

    public void setSelectDevice(MDuerDevice selectDevice) {
        this.selectDevice = selectDevice;
    }

    public List<MDuerDevice> getmDuerDeviceList() {
        return mDuerDeviceList;
    }

    public void setmDuerDeviceList(List<MDuerDevice> mDuerDeviceList) {
        this.mDuerDeviceList = mDuerDeviceList;
    }

    /**
     * 最近使用的设备 id，没有时为 null
     */
    public String getLastDeviceId(Context context) {
        return prefs(context).getString(KEY_LAST_DEVICE_ID, null);
    }

    public void setLastDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_LAST_DEVICE_ID, deviceId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
