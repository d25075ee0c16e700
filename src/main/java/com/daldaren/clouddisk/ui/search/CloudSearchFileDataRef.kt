/*
 * Names SipCall's fileData property as a reusable object that delegates every read.
 */
package com.daldaren.clouddisk.ui.search

import app.cloud.adapter.view.search.SipCall
import kotlin.reflect.KProperty1

internal object CloudSearchFileDataRef : KProperty1<SipCall, List<SearchRecord>> by SipCall::fileData
