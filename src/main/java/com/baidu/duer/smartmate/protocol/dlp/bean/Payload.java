/*
 * Empty common supertype that several of the payload beans here extend.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

public class Payload {

}
