/*
 * Publishes the first acknowledgeable alarm from each of the left and right connectors as one pair
 * stream, through a Subject that forwards every call to an inner BehaviorSubject. The seed means
 * late subscribers get the latest pair at once, and values pushed through onNext join the
 * connector-derived pairs in one stream.
 */
package com.privario.sabretooth.model

import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.rx.plusAssign
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class AcknowledgeableAlarmsObservable(
    private val connectors: SpapiConnectors
) : Subject<BiPair.Nullable<AcknowledgeableAlarm>>() {

    private val internalSubject: BehaviorSubject<BiPair.Nullable<AcknowledgeableAlarm>> =
        BehaviorSubject.createDefault(BiPair.Nullable())

    private val disposables = CompositeDisposable()

    init {
        // Only the first alarm of each side's list is kept, or null when that list is empty; the
        // subscription is held so that onComplete can dispose of it.
        disposables += Observable.combineLatest(
            connectors.left.observeAcknowledgeableAlarms(),
            connectors.right.observeAcknowledgeableAlarms(),
            BiFunction { left: List<AcknowledgeableAlarm>, right: List<AcknowledgeableAlarm> ->
                BiPair.Nullable(left.firstOrNull(), right.firstOrNull())
            }
        )
            .subscribe(internalSubject::onNext)
    }

    override fun getThrowable(): Throwable? = internalSubject.throwable

    /**
     * The default seed means a pair is present even before either connector emits.
     */
    val value get() = internalSubject.value!!

    override fun hasComplete(): Boolean = internalSubject.hasComplete()
    override fun hasObservers(): Boolean = internalSubject.hasObservers()
    override fun hasThrowable(): Boolean = internalSubject.hasThrowable()

    /**
     * Completes subscribers first, then disposes the connector subscription so no further pairs
     * arrive.
     */
    override fun onComplete() {
        internalSubject.onComplete()
        disposables.clear()
    }

    override fun onError(e: Throwable) {
        internalSubject.onError(e)
    }

    override fun onNext(alarms: BiPair.Nullable<AcknowledgeableAlarm>) {
        internalSubject.onNext(alarms)
    }

    override fun onSubscribe(d: Disposable) {
        internalSubject.onSubscribe(d)
    }

    override fun subscribeActual(observer: Observer<in BiPair.Nullable<AcknowledgeableAlarm>>) {
        internalSubject.subscribe(observer)
    }
}
