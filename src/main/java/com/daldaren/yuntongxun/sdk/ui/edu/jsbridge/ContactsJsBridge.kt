package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import androidx.fragment.app.FragmentActivity
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.selectContactsV2 as pickContactsV2
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.selectContactsV3 as pickContactsV3

/**
 * Contact selection for pages: V2 opens the native picker, V3 the organisation web page.
 * MyeBridge finds handlers by reflection, so the suspend extensions are exposed as members here.
 */
class ContactsJsBridge(
    internal val appCompatActivity: FragmentActivity,
    internal val eduWebFragment: EduWebFragment?,
) : MyeBridge() {

    fun selectContactsV2(parameters: String, callBack: ResultCallBack) {
        GlobalScope.launch(Dispatchers.Main) { pickContactsV2(parameters, callBack) }
    }

    fun selectContactsV3(parameters: String, callBack: ResultCallBack) {
        GlobalScope.launch(Dispatchers.Main) { pickContactsV3(parameters, callBack) }
    }
}
