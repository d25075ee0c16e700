package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * Image request from the page (pick one or many, preview a list from url) and the reply for a
 * taken picture (src to load it in the page, path on the device).
 */
class ImgBean {
    val single: Boolean? = null
    val urlList: List<String?>? = null
    val url: String? = null
    var src: String? = null
    var path: String? = null
}
