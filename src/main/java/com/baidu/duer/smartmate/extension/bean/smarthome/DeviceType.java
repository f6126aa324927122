/*
 * Device categories used to filter device list requests: ALL sends no type filter, and any other
 * value is sent by its constant name.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

public enum DeviceType {
    ALL,
    LIGHT,
    AIR_CONDITION,
    CURTAIN,
    SOCKET,
    SWITCH,
    CARWINDOW,
    CARDOOR,
    CARLIGHT,
    HUMIDIFIER,
    INDUCTION_COOKER,
    AIR_PURIFIE,
    WASHING_MACHINE,
    WATER_HEATER,
    GAS_STOVE,
    TV_SET,
    RANGE_HOOD,
    AIR_PURIFIER
}
