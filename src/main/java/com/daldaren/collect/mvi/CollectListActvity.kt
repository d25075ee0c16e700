package com.daldaren.collect.mvi

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity

/**
 * The MVI collect list screen; only CollectRefreshAction names it, looking up its
 * swipeRefreshView_collect. The running list is MyCollectActivity.
 */
abstract class CollectListActvity : BasicToolBarAppComapctActivity()
