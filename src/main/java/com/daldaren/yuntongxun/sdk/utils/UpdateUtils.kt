/*
 * Runs an update check for an Activity or Fragment through the shared singleton. doCheckUpdate
 * resolves the hosting Activity and stops when it is offline. It asks NightlyUpdater to check only
 * when the last check is older than CHECK_INTERVAL or the caller forces it, then runs any returned
 * popup on the main thread.
 */
package com.daldaren.yuntongxun.sdk.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util.AppLog
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 检测更新
class UpdateUtils private constructor() {
    private val THIS_FILE = "UpdateUtils"

    /**
     * @param lifecycleOwner
     * 在Activity or Fragment 类中调用检测方法
     *
     * @param forceUpdate
     * 是否强制检测更新，如果为true，就进行检测更新，否则，间隔一段时间自动检测更新
     */
    fun doCheckUpdate(lifecycleOwner: LifecycleOwner, forceUpdate: Boolean) {
        // The coroutine runs in the owner's lifecycleScope, so the work is cancelled when the
        // owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            val context = when (lifecycleOwner) {
                is FragmentActivity -> lifecycleOwner
                is Fragment -> lifecycleOwner.activity
                else -> null
            }
            if (context == null) {
                AppLog.e2(THIS_FILE, "context must be activity")
                return@launch
            }

            val info = ConnectivityManagerWrap(context).activeNetworkInfo2
            if (null == info || !info.isConnected) {
                return@launch
            }
            val updater = NightlyUpdater(context)
            val delta = System.currentTimeMillis() - NightlyUpdater.CHECK_INTERVAL
            // With no earlier check, lastCheck() is 0, so delta is positive and the check runs;
            // forceUpdate skips the interval test.
            if (delta > updater.lastCheck() || forceUpdate) {
                val pop = updater.check(forceUpdate)
                withContext(Dispatchers.Main) {
                    pop?.run()
                }
            }
        }
    }

    companion object {

        @Volatile
        private var singleton = UpdateUtils()

        @JvmStatic
        fun getSingleton() = singleton
    }

}
