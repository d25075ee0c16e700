/*
 * Suspending wrapper that returns the activity's own isExists result.
 */
package com.daldaren.clouddisk.ui

internal suspend fun isExistsTask(activity: NetDiskFileDetailActivity): Boolean {
    return activity.isExists()
}
