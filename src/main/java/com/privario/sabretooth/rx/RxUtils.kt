/*
 * Extension helpers for RxJava 2 types that pair and merge sources, bind streams to subjects and
 * Android lifecycles, move work onto the io and main schedulers, and wrap subscriptions in
 * connector connect and disconnect calls. Most helpers are stateless one-liners; the only module
 * state is the timeout constant and the two comparers used by the ApplicationState filters. The
 * disconnection recovery helpers work together: on error, doOnDisconnectErrorResumeNext calls
 * awaitDisconnection, which watches the connector's sync state and either lets the fallback run or
 * rethrows the first error.
 */
package com.privario.sabretooth.rx

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.isCharging
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.System
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BiPredicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * How long awaitDisconnection waits for an unsynced state before failing with the error it was
 * given.
 */
@VisibleForTesting
const val DISCONNECTION_TIMEOUT_MILLIS = 500L

/**
 * Returns true when both states share isForeground, which distinctUntilChanged treats as
 * "unchanged" and so drops the later state.
 */
private val foregroundChanged = BiPredicate<ApplicationState, ApplicationState> { previous, next ->
    previous.isForeground == next.isForeground
}

/**
 * Compares the objects returned by get(), so two states whose topActivity is null or returns null
 * count as unchanged.
 */
private val topActivityChanged = BiPredicate<ApplicationState, ApplicationState> { previous, next ->
    previous.topActivity?.get() == next.topActivity?.get()
}

// Zips both sides, emitting nulls for empty sides and failing with all collected errors.
@JvmName("MaybeSourceZipSingle")
fun <T: Any, O: Maybe<out T>> BiPair<O>.zipSingle(): Single<BiPair.Nullable<T>> =
        Observable.zip<Notification<out T>, Notification<out T>, BiPair.Nullable<T>>(
                left.toObservable().materialize(), right.toObservable().materialize(), BiFunction { a, b ->
            listOfNotNull(a.error, b.error).takeIf { it.isNotEmpty() }?.let { errors ->
                throw CompositeException(errors)
            }
            // Each materialized Maybe gives a value or a terminal notification first, so the first
            // zipped pair is already the answer: left succeeding with 5 and right empty gives
            // Nullable(5, null). If both are empty, the two OnComplete notifications give
            // Nullable(null, null).
            BiPair.Nullable(a.value, b.value)
        }).first(BiPair.Nullable())

/**
 * Unlike the Maybe form, this fails with whichever side fails first, not with a
 * CompositeException.
 */
@JvmName("SingleSourceZipSingle")
fun <T: Any, O: SingleSource<out T>> BiPair<O>.zipSingle(): Single<BiPair<T>> =
        Single.zip(left, right, BiFunction<T, T, BiPair<T>> { left, right -> BiPair(left, right) })

// The zips above in the plain-call forms that their callers use.
@JvmName("maybeSourceZipSingleFor")
fun <T: Any, O: Maybe<out T>> MaybeSourceZipSingle(pair: BiPair<O>): Single<BiPair.Nullable<T>> = pair.zipSingle()

@JvmName("singleSourceZipSingleFor")
fun <T: Any, O: SingleSource<out T>> zipSingle(pair: BiPair<O>): Single<BiPair<T>> = pair.zipSingle()

// Resolves once the connector reports it is no longer synced; otherwise fails with the source error.
private fun SpapiConnector.awaitDisconnection(sourceThrowable: Throwable): Single<SyncState> {
    // After the timeout the original error is emitted. If syncState ends with no unsynced item,
    // the failure is NoSuchElementException instead. Either way the logged throwable is the
    // original one.
    return syncState
            .filter { !it.isSynced }
            .firstOrError()
            .timeout(DISCONNECTION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS, Single.error(sourceThrowable))
            .doOnError { SLog.e("Error was not caused by disconnection", sourceThrowable) }
}

/**
 * Only items reach the subject; errors and completion are not forwarded, and nothing is pushed
 * unless the returned stream is subscribed.
 */
fun <T : Any> Observable<T>.bindTo(subject: Subject<T>):
        Observable<T> = doOnNext { subject.onNext(it) }

fun <T : Any> Single<T>.bindTo(subject: Subject<T>):
        Single<T> = doOnSuccess { subject.onNext(it) }

/**
 * Emits nothing until the owner first becomes active. Each reactivation resubscribes to the source
 * from scratch.
 */
fun <T> Observable<T>.bindToLifecycleOwner(lifecycleOwner: LifecycleOwner):
        Observable<T> {

    // A BehaviorSubject so that switchMap sees the current activity state even if it changed
    // before subscription.
    val activeState = BehaviorSubject.create<Boolean>()

    // The empty observer exists only so that LiveData calls onActive and onInactive as the owner
    // moves in and out of the started state. observe must be called on the main thread.
    object : LiveData<Unit>() {
        override fun onActive() {
            super.onActive()
            activeState.onNext(true)
        }
        override fun onInactive() {
            super.onInactive()
            activeState.onNext(false)
        }
    }.observe(lifecycleOwner, Observer {})

    // Switching to empty on inactivity disposes the running subscription to the source.
    return activeState.switchMap {
        if (!it) Observable.empty() else this
    }
}

/**
 * onFinalise runs once after success, empty completion, error or disposal.
 */
fun <T> Maybe<T>.bracket(onSubscribe: () -> Unit, onFinalise: () -> Unit):
        Maybe<T> = doOnSubscribe { onSubscribe() }
        .doFinally { onFinalise() }

fun <T> Single<T>.bracket(onSubscribe: () -> Unit, onFinalise: () -> Unit): Single<T> =
        doOnSubscribe { onSubscribe() }.doFinally { onFinalise() }

/**
 * Emits nothing until both sides have emitted, then one pair for every later item from either
 * side.
 */
fun <T : Any, O: ObservableSource<T>> BiPair<O>.combineLatest(): Observable<BiPair<T>> =
        Observable.combineLatest(left, right, BiFunction<T, T, BiPair<T>> { left, right -> BiPair(left, right) })

/**
 * cache means the callable runs at most once, on the first subscription; later subscribers get the
 * same value or error.
 */
fun <T> createSingleOnIo(callable: () -> T): Single<T> =
        Single.fromCallable { callable() }.subscribeOn(Schedulers.io()).cache()

fun Observable<PhoneBatteryState>.distinctIsChargingChanged(): Observable<PhoneBatteryState> =
        distinctUntilChanged { previous, next ->
            previous.batteryStatus.isCharging == next.batteryStatus.isCharging
        }

fun Observable<SyncState>.distinctIsSyncedChanged(): Observable<SyncState> =
        distinctUntilChanged { previous, next -> previous.isSynced == next.isSynced }

/**
 * Only the runtime classes are compared, so a new pair holding values of the same classes as the
 * previous pair is dropped even if its contents differ.
 */
fun <T : Any> Observable<BiPair<T>>.distinctTypeChanged(): Observable<BiPair<T>> =
        distinctUntilChanged { previous, next ->
            previous.left.javaClass == next.left.javaClass &&
                    previous.right.javaClass == next.right.javaClass
        }

fun Observable<ApplicationState>.distinctUntilForegroundChanged(): Observable<ApplicationState> =
        distinctUntilChanged(foregroundChanged)

fun Observable<ApplicationState>.distinctUntilTopActivityChanged(): Observable<ApplicationState> =
        distinctUntilChanged(topActivityChanged)

/**
 * The same Completable is subscribed once per locus, each in parallel on the io scheduler through
 * the CompletableSource merge, and all failures are collected. An empty loci list completes.
 */
fun Completable.doOnDisconnectErrorResumeNext(
        serviceConnected: BaseSpapiConnected<*, *>, loci: List<Locus>, onDisconnected: () -> Completable): Completable =
        serviceConnected.spapiConnected(serviceConnected.service)
                .flatMapCompletable { service ->
                    loci.map { locus ->
                        doOnDisconnectErrorResumeNext(service.connectors[locus], onDisconnected)
                    }.merge()
                }

/**
 * Any error is treated as a disconnection only if the connector reports an unsynced state within
 * the timeout; then onDisconnected() replaces the error, otherwise the original error is emitted.
 */
fun Completable.doOnDisconnectErrorResumeNext(
        connector: SpapiConnector, onDisconnected: () -> Completable): Completable =
        onErrorResumeNext { throwable -> connector.awaitDisconnection(throwable).flatMapCompletable { onDisconnected() } }

/**
 * No error handler is passed, so an error from the source goes to RxJava's global error handler.
 */
inline fun <T> Observable<T>.doOnceWhen(crossinline condition: (T) -> Boolean, crossinline action: () -> Unit): Disposable =
        filter { condition(it) }.take(1).subscribe { action() }

/**
 * Both false and an empty source give an empty Maybe.
 */
fun Maybe<Boolean>.emitIfTrue(): Maybe<Unit> =
        flatMap { isEmitTrue -> if (isEmitTrue) Maybe.just(Unit) else Maybe.empty() }

/**
 * c runs after both success and failure of this Completable, and the original error is re-emitted
 * only after c completes. If this fails with A and c fails with B, the result fails with B, which
 * is logged.
 */
fun Completable.finally(c: Completable): Completable {
    return this
            .materialize<Nothing>()
            .flatMapCompletable { notification ->
                c.doOnError { SLog.e("Async finally action failed", it) }.andThen(
                        if (notification.isOnError) Completable.error(notification.error) else Completable.complete()
                )
            }
}

/**
 * Fails with NoSuchElementException if the source completes with no matching item.
 */
inline fun <T> ObservableSource<T>.firstOrError(crossinline predicate: (T) -> Boolean): Single<T> =
        Observable.wrap(this).filter { predicate(it) }.firstOrError()

/**
 * The mapper is called twice for each item that passes.
 */
inline fun <R, T> Observable<T>.mapNotNull(crossinline mapper: (T) -> R): Observable<R> =
        filter { mapper(it) != null }.map { mapper(it) }

@JvmName("maybeMerge")
inline fun <P, reified T: MaybeSource<P>> Iterable<T>.merge(scheduler: Scheduler = Schedulers.io()): Flowable<P> {
    // Every source is subscribed on the scheduler, so they run concurrently; the first error ends
    // the merged stream.
    return Maybe.merge(map {
        Maybe.wrap(it).subscribeOn(scheduler)
    })
}

/**
 * Materializing keeps one failure from cancelling the others. With three sources where the second
 * fails with E, all three run and the result fails with CompositeException of [E]. A null
 * scheduler subscribes each source on the calling thread.
 */
fun <T: CompletableSource> Iterable<T>.merge(scheduler: Scheduler? = Schedulers.io()) =
        map { val completable = Completable.wrap(it); if (scheduler != null) completable.subscribeOn(scheduler) else completable }
                .map { it.materialize<Nothing>() }.let { Single.merge(it) }
                .toList()
                .flatMapCompletable { notifications ->
                    val errors = notifications.mapNotNull { it.error }
                    if (errors.isNotEmpty()) Completable.error(CompositeException(errors)) else Completable.complete()
                }

/**
 * The inner subscription is not linked to the emitter, so disposing the returned Completable does
 * not stop the sources; it only skips delivering the result.
 */
fun Iterable<Completable>.mergeTransaction(scheduler: Scheduler = Schedulers.io()): Completable =
        Completable.create { emitter ->
            map { it.materialize<Nothing>() }.merge(scheduler).toList()
                    .doOnSuccess { notifications ->
                        if (emitter.isDisposed) return@doOnSuccess
                        // An empty list completes. Otherwise every error is collected, and
                        // tryOnError avoids routing it to the global handler if the emitter was
                        // disposed meanwhile.
                        if (notifications.all { it.isOnComplete }) emitter.onComplete()
                        else emitter.tryOnError(CompositeException(notifications.mapNotNull { it.error }))
                    }.subscribe()
        }

/**
 * The thread check runs when this Completable finishes. If that is already the main thread,
 * completion is delivered synchronously.
 */
fun Completable.observeOnMain() =
        andThen(Completable.defer {
            val res = Completable.complete()
            if (!with(System) { Thread.currentThread().isMain }) res.observeOn(AndroidSchedulers.mainThread()) else res
        })

/**
 * The thread is checked per item; only values are rescheduled, and an error from the source is not
 * wrapped.
 */
fun <T> Maybe<T>.observeOnMain() =
        flatMap {
            Maybe.just(it).let { if (!with(System) { Thread.currentThread().isMain }) it.observeOn(AndroidSchedulers.mainThread()) else it }
        }

/**
 * The thread is checked for each item on the thread that emitted it.
 */
fun <T> Observable<T>.observeOnMain() =
        flatMap {
            Observable.just(it)
                    .let { if (!with(System) { Thread.currentThread().isMain }) it.observeOn(AndroidSchedulers.mainThread()) else it }
        }

fun <T> Single<T>.observeOnMain() =
        flatMap {
            Single.just(it).let { if (!with(System) { Thread.currentThread().isMain }) it.observeOn(AndroidSchedulers.mainThread()) else it }
        }

/**
 * Uses equals against the current value. With no value yet, any value is emitted.
 */
fun <T : Any> BehaviorSubject<T>.onNextIfChanged(value: T) {
    if (this.value != value) {
        onNext(value)
    }
}

operator fun CompositeDisposable.plusAssign(d: Disposable) {
    add(d)
}

/**
 * No error handler is passed, so a throwing action goes to RxJava's global error handler.
 */
fun runOnIo(action: () -> Unit): Disposable {
    return Completable.fromAction { action() }.subscribeOn(Schedulers.io()).subscribe()
}

/**
 * Any empty task makes the whole result empty.
 */
fun <T> List<Maybe<T>>.sequence(): Maybe<List<T>> =
        fold(Maybe.just(emptyList())) { acc, task -> task.flatMap { t -> acc.map { a -> a + t } } }

/**
 * The fold nests each task around the previous chain, so for [A, B] B runs first and then A, yet
 * the list is [a, b]. Tasks run one after another, and an empty list gives an empty list.
 */
fun <T> List<Single<T>>.sequence(): Single<List<T>> =
        fold(Single.just(emptyList())) { acc, task -> task.flatMap { t -> acc.map { a -> a + t } } }

/**
 * Nothing is set until subscription, and each subscription checks the value again.
 */
fun <T : Any> BehaviorSubject<T>.setValueAsync(value: T): Completable =
        Completable.fromAction { onNextIfChanged(value) }

@JvmName("singleMerge")
inline fun <P, reified T: SingleSource<P>> Iterable<T>.merge(scheduler: Scheduler = Schedulers.io()): Flowable<P> {
    // Same as the Maybe merge: concurrent subscription on the scheduler, and the first error ends
    // the stream.
    return Single.merge(map {
        Single.wrap(it).subscribeOn(scheduler)
    })
}

// The merges under the JVM names that their callers use.
@JvmName("singleMergeOf")
inline fun <P, reified T: SingleSource<P>> Iterable<T>.singleMerge(): Flowable<P> = merge<P, T>()

@JvmName("singleMergeFor")
inline fun <P, reified T: SingleSource<P>> singleMerge(sources: Iterable<T>): Flowable<P> = sources.merge<P, T>()

@JvmName("maybeMergeOf")
inline fun <P, reified T: MaybeSource<P>> Iterable<T>.maybeMerge(): Flowable<P> = merge<P, T>()

/**
 * connect runs on every subscription, so two subscribers cause two connect and two disconnect
 * calls; doFinally runs disconnect once per subscription on any end.
 */
fun Completable.spapiConnected(connector: BaseSpapiService.Connector<*>) =
        doOnSubscribe { connector.connect() }.doFinally { connector.disconnect() }

fun <T> Maybe<T>.spapiConnected(connector: BaseSpapiService.Connector<*>) =
        doOnSubscribe { connector.connect() }.doFinally { connector.disconnect() }

fun <T> Observable<T>.spapiConnected(connector: BaseSpapiService.Connector<*>) =
        doOnSubscribe { connector.connect() }.doFinally { connector.disconnect() }

fun <T> Single<T>.spapiConnected(connector: BaseSpapiService.Connector<*>) =
        doOnSubscribe { connector.connect() }.doFinally { connector.disconnect() }

/**
 * Upstream work starts on io; every signal, errors included, is delivered on the main thread.
 */
fun <T> Maybe<T>.subscribeOnIoObserveOnMain(): Maybe<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.subscribeOnIoObserveOnMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.subscribeOnIoObserveOnMain(): Single<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * The given source is subscribed only after this Completable completes; an error skips it.
 */
fun <T> Completable.then(observable: Maybe<T>): Maybe<T> = andThen(observable)
fun <T> Completable.then(observable: Observable<T>): Observable<T> = andThen(observable)
fun <T> Completable.then(observable: Single<T>): Single<T> = andThen(observable)

/**
 * The condition is read once, when the chain is built, not per item.
 */
fun <T> Observable<T>.throttleLastIf(condition: Boolean, intervalDuration: Long, timeUnit: TimeUnit): Observable<T> {
    var result = this
    if (condition) result = throttleLast(intervalDuration, timeUnit)
    return result
}

/**
 * The source is subscribed twice. With a 1-second interval and items at 0, 100 and 1500 ms, the
 * output is the 0 ms item at once, the 100 ms item at 1000 ms and the 1500 ms item at 2000 ms. An
 * empty source fails with NoSuchElementException.
 */
fun <T> Observable<T>.throttleLastWithFirst(intervalDuration: Long, unit: TimeUnit): Observable<T> =
    firstOrError().toObservable().mergeWith(throttleLast(intervalDuration, unit))

fun <T> Observable<T>.toLiveData() =
        object : LiveData<T>() {
            private lateinit var disposable: Disposable
            override fun onActive() {
                super.onActive()
                // setValue must run on the main thread, hence observeOnMain. After an error is
                // logged, no more values arrive until the next onActive resubscribes.
                disposable = this@toLiveData.observeOnMain().subscribe(::setValue) {
                    SLog.e("Failed to observe", it)
                }
            }

            // Disposing on inactivity means each reactivation starts a fresh subscription.
            override fun onInactive() {
                disposable.dispose()
                super.onInactive()
            }
        }

fun <T : Any> T?.toMaybe(): Maybe<T> =
        this?.let { Maybe.just(this) } ?: Maybe.empty<T>()

fun <T : Any> Maybe<T>.toOptionalSingle(): Single<Option<T>> =
        map { Option.create(it) }.toSingle(Option.Empty)

/**
 * f is called for every item at once, when the chain is built; the Singles then run in sequence as
 * in sequence().
 */
fun <T, A> Iterable<T>.traverse(f: (T) -> Single<A>): Single<List<A>> =
        map { f(it) }.sequence()

/**
 * skip(1) drops the initial top activity, so the first branch completes on a later change; the
 * second completes at once if the first state is already background. Whichever branch finishes
 * first wins, and the other is disposed.
 */
fun Observable<ApplicationState>.whenCurrentActivityBackgrounded(): Completable =
        Completable.ambArray(
                distinctUntilTopActivityChanged().skip(1).firstElement().ignoreElement(),
                distinctUntilForegroundChanged().filter { !it.isForeground }.firstElement().ignoreElement()
        )
