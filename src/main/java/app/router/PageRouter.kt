package app.router

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Opens a native page of the config (a NATIVE menu) by its route.
 */
object PageRouter {

    @JvmStatic
    fun navigate(route: String?, title: String?) {
        if (route.isNullOrEmpty()) {
            return
        }
        ARouter.getInstance().build(route)
            .withString("key_title", title)
            .navigation()
    }
}
