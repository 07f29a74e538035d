package com.privario.sabretooth.model

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting

import com.privario.common.util.SLog
import com.privario.sabretooth.rx.plusAssign

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * A finite state machine that reacts to and processes inputs on a background thread.
 */
abstract class RxFsm<I, S>(
    initialState: Response,
    private val shouldTerminate: ((Response) -> Boolean)? = null
) {
    var hasTerminated: Boolean = false
        private set

    val finalState: BehaviorSubject<Response> = BehaviorSubject.createDefault(initialState)

    @VisibleForTesting
    val internalState = BehaviorSubject.createDefault(initialState)

    private val disposables = CompositeDisposable()
    private val inputs = BehaviorSubject.create<Request<I>>()

    @VisibleForTesting
    var preconditionResultInterceptor: (Response, I, Boolean) -> Single<Boolean> = { _, _, result -> Single.just(result) }

    init {
        // A machine that starts in a terminal state never subscribes to inputs, and consume
        // ignores everything.
        hasTerminated = checkTerminated(initialState)
        if (!hasTerminated) {
            // BUFFER keeps every consumed input queued while an earlier one is still running, so
            // no input is dropped under load.
            disposables += inputs.toFlowable(BackpressureStrategy.BUFFER)
                    .observeOn(Schedulers.io())
                    .concatMapCompletable { request ->
                        val response = internalState.value!!
                        val input = request.input

                        this.evaluatePrecondition(response, input)
                                // This interceptor method is used from tests to inject test cases.
                                .flatMap { result -> preconditionResultInterceptor(response, input, result) }
                                // If evaluating the precondition fails, wrap the error so that it is published
                                // and pending inputs will not be stalled.
                                .onErrorResumeNext {
                                    val e = Response.Error<I, S>(input, InputProcessStep.PRECONDITION, null, it)
                                    SLog.e("Failed to evaluate precondition.")
                                    Single.error(InputProcessException(e))
                                }
                                .flatMapMaybe { shouldTransition ->
                                    if (shouldTransition) {
                                        transitionState(response, input)
                                                .onErrorResumeNext {
                                                    val e = Response.Error<I, S>(input, InputProcessStep.TRANSITION, null, it)
                                                    SLog.e("Failed to transition state.")
                                                    Single.error(InputProcessException(e))
                                                }
                                                .toMaybe()
                                    } else {
                                        // A rejected precondition yields no result, so nothing is
                                        // published and the post-transition work of the request is
                                        // never run.
                                        Maybe.empty()
                                    }
                                }
                                .flatMap { result ->
                                    request.postTransition
                                            .onErrorResumeNext {
                                                // The transition has already happened here, so the
                                                // error carries the new state for callers that need
                                                // to know where the machine stopped.
                                                val e = Response.Error<I, S>(input, InputProcessStep.POST_TRANSITION, result.state, it)
                                                SLog.e("Failed to execute post-transition.")
                                                Completable.error(InputProcessException(e))
                                            }
                                            .andThen(Maybe.just(result))
                                }
                                .doOnSuccess { result ->
                                    publishResults(Response.Result(result.state), result.changesFinalState)
                                }
                                .onErrorComplete {
                                    // Publish errors raised while processing an input and complete, so that
                                    // concatMap keeps processing further requests without re-subscribing.
                                    val e = (it as? InputProcessException)?.source
                                    // Only errors wrapped as InputProcessException are published
                                    // and swallowed; any other error returns false, ends the
                                    // stream and reaches the subscribe error handler.
                                    if (e != null) {
                                        publishResults(e, true)
                                    }
                                    e != null
                                }
                                .ignoreElement()
                    }
                    .subscribe({ /* intentionally empty */ }, {
                        SLog.e("Not all FSM exceptions are properly handled.")
                    })
        }
    }

    /**
     * Termination is sticky: once true it stays true even if shouldTerminate would now return
     * false.
     */
    private fun checkTerminated(state: Response): Boolean =
        (if (hasTerminated) true else shouldTerminate?.invoke(state) ?: false).also { hasTerminated = it }

    /**
     * Every outcome updates internalState, which the next input reads; finalState only sees
     * results that opt in, plus every error.
     */
    private fun publishResults(response: Response, changesFinalState: Boolean) {
        internalState.onNext(response)
        if (changesFinalState) {
            finalState.onNext(response)
        }

        // Reaching a terminal response disposes the input subscription, so later inputs already
        // queued are abandoned.
        if (checkTerminated(response)) {
            dispose()
        }
    }

    /**
     * Consume an input on the finite state machine.
     *
     * @param input  The input to the finite state machine.
     */
    @Synchronized
    fun consume(input: Request<I>) {
        // Synchronized so concurrent callers feed the subject one at a time, as a Subject expects
        // serialized calls.
        if (!hasTerminated) {
            inputs.onNext(input)
        }
    }

    /**
     * Evaluate whether the [transitionState] method should be called for the next state.
     *
     * @param currentState A [Response] from the current state.
     * @param input The input that may cause a state transition.
     *
     * @return A [Single] containing true indicating that the [transitionState] method should
     * be called. False indicates the transition is invalid.
     * Convenient tip for more complex business logic: thrown errors will flow through the chain
     * and be surfaced to the final state. Because of this, instead of mapping to a Boolean,
     * clients may consider completing and throw different errors that signify different
     * conditions. If such scenario is needed, please consider modifying the [Boolean] return type
     * to a more customised enum.
     */
    protected abstract fun evaluatePrecondition(currentState: Response, input: I): Single<Boolean>

    /**
     * Transition to a state and return a [TransitionResult] from the state transition.
     *
     * @param currentState A [Response] from the current state.
     * @param input The input that caused the state transition.
     *
     * @return A [TransitionResult] of [S] from the state change
     * Convenient tip for more complex business logic: thrown errors will flow through the chain
     * and be surfaced to the final state. Because of this, instead of mapping to a [TransitionResult],
     * clients may consider completing and throw different errors that signify different
     * conditions. If such scenario is needed, please consider modifying the [TransitionResult] return type
     * to a more customised enum.
     */
    protected abstract fun transitionState(currentState: Response, input: I): Single<TransitionResult<S>>

    /**
     * Releases the requested input resources.
     */
    @CallSuper
    open fun dispose() {
        // clear rather than dispose leaves the composite reusable, but the init subscription is
        // not recreated, so a disposed machine stops processing for good.
        disposables.clear()
    }

    @VisibleForTesting
    class InputProcessException(val source: Response.Error<*, *>) : Exception()

    enum class InputProcessStep {
        PRECONDITION,   // evaluating precondition
        TRANSITION,     // changing state
        POST_TRANSITION // doing work after state change
    }

    sealed class Response {
        data class Result<out S>(val state: S) : Response()
        data class Error<out I, out S>(
            val input: I,
            val step: InputProcessStep,
            val state: S?,
            val throwable: Throwable
        ) : Response()
    }

    /**
     * postTransition runs only after a successful transition and before the result is published.
     */
    class Request<I>(
        val input: I,
        val postTransition: Completable
    )

    /**
     * Setting changesFinalState to false updates internalState only, letting intermediate steps
     * stay hidden from finalState observers.
     */
    class TransitionResult<out S>(val state: S, val changesFinalState: Boolean = true)
}
