/*
 * Wraps an object in a dynamic proxy for one interface that reaches the object only through a weak
 * reference, so the proxy does not keep it alive. newProxy gives each proxy a random UUID key and
 * stores the weak reference under that key in a static map. The handler looks the target up by
 * that key on every call.
 */
package com.baidu.duer.libcore.bridge;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.UUID;

/**
 * 实现接口对象的动态代理
 */
public class InterfaceProxy implements Serializable {


    /***
     * 返回代理对象
     * @param baseInterface 代理类的接口
     * @param target 需要代理的对象
     * @param <T> 代理类的接口类型
     * @return 返回 baseInterface 接口的实例
     */
    public static <T> T newProxy(Class<T> baseInterface, T target) {
        //每个代理一个键，字符串相同的两个实例也不会互相覆盖
        String generator = UUID.randomUUID().toString();
        // The handler holds only the key, not the target, so serializing or keeping the proxy
        // never pins the target in memory.
        MyHandle handle = new MyHandle(generator);
        Object robj = Proxy.newProxyInstance(target.getClass().getClassLoader(),
                new Class<?>[]{baseInterface}, handle);
        //保存需要代理的实例
        ProxyStore.callBack.put(generator, new WeakReference<Object>(target));
        return (T) robj;
    }

    private static class MyHandle implements InvocationHandler, Serializable {
        String generator;

        MyHandle(String generator) {
            this.generator = generator;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            // Methods declared by Object, such as toString, equals and hashCode, run on the
            // handler itself, so they still answer after the target is collected.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // 如果需要索引的实例被JVM移除，则返回空
            Object target = ProxyStore.callBack.get(generator).get();
            // Once the target has been garbage collected, every interface call returns null
            // instead of reaching it.
            if (target == null) {
                return null;
            }
            return method.invoke(target, args);
        }
    }

    /**
     * 实例索引类
     */
    private static class ProxyStore {
        /**
         * Keyed by the UUID from newProxy; MyHandle reads it on each call.
         */
        private static HashMap<String, WeakReference<Object>> callBack
                = new HashMap<String, WeakReference<Object>>();
    }


}
