/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.baidu.duer.smartmate.extension.bean.smarthome;

public class ApplianceList {
}
