package com.daldaren.push.push

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.componentservice.PushService

/**
 * The push module's service: registers with the vendor push of the device (MsgPushManager picks
 * it) and reports the cached token again when the push settings change.
 */
@Route(path = "/push/pushService")
class PushServiceImpl : PushService {

    override fun init(context: Context?) {
    }

    override fun initPush() {
        MsgPushManager.instance.registerPush(MyApplication.getApp().getContext())
    }

    override fun refreshPushConfig() {
        MsgPushManager.instance.msgPushSetToken(false)
    }
}
