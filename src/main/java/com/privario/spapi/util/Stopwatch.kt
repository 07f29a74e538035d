package com.privario.spapi.util

import com.privario.spapi.transport.ble.util.AtomicDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * A simple observable based stop watch that will give the duration since the last [start] call.
 */
class Stopwatch(var period: Long = 100, private var unit: TimeUnit = TimeUnit.MILLISECONDS) {
    private var timerDisposable = AtomicDisposable()

    /**
     * The subject starts at 0 and replays the latest duration to each new subscriber.
     */
    private val durationSubject: BehaviorSubject<Long> = BehaviorSubject.createDefault(0L)

    /** The [Observable] that will report duration updates */
    val durationObservable: Observable<Long> = durationSubject

    /**
     * Reset the stop watch to 0.
     */
    @Synchronized
    fun reset() {
        timerDisposable.disposeAndClear()
        durationSubject.onNext(0L)
    }

    /**
     * Start the stop watch.
     */
    @Synchronized
    fun start() {
        // Disposing first makes a repeated start restart from zero and never leaves two timers
        // running.
        timerDisposable.disposeAndClear()
        timerDisposable.set(
            Observable.interval(period, unit)
                .subscribeOn(Schedulers.computation())
                .subscribe {
                    // The interval tick starts at 0 after one period, so with the default 100 ms
                    // the first emission is 0 and the fifth is 400, which lags real time by one
                    // period.
                    durationSubject.onNext(it * period)
                }
        )
    }

    /**
     * Stop the stop watch.
     */
    @Synchronized
    fun stop() {
        // Stop keeps the last reported duration, while reset pushes 0.
        timerDisposable.disposeAndClear()
    }
}
