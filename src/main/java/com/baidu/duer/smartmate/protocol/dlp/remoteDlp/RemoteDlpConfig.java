/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

/**
 * Only the implicit no-argument constructor exists.
 */
public class RemoteDlpConfig {}
