/*
 * Inherits all behaviour from the base parser factory and adds no members.
 */
package com.baidu.duer.smartmate.user.data;

import com.baidu.duer.libcore.api.BaseParserFactoryImpl;

public class UserParserFactoryImpl extends BaseParserFactoryImpl {
}
