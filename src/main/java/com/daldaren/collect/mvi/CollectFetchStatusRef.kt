package com.daldaren.collect.mvi

import com.daldaren.collect.common.bean.Status
import kotlin.reflect.KProperty1

/**
 * Delegates to CollectViewState::status, exposing it as a reusable named property reference.
 */
internal object CollectFetchStatusRef : KProperty1<CollectViewState, Status?> by CollectViewState::status
