/*
 * Triggers the collect screen's swipe refresh each time the action is invoked.
 */
package com.daldaren.collect.mvi

import com.daldaren.basicres.widgets.SwipeRefreshView
import com.daldaren.collect.R

class CollectRefreshAction(private val activity: CollectListActvity) {
    suspend operator fun invoke() {
        // The view is looked up again on every call.
        activity.findViewById<SwipeRefreshView>(R.id.swipeRefreshView_collect).triggerRefresh()
    }
}
