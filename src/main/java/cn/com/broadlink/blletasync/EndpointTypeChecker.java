package cn.com.broadlink.blletasync;

/**
 * 家庭模块的类型是否为设备端点（1 普通设备、10 带 context 的红外设备），其他类型的模块不作为端点
 */
final class EndpointTypeChecker {

    static boolean isEndpoint(int type) {
        return type == 1 || type == 10;
    }
}
