package com.privario.sabretooth

import android.os.Looper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.observers.BaseTestConsumer
import org.robolectric.Shadows.shadowOf

/**
 * Waits for a result while running the main looper, for work that calls back on the main thread
 * (the test runs on it).
 */
fun <C : BaseTestConsumer<*, C>> C.awaitIdling(done: C.() -> Boolean = { completions() > 0 || valueCount() > 0 }): C {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && errorCount() == 0) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertNoErrors()
    return this
}

fun <T> Single<T>.awaitIdling(): T = test().awaitIdling().values().single()
fun <T> Maybe<T>.awaitIdling(): T? = test().awaitIdling().values().singleOrNull()
fun Completable.awaitIdling() { test().awaitIdling() }

/** Waits until [check] holds, running the main looper meanwhile. */
fun eventually(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
