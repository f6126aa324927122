/*
 * Adds nothing to BaseController beyond fixing its type parameter to RenderPayload.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

public class RenderController extends BaseController<RenderPayload> {
}
