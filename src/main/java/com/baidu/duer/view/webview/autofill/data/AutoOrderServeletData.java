/*
 * Declares an empty data class in the autofill data package.
 */
package com.baidu.duer.view.webview.autofill.data;

public class AutoOrderServeletData {
}
