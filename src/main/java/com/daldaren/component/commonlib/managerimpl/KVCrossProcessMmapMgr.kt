package com.daldaren.component.commonlib.managerimpl

/** The session's name for the app's key-value store. */
typealias KVCrossProcessMmapMgr = app.kvstore.MmapKvStore
