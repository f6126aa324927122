/*
 * Keeps a process-wide registry of ModuleBridge instances keyed by the name each returns from
 * build(), and routes navigation requests to them. Bridges enter the registry from a
 * ModuleConfiguration through init or from a package scan through findAllModuleBridge, and both
 * paths instantiate the class through register. intentTo looks up the bridge named in a
 * ModuleBundler and asks it to build an Intent. It then picks an activity, service or broadcast
 * IntentStack by the bundler's type and hands the intent to it. Bridges must be registered before
 * intentTo is called, or the lookup fails and is only logged.
 */
package com.baidu.duer.libcore.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.baidu.duer.libcore.bridge.intent.ActivityIntentStack;
import com.baidu.duer.libcore.bridge.intent.BroadCastIntentStack;
import com.baidu.duer.libcore.bridge.intent.IntentStack;
import com.baidu.duer.libcore.bridge.intent.ServiceIntentStack;
import com.baidu.duer.libcore.bridge.inter.BroadcastModuleBridge;
import com.baidu.duer.libcore.bridge.inter.ModuleBridge;
import com.baidu.duer.libcore.bridge.inter.ServiceModuleBridge;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.libcore.util.ClassUtil;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.DexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ModuleBridge管理类
 * 收集、查询、删除ModuleBridge
 * 跨module发送消息
 * 查找某一个模块
 */
public class ModuleBridgeManager {
    /**
     * The first bridge registered under a name wins, and later bridges with the same name are
     * dropped.
     */
    private Map<String, ModuleBridge> mBridgeMap = new HashMap<String, ModuleBridge>();
    private ModuleConfiguration mConfiguration;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ModuleBridgeManager mBridgeManager;

    /**
     * 单例模式，通过getInstance()来返回自己对象
     */
    private ModuleBridgeManager() {
    }

    public static ModuleBridgeManager getInstance() {
        if (mBridgeManager == null) {
            // The outer check skips locking once the instance exists. The inner check under the
            // class lock stops two threads that both saw null from creating two instances.
            synchronized (ModuleBridgeManager.class) {
                if (mBridgeManager == null) {
                    mBridgeManager = new ModuleBridgeManager();
                }
            }
        }
        return mBridgeManager;
    }

    /**
     * 对其初始化，装载所有的bridge
     *
     * @param configuration 所有bridge集合类
     */
    public void init(ModuleConfiguration configuration) {
        if (configuration == null) {
            // An Error rather than an exception is thrown, so ordinary catch (Exception) blocks do
            // not hide a missing configuration.
            throw new Error("ModuleConfiguration is empty");
        }
        this.mConfiguration = configuration;
        //将每一个模块加入到map中
        for (Class clazz : mConfiguration.getBridgeList()) {
            // Calling init again keeps earlier entries, because register never overwrites a name.
            register(clazz);
        }

    }

    /**
     * 注册bridge
     *
     * @param moduleClass 某个具体模块的class
     */
    private void register(Class<?> moduleClass) {

        try {
            // Needs an accessible no-argument constructor. On InstantiationException or
            // IllegalAccessException the trace is printed and only this class is skipped.
            Object obj = moduleClass.newInstance();
            if (!(obj instanceof ModuleBridge)) {
                // Thrown as an Error, so it escapes the catch clauses below and stops the caller's
                // loop.
                throw new Error("moduleClass type is not instanceof ModuleBridge");
            }
            ModuleBridge bridge = (ModuleBridge) obj;
            // The bridge supplies its own registry key; a null or empty name means the bridge is
            // silently not registered.
            String name = bridge.build();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (!mBridgeMap.containsKey(name)) {
                mBridgeMap.put(name, bridge);
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转到某个module中
     * 传递参数以bundler为中介
     *
     * @param bundler 组装跳转相关的信息
     */
    public void intentTo(ModuleBundler bundler) {
        if (bundler == null) {
            return;
        }
        // A null bundler returns silently. Each later check logs an error and returns without
        // navigating, and nothing is reported to the caller.
        String name = bundler.getName();
        if (TextUtils.isEmpty(name)) {
            ConsoleLogger.printErrorInfo(ModuleBridgeManager.class, "intentTo   param name is empty");
            return;
        }
        ModuleBridge bridge = find(name);
        if (bridge == null) {
            ConsoleLogger.printErrorInfo(ModuleBridgeManager.class, "intentTo  the name with module can not find!!!");
            return;
        }
        if (TextUtils.isEmpty(bundler.getTargetKey())) {
            ConsoleLogger.printErrorInfo(ModuleBridgeManager.class, "intentTo  targetKey is empty!!!!");
            return;
        }
        Context context = bundler.getSourceContext();
        if (context == null) {
            ConsoleLogger.printErrorInfo(ModuleBridgeManager.class, "intentTo  source Context is empty!!!!");
            return;
        }
        // The bridge maps targetKey to a concrete Intent, carrying the bundler's Bundle.
        Intent intent = bridge.buildIntent(context, bundler.getTargetKey(), bundler.getBundle());
        if (intent == null) {
            ConsoleLogger.printErrorInfo(ModuleBridgeManager.class, "intentTo  can not find intent!!!!");
            return;
        }
        IntentStack stack = null;
        // For service and broadcast, the connection, or the receiver and action, are attached only
        // when the bridge implements the matching sub-interface. Otherwise the stack is used
        // without them.
        switch (bundler.getType()) {
            case activity:
                stack = new ActivityIntentStack();
                break;
            case service:
                stack = new ServiceIntentStack();
                if (bridge instanceof ServiceModuleBridge) {
                    ServiceConnection serviceCon = ((ServiceModuleBridge) bridge).getServiceConnection(bundler.getTargetKey());
                    ((ServiceIntentStack) stack).setServiceConnection(serviceCon);
                }

                break;
            case broadcast:
                stack = new BroadCastIntentStack();
                if (bridge instanceof BroadcastModuleBridge) {
                    BroadcastModuleBridge broadcastModuleBridge = ((BroadcastModuleBridge) bridge);
                    BroadcastReceiver broadcastReceiver = broadcastModuleBridge.getBroadcastReceiver(bundler.getTargetKey());

                    ((BroadCastIntentStack) stack).setBroadcastReceiver(broadcastReceiver);
                    ((BroadCastIntentStack) stack).setAction(broadcastModuleBridge.getBroadCastAction(bundler.getTargetKey()));
                }
                break;
        }
        // stack stays null only for a type with no case above; then nothing is sent.
        if (stack != null) {
            stack.intentTo(intent, bundler);
        }
    }

    /**
     * 找到某个对应的module桥
     *
     * @param name moduleBridge的建
     * @return 对应的ModuleBridge，找不到时返回null
     */
    private ModuleBridge find(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Unknown names are logged here and return null, which intentTo logs again.
        if (!mBridgeMap.containsKey(name)) {
            ConsoleLogger.printErrorInfo(ModuleBridgeManager.class, "can not find this module   ");
            return null;
        }
        return mBridgeMap.get(name);
    }


    /***
     * 查找所有包名为packageName下的所有实现ModuleBridge的类
     * @param applicationContext 获取dex中的所有类
     * @param packageName 指定的包名
     */
    public void findAllModuleBridge(Context applicationContext, String packageName) {


        // An empty package name ends the scan with a verbose log, not an error.
        if (TextUtils.isEmpty(packageName)) {
            ConsoleLogger.printVerboseInfo(ModuleBridgeManager.class, "packageName is empty!!!");
            return;
        }

        // Each class that ClassUtil returns is passed through judgeModuleBridge. That method
        // rechecks the interface with DexUtils, so only classes passing both checks reach
        // register.
        for (Class clazz : ClassUtil.getAllClassByInterface(ModuleBridge.class, packageName)) {
            ConsoleLogger.printVerboseInfo(ModuleBridgeManager.class, "class which implement ModuleBride is " + String.valueOf(clazz));
            judgeModuleBridge(clazz);
        }
    }

    /***
     * 判断某个类是否是ModuelBridge的子类，是则注册
     * @param clazz 待判断的类
     */
    private void judgeModuleBridge(Class clazz) {
        if (clazz == null) {
            return;
        }
        if (DexUtils.isImplementInterface(clazz, ModuleBridge.class)) {
            ConsoleLogger.printVerboseInfo(ModuleBridgeManager.class, " " + String.valueOf(clazz));
            // Names already registered, for example through init, are kept, so a scan never
            // replaces a configured bridge.
            register(clazz);
        }
    }
}
