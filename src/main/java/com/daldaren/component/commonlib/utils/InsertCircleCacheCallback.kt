package com.daldaren.component.commonlib.utils

import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.http.AsyncTaskMgr

/**
 * Stores one circle cache entry, running on the consumer callback rather than the caller's thread.
 */
class InsertCircleCacheCallback: AsyncTaskMgr.ConsumerCallback<CircleCache>() {


    override fun onReceived(circleCache: CircleCache) {
        val dao = MyApplication.getApp().getRoomDatabase().circleCacheDao()
        // Type 2 entries replace any earlier entry of the same type for this circle
        if (circleCache.type == 2) {
            dao.deleteByCircleIdAndType(circleCache.circle_id, circleCache.type)
        }
        // Insert runs after the delete so the new type 2 entry survives.
        dao.insert(circleCache)
    }
}
