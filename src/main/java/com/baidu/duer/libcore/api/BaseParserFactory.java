/*
 * Produces BaseParser instances for a single type, a list type, or a preconfigured builder.
 */
package com.baidu.duer.libcore.api;

public interface BaseParserFactory {

    BaseParser buildBaseParser(Class target);

    BaseParser buildBaseListParser(Class target);

    BaseParser buildBaseParser(BaseParser.Builder builder);
}
