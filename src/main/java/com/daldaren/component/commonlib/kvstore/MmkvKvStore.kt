package com.daldaren.component.commonlib.kvstore

/** The config screens' name for the app's key-value store. */
typealias MmkvKvStore = app.kvstore.MmapKvStore
