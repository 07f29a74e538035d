/*
 * Shared helpers for both focus managers: a wrapper that retries and shares focus requests, the
 * error raised when no AudioManager exists, a playability check per state, and log calls. On each
 * attempt the wrapper subscribes to a fresh inner source. After LOST or FAILED it emits
 * RE_REQUESTING and resubscribes, and every other state is passed on unchanged.
 */
@file:JvmName("AudioFocusRequestManagerKt")

package com.privario.remotecheck.core.manager.audio

import com.privario.common.util.SLog
import com.privario.remotecheck.core.manager.audio.AudioFocusState.DELAYED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.FAILED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.GAINED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.LOST
import com.privario.remotecheck.core.manager.audio.AudioFocusState.PAUSED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.PAUSED_LOST
import com.privario.remotecheck.core.manager.audio.AudioFocusState.RE_REQUESTING
import com.privario.sabretooth.rx.plusAssign
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Serves both as the retry budget and as the marker for the first attempt, which makes retries
 * effectively unlimited.
 */
private const val MAX_ATTEMPTS = Int.MAX_VALUE

/**
 * replay(1) with refCount lets subscribers share one running request and gives late subscribers
 * the latest state. The request is torn down when the last subscriber disposes, and a later
 * subscriber starts a new one.
 */
internal fun createAudioFocusStateObservable(createObservable: () -> Observable<AudioFocusState>) =
    Observable.create<AudioFocusState> { emitter ->
        val disposable = CompositeDisposable()
        var attempt = MAX_ATTEMPTS

        fun attemptAudioFocusRequest() {
            val observable = createObservable()

            // Only the very first attempt runs at once. Every retry decrements attempt beforehand,
            // for example from MAX_ATTEMPTS to MAX_ATTEMPTS - 1, so it waits one second on the
            // main thread.
            val delayedObservable = if (attempt < MAX_ATTEMPTS) {
                observable.delaySubscription(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            } else {
                observable
            }

            disposable += delayedObservable.subscribe(
                { state ->
                    val needToRetry = state == LOST || state == FAILED

                    // Once attempt reaches zero, LOST or FAILED is passed through instead. clear
                    // disposes the current inner subscription, which abandons its focus, before
                    // the next request is made.
                    if (needToRetry && attempt > 0) {
                        emitter.onNext(RE_REQUESTING)
                        disposable.clear()
                        --attempt
                        attemptAudioFocusRequest()
                    } else {
                        // Any other state restores the full budget, so only consecutive LOST or
                        // FAILED values count against it.
                        attempt = MAX_ATTEMPTS
                        emitter.onNext(state)
                    }
                },
                { exception ->
                    emitter.tryOnError(exception)
                }
            )
        }

        attemptAudioFocusRequest()

        emitter.setCancellable {
            disposable.dispose()
        }
    }
        .doOnError { exception ->
            SLog.e("Failed to observe audio focus request", exception)
        }
        .replay(1)
        .refCount()

internal fun createAudioManagerException() = Exception("Audio manager is not initialised")

/**
 * Only GAINED allows playback; DELAYED, RE_REQUESTING and every pause, loss or failure do not.
 */
val AudioFocusState.canPlaySound: Boolean
    get() {
        return when (this) {
            GAINED -> true
            PAUSED, PAUSED_LOST, FAILED, LOST, DELAYED, RE_REQUESTING -> false
        }
    }

// region Logging

internal fun logAudioFocusChanged(focusChange: Int) {
    SLog.i("Audio focus changed to %s", focusChange)
}

internal fun logFocusRequestFailed() {
    SLog.i("Audio focus request call failed")
}

internal fun logFocusRequestResponseNotSupported(result: Int?) {
    SLog.i("Audio focus request call result is not supported (%s)", result)
}

// endregion
