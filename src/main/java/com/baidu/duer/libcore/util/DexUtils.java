package com.baidu.duer.libcore.util;

/**
 * 类的检查工具
 */
public final class DexUtils {

    /**
     * 判断clazz是否是实现了接口inter的类（接口本身不算）
     *
     * @param clazz 待判断的类
     * @param inter 接口
     */
    public static boolean isImplementInterface(Class clazz, Class inter) {
        return !clazz.isInterface() && inter.isAssignableFrom(clazz);
    }
}
