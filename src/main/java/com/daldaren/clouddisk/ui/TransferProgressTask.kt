/*
 * Suspending wrapper that returns the activity's transfer progress, which may be null.
 */
package com.daldaren.clouddisk.ui

import com.daldaren.component.commonlib.db.room.entity.TransferProgress

internal suspend fun transferProgressTask(activity: NetDiskFileDetailActivity): TransferProgress? {
    return activity.transferProgress()
}
