package com.privario.spapi.util

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.Executors

/**
 * Hands values to the observers of [subject] on one thread of its own, named [name] and placed in
 * [threadGroup], so observers run in the order the values were notified and never on the caller's
 * (e.g. a Bluetooth binder) thread.
 */
class ThreadSpecificNotifier<T : Any>(
    private val threadGroup: ThreadGroup?,
    private val name: String,
    private val subject: Subject<T>
) {

    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(threadGroup, runnable, name).apply { isDaemon = true }
    }

    @Volatile
    private var lastValue: T? = (subject as? BehaviorSubject<T>)?.value

    /** The values, delivered on the notifier's thread. */
    val observable: Observable<T> = subject.hide()

    /** Records [value] at once and delivers it to the observers on the notifier's thread. */
    fun notify(value: T) {
        lastValue = value
        executor.execute { subject.onNext(value) }
    }

    /** The value last notified (or the subject's initial value), null if there is none. */
    fun value(): T? = lastValue
}
