package com.daldaren.component.commonlib.httprequest

import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.db.room.entity.CircleData
import com.daldaren.component.commonlib.db.room.entity.WorkNews
import com.daldaren.component.commonlib.http.AsyncTaskMgr

/** Empties the local circle table; the value received is only the trigger. */
class DeleteAllCircleSubscriber : AsyncTaskMgr.ConsumerCallback<Int>() {
    override fun onReceived(data: Int) {
        MyApplication.getApp().roomDatabase.getCircleDao().deleteAll()
    }
}

/** Removes one circle from the local table by its id. */
class DeleteCircleSubscriber : AsyncTaskMgr.ConsumerCallback<String>() {
    override fun onReceived(circleId: String) {
        MyApplication.getApp().roomDatabase.getCircleDao().deleteById(circleId)
    }
}

/** Stores one work item in the local table (replacing an older copy). */
class UpdateWorkNewsSubscriber : AsyncTaskMgr.ConsumerCallback<WorkNews>() {
    override fun onReceived(workNews: WorkNews) {
        MyApplication.getApp().roomDatabase.getWorkNewsDao().insertNews(workNews)
    }
}

/** Stores one circle in the local table (replacing an older copy). */
class UpdateCircleDataSubscriber : AsyncTaskMgr.ConsumerCallback<CircleData>() {
    override fun onReceived(circleData: CircleData) {
        MyApplication.getApp().roomDatabase.getCircleDao().insertCircles(circleData)
    }
}

/** Stands in when a caller gives no notifier: the reply is not needed. */
class EmptyNotifyCallback : ProcessNotifyInterface {
    override fun onSuccess(content: String?) {}

    override fun onFailure(statusCode: Int) {}

    override fun onComplete(statusCode: Int, content: String?) {}
}
