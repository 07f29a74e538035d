package com.privario.sabretooth.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver

// One-shot lifecycle actions. Observers get CREATE, START and RESUME after the owner's own callback
// and PAUSE, STOP and DESTROY before it, so the "after" actions of the latter are posted to run
// once the owner's callback has returned. Each function adds its observer and returns it.

fun Lifecycle.doJustAfterCreate(action: () -> Unit) = doOnce(Event.ON_CREATE, action)
fun Lifecycle.doJustAfterStart(action: () -> Unit) = doOnce(Event.ON_START, action)
fun Lifecycle.doJustAfterResume(action: () -> Unit) = doOnce(Event.ON_RESUME, action)
fun Lifecycle.doJustAfterPause(action: () -> Unit) = doOnce(Event.ON_PAUSE, action, post = true)
fun Lifecycle.doJustAfterStop(action: () -> Unit) = doOnce(Event.ON_STOP, action, post = true)
fun Lifecycle.doJustAfterDestroy(action: () -> Unit) = doOnce(Event.ON_DESTROY, action, post = true)
fun Lifecycle.doJustAfterAny(action: () -> Unit) = doOnce(Event.ON_ANY, action)

fun Lifecycle.doJustBeforeCreate(action: () -> Unit) = doOnce(Event.ON_CREATE, action)
fun Lifecycle.doJustBeforeStart(action: () -> Unit) = doOnce(Event.ON_START, action)
fun Lifecycle.doJustBeforeResume(action: () -> Unit) = doOnce(Event.ON_RESUME, action)
fun Lifecycle.doJustBeforePause(action: () -> Unit) = doOnce(Event.ON_PAUSE, action)
fun Lifecycle.doJustBeforeStop(action: () -> Unit) = doOnce(Event.ON_STOP, action)
fun Lifecycle.doJustBeforeDestroy(action: () -> Unit) = doOnce(Event.ON_DESTROY, action)
fun Lifecycle.doJustBeforeAny(action: () -> Unit) = doOnce(Event.ON_ANY, action)

private fun Lifecycle.doOnce(event: Event, action: () -> Unit, post: Boolean = false): LifecycleObserver =
    object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, e: Event) {
            if (event != Event.ON_ANY && e != event) return
            removeObserver(this)
            if (post) Handler(Looper.getMainLooper()).post(action) else action()
        }
    }.also { addObserver(it) }
