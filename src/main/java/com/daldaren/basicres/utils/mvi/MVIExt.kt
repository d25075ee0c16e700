@file:JvmName("MVIExtensions")

package com.daldaren.basicres.utils.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.reflect.KProperty1

// Kotlin extension forms of the MVIExtKt helpers, so view models can call them as extensions.

fun <T> MutableLiveData<T>.setState(reducer: T.() -> T) = MVIExtKt.setState(this, reducer)

fun <T> SingleLiveEvent<T>.setEvent(value: T) = MVIExtKt.setEvent(this, value)

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = MVIExtKt.asLiveData(this)

fun <T, A> LiveData<T>.observeState(
    lifecycleOwner: LifecycleOwner,
    prop1: KProperty1<T, A>,
    action: (A) -> Unit
) = MVIExtKt.observeState(this, lifecycleOwner, prop1, action)
