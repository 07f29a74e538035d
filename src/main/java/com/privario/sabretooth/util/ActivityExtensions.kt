package com.privario.sabretooth.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

/**
 * Calls the specified action just after having performed a lifecycle event for the activity.
 *
 * @param lifecycleEvent the event to wait for just after calling the action
 * @param action the action to be called.
 */
fun FragmentActivity.doJustAfter(lifecycleEvent: Lifecycle.Event, action: () -> Unit) {
    // Reads the activity's lifecycle once so every branch below registers on the same instance.
    val lifecycle: Lifecycle = lifecycle

    // Used as an expression with no else branch, so a new Lifecycle.Event constant would fail
    // compilation here rather than being silently ignored.
    when (lifecycleEvent) {
        Lifecycle.Event.ON_CREATE -> lifecycle.doJustAfterCreate(action)
        Lifecycle.Event.ON_START -> lifecycle.doJustAfterStart(action)
        Lifecycle.Event.ON_RESUME -> lifecycle.doJustAfterResume(action)
        Lifecycle.Event.ON_PAUSE -> lifecycle.doJustAfterPause(action)
        Lifecycle.Event.ON_STOP -> lifecycle.doJustAfterStop(action)
        Lifecycle.Event.ON_DESTROY -> lifecycle.doJustAfterDestroy(action)
        // ON_ANY hands off to the catch-all variant rather than to a single event.
        Lifecycle.Event.ON_ANY -> lifecycle.doJustAfterAny(action)
    }
}

/**
 * Calls the specified action just before having performed a lifecycle event for the activity.
 *
 * @param lifecycleEvent the event to wait for just before calling the action
 * @param action the action to be called.
 */
fun FragmentActivity.doJustBefore(lifecycleEvent: Lifecycle.Event, action: () -> Unit) {
    val lifecycle: Lifecycle = lifecycle

    // Mirrors doJustAfter one event at a time; keep both mappings in step when one changes.
    when (lifecycleEvent) {
        Lifecycle.Event.ON_CREATE -> lifecycle.doJustBeforeCreate(action)
        Lifecycle.Event.ON_START -> lifecycle.doJustBeforeStart(action)
        Lifecycle.Event.ON_RESUME -> lifecycle.doJustBeforeResume(action)
        Lifecycle.Event.ON_PAUSE -> lifecycle.doJustBeforePause(action)
        Lifecycle.Event.ON_STOP -> lifecycle.doJustBeforeStop(action)
        Lifecycle.Event.ON_DESTROY -> lifecycle.doJustBeforeDestroy(action)
        Lifecycle.Event.ON_ANY -> lifecycle.doJustBeforeAny(action)
    }
}
