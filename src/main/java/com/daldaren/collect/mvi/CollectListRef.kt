package com.daldaren.collect.mvi

import app.cloud.config.state.CollectViewState
import kotlin.reflect.KProperty1

/**
 * Delegates to CollectViewState::collectList; reads always reflect the given state instance.
 */
internal object CollectListRef : KProperty1<CollectViewState, List<CollectItemData>> by CollectViewState::collectList
