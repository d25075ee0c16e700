/*
 * Deletes one circle cache row, by the id it receives, through the app-wide Room DAO.
 */
package com.daldaren.component.commonlib.utils

import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.http.AsyncTaskMgr

class DeleteCacheByIdCallback: AsyncTaskMgr.ConsumerCallback<String>(){
    override fun onReceived(id: String) {
        MyApplication.getApp().getRoomDatabase().circleCacheDao().deleteById(id)
    }
}
