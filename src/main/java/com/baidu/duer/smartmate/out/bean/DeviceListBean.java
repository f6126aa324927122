package com.baidu.duer.smartmate.out.bean;

import java.util.List;

/**
 * 设备列表
 */
public class DeviceListBean {

    private List<DeviceBean> list;

    public List<DeviceBean> getList() {
        return list;
    }
}
