/*
 * Applies a downloaded work news item to local data: on success the content is parsed into
 * WorkNews and passed to CircleOrWorkDataEM with the current account username.
 */
package com.daldaren.component.commonlib.pjsip

import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile

class TxtCircleCallback : ProcessNotifyInterface {
    override fun onFailure(statusCode: Int) {
        // Do nothing
    }

    override fun onSuccess(content: String) {
        // Content that fails to parse is dropped without any update.
        val newWorkNews: WorkNews = NWorkNews.parseWorkNews(content) ?: return

        // 更新数据
        CircleOrWorkDataEM.updateWorkData(
            newWorkNews,
            SipProfile.getCurrentAccountUsername()
        )
    }

    override fun onComplete(statusCode: Int, content: String?) {
        // Do nothing
    }
}
