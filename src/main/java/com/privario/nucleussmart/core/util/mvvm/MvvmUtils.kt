/*
 * Extension helpers that attach LiveData observers; Fragment variants bind to viewLifecycleOwner,
 * so observation ends when the fragment's view is destroyed. The non-null variants pass values
 * through NonNullObserver, which skips nulls.
 */
package com.privario.nucleussmart.core.util.mvvm

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

inline fun <T> Fragment.observe(liveData: LiveData<T>, observer: Observer<T>) =
    liveData.observe(viewLifecycleOwner, observer)

fun <T : Any> Fragment.observeNonNull(liveData: LiveData<T?>, onNewData: (T) -> Unit) =
    liveData.observeNonNull(viewLifecycleOwner, onNewData)

fun <T : Any> LiveData<T?>.observeNonNull(lifecycleOwner: LifecycleOwner, onNewData: (T) -> Unit) =
    observe(lifecycleOwner, NonNullObserver(onNewData))

/**
 * Meant for LiveData declared with a non-null type; NonNullObserver still skips any null that
 * reaches it.
 */
fun <T : Any> Fragment.observeUnwrapped(liveData: LiveData<T>, onNewData: (T) -> Unit) =
    liveData.observe(viewLifecycleOwner, NonNullObserver(onNewData))

fun <T : Any> LiveData<T>.observeUnwrapped(lifecycleOwner: LifecycleOwner, onNewData: (T) -> Unit) =
    observe(lifecycleOwner, NonNullObserver(onNewData))
