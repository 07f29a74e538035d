/*
 * Requests media audio focus with the stream-based AudioManager calls and reports the result and
 * later focus changes as AudioFocusState values. Each subscription to the cold source from
 * createObservable requests focus with a new listener and emits GAINED or FAILED. On disposal it
 * cancels that listener's pending timer and abandons focus for the listener. The
 * createAudioFocusStateObservable wrapper adds retries and sharing, and the wrapped stream is
 * built once and returned to every caller. A permanent loss is reported as PAUSED_LOST first and
 * becomes LOST only if no other focus change arrives within thirty seconds.
 */
package com.privario.remotecheck.core.manager.audio

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import com.privario.remotecheck.core.manager.audio.AudioFocusState.FAILED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.GAINED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.LOST
import com.privario.remotecheck.core.manager.audio.AudioFocusState.PAUSED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.PAUSED_LOST
import com.privario.sabretooth.util.audioManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.TimeUnit

internal class AndroidPreOAudioFocusManger(private val context: Context) : AudioFocusRequestManager {

    private val focusStateObservable = createObservable()

    private fun createObservable() = createAudioFocusStateObservable {
        Observable.create<AudioFocusState> { emitter ->
            val audioManager = audioManager

            if (audioManager == null) {
                emitter.tryOnError(createAudioManagerException())
                return@create
            }

            val defaultOnAudioFocusChangeListener = DefaultOnAudioFocusChangeListener(emitter)

            @Suppress("DEPRECATION")
            val focusRequestResult = audioManager.requestAudioFocus(
                defaultOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )

            // This request call has no delayed-gain option, so only FAILED and GRANTED are mapped.
            // Any other code is logged and emits nothing.
            val nextFocusState = when (focusRequestResult) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    logFocusRequestFailed()
                    FAILED
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    GAINED
                }
                else -> {
                    logFocusRequestResponseNotSupported(focusRequestResult)
                    null
                }
            }

            if (nextFocusState != null) {
                emitter.onNext(nextFocusState)
            }

            // The timer is cancelled before focus is abandoned, so a queued LOST cannot fire after
            // teardown and start a retry. If a FAILED above already made the wrapper dispose this
            // emitter, RxJava runs this cancellable immediately.
            emitter.setCancellable {
                defaultOnAudioFocusChangeListener.dispose()

                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(defaultOnAudioFocusChangeListener)
            }
        }
    }

    override fun requestAudioFocus(): Observable<AudioFocusState> {
        return focusStateObservable
    }

    private val audioManager: AudioManager? get() = context.audioManager

    /**
     * A default implementation for handling the request audio focus events.
     *
     * @param emitter The rx-java emitter which is used to emit audio focus state.
     */
    private inner class DefaultOnAudioFocusChangeListener(private val emitter: ObservableEmitter<AudioFocusState>) : AudioManager.OnAudioFocusChangeListener {

        /**
         * Created on the subscribing thread, so the delayed LOST is posted to that thread's
         * looper. Retried subscriptions arrive on the main thread via the wrapper's
         * delaySubscription.
         */
        private val handler = Handler()
        private val delayedStopRunnable = Runnable {
            emitter.onNext(LOST)
        }

        fun dispose() {
            handler.removeCallbacks(delayedStopRunnable)
        }

        override fun onAudioFocusChange(focusChange: Int) {
            logAudioFocusChanged(focusChange)

            // Any new focus change cancels a pending LOST. For example, a GAIN arriving 10 s after
            // AUDIOFOCUS_LOSS emits GAINED, and the LOST never fires.
            handler.removeCallbacks(delayedStopRunnable)

            val nextFocusState = when (focusChange) {
                // Both transient losses, with or without ducking allowed, are reported as PAUSED
                // rather than LOST, so they never trigger a re-request.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> PAUSED
                // Emits PAUSED_LOST now and schedules LOST for 30 000 ms later; that LOST makes
                // the wrapper abandon and re-request focus. Returning null stops the shared emit
                // below from sending a second state.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    emitter.onNext(PAUSED_LOST)
                    handler.postDelayed(
                        delayedStopRunnable,
                        TimeUnit.SECONDS.toMillis(THIRTY_SECONDS)
                    )
                    null
                }
                AudioManager.AUDIOFOCUS_GAIN -> GAINED
                else -> null
            }

            if (nextFocusState != null) {
                emitter.onNext(nextFocusState)
            }
        }
    }

    companion object {
        private const val THIRTY_SECONDS: Long = 30L
    }
}
