package com.daldaren.collect.mvi

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import kotlin.reflect.KProperty1

/**
 * Delegates to CollectViewState::collects; reads always reflect the given state instance.
 */
internal object CollectListRef : KProperty1<CollectViewState, List<SipSoltaVia>?> by CollectViewState::collects
