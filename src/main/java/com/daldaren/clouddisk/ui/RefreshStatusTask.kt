/*
 * Suspending wrapper that asks the activity to refresh its status views.
 */
package com.daldaren.clouddisk.ui

internal suspend fun refreshStatusTask(activity: NetDiskFileDetailActivity) {
    activity.refreshStatusUi()
}
