package com.daldaren.yuntongxun.sdk.jsbridge

/**
 * One bridge added to MyeWebView: the JS interface name, its alias and the method names it offers.
 */
class JsBridgeBean(val bridgeName: String?, val alias: String?) {

    var methods: List<String> = ArrayList()
}
