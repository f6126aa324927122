/*
 * Builds each parser directly through a BaseParser constructor with no caching, so every call
 * returns a new instance.
 */
package com.baidu.duer.libcore.api;

public class BaseParserFactoryImpl implements BaseParserFactory {

    public BaseParser buildBaseParser(Class target) {
        return new BaseParser(target);
    }

    public BaseParser buildBaseListParser(Class target) {
        // The list variant differs only by passing Builder.Type.list to the constructor.
        return new BaseParser(target, BaseParser.Builder.Type.list);
    }

    public BaseParser buildBaseParser(BaseParser.Builder builder) {
        return new BaseParser(builder);
    }
}
