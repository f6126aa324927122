package com.baidu.duer.smartmate.proxy.controller;

/**
 * 单个设备的控制器集合，命令发往 deviceId 对应的设备
 */
public class ControllerManager {
    private String deviceId;
    private AuthenticationController authenticationController = new AuthenticationController();

    public ControllerManager(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 校验设备上登录的用户
     */
    public void verifyUser(String userId) {
        authenticationController.verifyUser2(deviceId, userId, null);
    }
}
