package com.daldaren.collect.mvi

import app.cloud.config.state.CollectViewState
import com.daldaren.collect.common.bean.Status
import kotlin.reflect.KProperty1

/**
 * Delegates to CollectViewState::fetchStatus, exposing it as a reusable named property reference.
 */
internal object CollectFetchStatusRef : KProperty1<CollectViewState, Status> by CollectViewState::fetchStatus
