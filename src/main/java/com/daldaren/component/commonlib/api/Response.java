package com.daldaren.component.commonlib.api;

/**
 * Reply of the SDK authentication request: {code, message, data: {productIp}}.
 */
public class Response extends HttpResponseBean<Data> {
}
