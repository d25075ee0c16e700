package com.daldaren.component.commonlib.pjsip

import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile

class TxtCircleCallback : ProcessNotifyInterface {
    override fun onFailure(arg0: Int) {
        // Do nothing
    }

    override fun onSuccess(arg0: String) {
        // Unparseable news JSON returns early, leaving stored work data untouched.
        val newWorkNews: WorkNews = NWorkNews.parseWorkNews(arg0) ?: return

        // 更新数据
        CircleOrWorkDataEM.updateWorkData(
            newWorkNews,
            SipProfile.getCurrentAccountUsername()
        )
    }

    override fun onComplete(arg0: Int, arg1: String?) {
        // Do nothing
    }
}
