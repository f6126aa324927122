/*
 * Holds the ordered list of bridge classes collected by the nested Builder. addModule appends each
 * class once, build wraps the builder, and getBridgeList reads the builder's list directly. The
 * configuration keeps the builder itself rather than a copy of its list, so classes added to the
 * builder after build still show up.
 */
package com.baidu.duer.libcore.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Module配置类
 */
public class ModuleConfiguration {

    private Builder builder;

    public ModuleConfiguration(Builder builder) {
        this.builder = builder;
    }

    /**
     * 对外提供的获取ModuleBridge类集合的方法
     *
     * @return 返回ModuleBridge类集合
     */
    public List<Class<?>> getBridgeList() {
        return getBuilder().getBridgeList();
    }

    /**
     * A configuration built with a null builder lazily creates an empty one, so getBridgeList
     * returns an empty list instead of failing.
     */
    private Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    /**
     * 构建类
     */
    public static class Builder {

        List<Class<?>> mBridgeList = new ArrayList<Class<?>>();

        /**
         * 保存ModuleBridge的子类
         *
         * @param moduleBridge ModuleBridge的子类
         * @return Builder类
         */
        public Builder addModule(Class<?> moduleBridge) {
            // Duplicates are detected with equals, so adding the same class twice keeps a single
            // entry at its first position.
            if (!mBridgeList.contains(moduleBridge)) {
                mBridgeList.add(moduleBridge);
            }
            return this;
        }

        /**
         * Returns the live list, so changes made by a caller also change what the configuration
         * reports.
         */
        public List<Class<?>> getBridgeList() {
            return mBridgeList;
        }

        public ModuleConfiguration build() {
            return new ModuleConfiguration(this);
        }

    }
}
