/*
 * Grants one operation at a time exclusive use of a shared processor, ranked by priority. A single
 * atomic slot holds the current reservation. `reserve` fills the slot when it is empty, or when a
 * strictly higher-priority operation arrives, in which case the current holder is interrupted;
 * otherwise it throws a busy exception. Every grant and release is pushed to a `BehaviorSubject`,
 * and `ProcessorOperation.None` is pushed on release. The `runOperation` overloads reserve when
 * subscribed, race the source against interruption and release in `doFinally`. The companion
 * extensions retry chosen errors once the processor next becomes idle.
 */
package com.privario.sabretooth.manager

import com.privario.common.util.SLog
import com.privario.sabretooth.model.ProcessorOperation
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.CompletableSubject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class ProcessorOperationManager {

  /**
   * The `release` callback clears the slot only while it still holds this reservation, so a
   * displaced reservation that finishes late cannot clear the reservation that replaced it.
   */
  private class Reservation(
    val runnableOperation: ProcessorOperation.RunnableOperation,
    val request: ReservationRequest,
    val release: (Reservation) -> Unit
  ) : RunningOperation {
    override fun complete() {
      release(this)
    }

    fun interruptWith(operation: ProcessorOperation.RunnableOperation) {
      request.interruptBy(operation)
    }

    override fun toString(): String {
      return "Reservation($runnableOperation)@${hashCode().toString(16)}"
    }
  }

  private class RxReservationRequest(
    val runnableOperation: ProcessorOperation.RunnableOperation,
    val context: RxOperationContext
  ) : ReservationRequest {
    /**
     * This signals the interruption, then blocks the calling thread until the interrupted stream
     * runs `finally_`. `reserve` calls this while it holds the manager lock.
     */
    override fun interruptBy(runnableOperation: ProcessorOperation.RunnableOperation) {
      context.tryInterruptWith(runnableOperation)
      context.blockUntilFinished()
    }

    override fun toString(): String {
      return "RxReservation($runnableOperation)@${hashCode().toString(16)}"
    }
  }

  private class RxOperationContext(
    val operation: ProcessorOperation.RunnableOperation
  ) {

    /**
     * This is written only by the caller that wins the compare-and-set in `tryInterruptWith`,
     * before `interruptionSubject` completes.
     */
    private var interruptedBy: ProcessorOperation.RunnableOperation? = null

    private val interruptionSubject: CompletableSubject = CompletableSubject.create()
    private val finishedSubject: CompletableSubject = CompletableSubject.create()
    /**
     * Once `complete()` or `finally_()` sets this flag, `tryInterruptWith` does nothing, so a
     * finished operation is never marked as interrupted.
     */
    private val complete = AtomicBoolean(false)

    val interruption: Completable = interruptionSubject

    fun blockUntilFinished() {
      finishedSubject.blockingAwait()
    }

    fun complete() {
      complete.set(true)
    }

    fun finally_() {
      complete.set(true)
      finishedSubject.onComplete()
    }

    /**
     * An interruption that wins the race completes the stream normally; this call turns that
     * completion into an error that names both operations.
     */
    fun throwIfInterrupted() {
      val by = interruptedBy
      if (by != null) {
        throw ProcessorOperation.ProcessorOperationInterruptedException(operation, by)
      }
    }

    fun tryInterruptWith(operation: ProcessorOperation.RunnableOperation) {
      if (complete.compareAndSet(false, true)) {
        interruptedBy = operation
        interruptionSubject.onComplete()
      }
    }
  }

  interface ReservationRequest {
    fun interruptBy(runnableOperation: ProcessorOperation.RunnableOperation)

    companion object {
      fun create(interrupt: (ProcessorOperation.RunnableOperation) -> Unit): ReservationRequest =
        object : ReservationRequest {
          override fun interruptBy(runnableOperation: ProcessorOperation.RunnableOperation) {
            interrupt(runnableOperation)
          }
        }
    }
  }

  interface RunningOperation {
    fun complete()
  }

  /**
   * Holds the single current reservation, or null when the processor is idle.
   */
  private val reservation = AtomicReference<Reservation>(null)

  private val operationSubject =
    BehaviorSubject.createDefault<ProcessorOperation>(ProcessorOperation.None)
  val operation: Observable<ProcessorOperation> =
    operationSubject.observeOn(Schedulers.io())

  /**
   * `BehaviorSubject` replays its latest value, so this emits almost at once if the processor is
   * already idle; otherwise it emits on the next push of `None`.
   */
  val onNextIdle: Single<Unit> =
    operationSubject
      .observeOn(Schedulers.io())
      .filter { it is ProcessorOperation.None }
      .map { }
      .firstOrError()

  /**
   * The `Completable` never completes by itself: it ends by disposal, which runs `onStop`, or by
   * losing the race to an interruption.
   */
  private fun callbacksToCompletable(
    start: () -> Unit,
    onStop: () -> Unit
  ) = Completable.create {
    it.setCancellable { onStop() }
    start()
  }

  private fun newRxContext(operation: ProcessorOperation.RunnableOperation): Single<RxOperationContext> {
    // Deferring the context to subscription time gives each subscription a fresh context, and
    // makes reservation happen at subscribe rather than when `runOperation` is called.
    return Single.fromCallable { RxOperationContext(operation) }
  }

  @Synchronized
  private fun pushOperation(operation: ProcessorOperation) {
    SLog.i("ProcessorOperationManager: push $operation")
    operationSubject.onNext(operation)
  }

  @Synchronized
  private fun release(finished: Reservation) {
    // The slot is cleared only if it still holds `finished`, so `None` is pushed once and never
    // over a newer reservation.
    if (reservation.compareAndSet(finished, null)) {
      pushOperation(ProcessorOperation.None)
    }
  }

  @Synchronized
  fun reserve(
    runnableOperation: ProcessorOperation.RunnableOperation,
    request: ReservationRequest
  ): RunningOperation {
    val current = reservation.get()
    val next = Reservation(runnableOperation, request, ::release)

    // Only a strictly higher priority operation may take over the current reservation.
    if (current == null) {
      reservation.set(next)
    } else if (next.runnableOperation.priority > current.runnableOperation.priority) {
      // The slot is set before interrupting. For example, when priority 3 replaces priority 2, the
      // release by the priority 2 operation then fails its compare-and-set and does not push
      // `None`.
      reservation.set(next)
      current.interruptWith(next.runnableOperation)
    } else {
      throw ProcessorOperation.ProcessorBusyException(next.runnableOperation, current.runnableOperation)
    }

    pushOperation(next.runnableOperation)

    return next
  }

  fun reserve(
    runnableOperation: ProcessorOperation.RunnableOperation,
    interrupt: (ProcessorOperation.RunnableOperation) -> Unit
  ) = reserve(runnableOperation, ReservationRequest.create { operation -> interrupt(operation) })

  fun runOperation(
    operation: ProcessorOperation.RunnableOperation,
    completable: Completable
  ): Completable {
    return newRxContext(operation).flatMapCompletable { context ->
      val runningOperation = reserve(operation, RxReservationRequest(operation, context))

      completable
        .ambWith(context.interruption)
        .doOnComplete {
          context.complete()
          context.throwIfInterrupted()
        }
        .doFinally {
          // `finally_` must run before the release. It unblocks a thread waiting in `interruptBy`
          // while that thread holds the lock that `release` needs.
          context.finally_()
          runningOperation.complete()
        }
    }
  }

  fun runOperation(
    operation: ProcessorOperation.RunnableOperation,
    start: () -> Unit,
    onDispose: () -> Unit
  ) = runOperation(operation, callbacksToCompletable(start, onDispose))

  fun <T> runOperation(
    operation: ProcessorOperation.RunnableOperation,
    maybe: Maybe<T>
  ): Maybe<T> {
    return newRxContext(operation).flatMapMaybe { context ->
      val runningOperation = reserve(operation, RxReservationRequest(operation, context))

      maybe
        .ambWith(context.interruption.toMaybe())
        .doOnComplete {
          context.complete()
          context.throwIfInterrupted()
        }
        .doFinally {
          context.finally_()
          runningOperation.complete()
        }
    }
  }

  fun <T> runOperation(
    operation: ProcessorOperation.RunnableOperation,
    observable: Observable<T>
  ): Observable<T> {
    return newRxContext(operation).flatMapObservable { context ->
      val runningOperation = reserve(operation, RxReservationRequest(operation, context))
      val interruption = context.interruption.toObservable<T>()
      observable
        .ambWith(interruption)
        .takeUntil(interruption)
        .doOnComplete {
          context.complete()
          context.throwIfInterrupted()
        }
        .doFinally {
          context.finally_()
          runningOperation.complete()
        }
    }
  }

  companion object {
    fun Throwable.isBusy() = (this is ProcessorOperation.ProcessorBusyException)

    fun Throwable.wasInterrupted() = (this is ProcessorOperation.ProcessorOperationInterruptedException)

    fun Throwable.isBusyOrInterrupted(): Boolean =
      isBusy() || wasInterrupted()

    fun <T> Observable<T>.retryWhenIdle(
      manager: ProcessorOperationManager,
      predicate: (Throwable) -> Boolean
    ): Observable<T> {
      // Each matching error waits for the next idle signal, which triggers a resubscription and a
      // new reservation attempt; any other error passes through.
      return retryWhen { errors ->
        errors.flatMap { throwable ->
          if (predicate(throwable)) {
            manager.onNextIdle.toObservable()
          } else {
            Observable.error(throwable)
          }
        }
      }
    }

    fun Completable.retryWhenIdle(
      manager: ProcessorOperationManager,
      predicate: (Throwable) -> Boolean
    ): Completable = toObservable<Void>().retryWhenIdle(manager, predicate).ignoreElements()

    fun <T> Maybe<T>.retryWhenIdle(
      manager: ProcessorOperationManager,
      predicate: (Throwable) -> Boolean
    ): Maybe<T> = toObservable().retryWhenIdle(manager, predicate).firstElement()

    fun <T> Single<T>.retryWhenIdle(
      manager: ProcessorOperationManager,
      predicate: (Throwable) -> Boolean
    ): Single<T> = toObservable().retryWhenIdle(manager, predicate).firstOrError()
  }
}
