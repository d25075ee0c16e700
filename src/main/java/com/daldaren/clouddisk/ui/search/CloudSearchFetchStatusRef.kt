/*
 * Exposes SipCall's fetchStatus as a named object, and every read delegates to the given SipCall.
 */
package com.daldaren.clouddisk.ui.search

import app.cloud.adapter.view.search.SipCall
import kotlin.reflect.KProperty1

internal object CloudSearchFetchStatusRef : KProperty1<SipCall, FetchStatus<List<SearchRecord>>> by SipCall::fetchStatus
