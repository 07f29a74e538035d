/*
 * Runs a state machine that feeds queued inputs one by one to the subclass's transitionState on an
 * IO scheduler. Every result updates internalState, while finalState changes only when the result
 * asks for it. Once shouldTerminate matches a state, later inputs are dropped and the subscription
 * is disposed.
 */
package com.privario.sabretooth.model

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.sabretooth.rx.plusAssign
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException

abstract class Fsm<I : Any, S : Any>(initialState: S, private val shouldTerminate: ((S) -> Boolean)? = null) {

    val finalState: BehaviorSubject<S> = BehaviorSubject.createDefault(initialState)
    @VisibleForTesting
    val internalState: BehaviorSubject<S> = BehaviorSubject.createDefault(initialState)
    private val disposables = CompositeDisposable()
    private val inputs = BehaviorSubject.create<I>()
    var hasTerminated = false
        private set

    /**
     * Setting changesFinalState to false moves the machine to a state that finalState observers
     * never see.
     */
    class TransitionResult<out S>(
            val state: S,
            val changesFinalState: Boolean = true
    )

    @Throws(IOException::class)
    protected abstract fun transitionState(currentState: S, input: I): TransitionResult<S>

    private fun checkTerminated(state: S): Boolean {
        /**
         * Termination latches: once true it stays true, even if later states no longer match.
         */
        hasTerminated = hasTerminated || (shouldTerminate?.invoke(state) == true)
        return hasTerminated
    }

    init {
        hasTerminated = checkTerminated(initialState)
        // If the initial state already terminates, no subscription is made, so consume drops every
        // input.
        if (!hasTerminated) {
            // BUFFER queues inputs that arrive faster than transitions run. The Flowable delivers
            // them one after another, so transitions for one machine never overlap.
            disposables += inputs.toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe { input ->
                        val internalState = internalState.value!!
                        try {
                            val result = transitionState(internalState, input)
                            this.internalState.onNext(result.state)
                            if (result.changesFinalState) {
                                finalState.onNext(result.state)
                            }
                            if (checkTerminated(result.state)) {
                                dispose()
                            }
                        } catch (e: Exception) {
                            // A failed transition is only logged. The state stays unchanged, and
                            // later inputs are still processed.
                            SLog.e("Failed to make a transition with %s internal state and %s input", e, internalState, input)
                        }
                    }
        }
    }

    @Synchronized
    fun consume(input: I) {
        if (!hasTerminated) {
            inputs.onNext(input)
        }
    }

    /**
     * Overrides must call super, or the input subscription stays active.
     */
    @CallSuper
    open fun dispose() {
        disposables.clear()
    }
}
