/*
 * Requests media audio focus through the AudioFocusRequest API and reports the request result and
 * later focus changes as AudioFocusState values. Each subscription to the cold source from
 * createObservable requests focus and emits the immediate result. When disposed, that subscription
 * abandons the same request. createAudioFocusStateObservable wraps this source with retries and
 * sharing. The wrapped stream is built once per instance and handed to every caller of
 * requestAudioFocus, while the inner listener pushes later changes into the same emitter.
 */
package com.privario.remotecheck.core.manager.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import androidx.annotation.RequiresApi
import com.privario.remotecheck.core.manager.audio.AudioFocusState.DELAYED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.FAILED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.GAINED
import com.privario.remotecheck.core.manager.audio.AudioFocusState.LOST
import com.privario.remotecheck.core.manager.audio.AudioFocusState.PAUSED
import com.privario.sabretooth.util.audioManager
import io.reactivex.Emitter
import io.reactivex.Observable

@RequiresApi(Build.VERSION_CODES.O)
internal class AndroidOAudioFocusRequestManager(private val context: Context) : AudioFocusRequestManager {

    private val focusStateObservable = createObservable()

    private fun createObservable() = createAudioFocusStateObservable {
        Observable.create<AudioFocusState> { emitter ->
            val audioManager = audioManager
            // Without an AudioManager the stream fails at once. The wrapper forwards this error
            // rather than retrying, because it only retries LOST and FAILED values.
            if (audioManager == null) {
                emitter.tryOnError(createAudioManagerException())
                return@create
            }

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            // Accepting delayed gain lets the request return DELAYED, and the later grant then
            // reaches the listener as AUDIOFOCUS_GAIN. Handler() binds listener callbacks to the
            // subscribing thread's looper, so that thread needs a Looper. Retries subscribe on the
            // main thread through the wrapper's delaySubscription.
            val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(DefaultOnAudioFocusChangeListener(emitter), Handler())
                .build()

            val focusRequestResult = audioManager.requestAudioFocus(audioFocusRequest)

            // Unknown result codes are logged and emit nothing, so subscribers keep their previous
            // state.
            val nextFocusState = when (focusRequestResult) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    logFocusRequestFailed()
                    FAILED
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    GAINED
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    DELAYED
                }
                else -> {
                    logFocusRequestResponseNotSupported(focusRequestResult)
                    null
                }
            }

            if (nextFocusState != null) {
                emitter.onNext(nextFocusState)
            }

            // Disposal abandons focus with the same request object that was used to ask for it. If
            // the wrapper has already disposed this emitter while handling a FAILED above, RxJava
            // runs the cancellable straight away, so the request is still abandoned.
            emitter.setCancellable {
                audioManager.abandonAudioFocusRequest(audioFocusRequest)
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
    private inner class DefaultOnAudioFocusChangeListener(private val emitter: Emitter<AudioFocusState>) : AudioManager.OnAudioFocusChangeListener {

        override fun onAudioFocusChange(focusChange: Int) {
            logAudioFocusChanged(focusChange)

            // Ducking maps to LOST, not PAUSED, so the wrapper treats it like a permanent loss: it
            // emits RE_REQUESTING, abandons this request and asks again after one second. Codes
            // not listed emit nothing.
            val nextFocusState = when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> LOST
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> PAUSED
                AudioManager.AUDIOFOCUS_LOSS -> LOST
                AudioManager.AUDIOFOCUS_GAIN -> GAINED
                else -> null
            }

            if (nextFocusState != null) {
                emitter.onNext(nextFocusState)
            }
        }
    }
}
