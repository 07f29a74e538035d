package com.privario.remotecheck.core.manager.audio

import android.content.Context
import android.os.Build
import io.reactivex.Observable

/**
 * The default implementation of an audio focus request manager. This class instantiates the correct audio focus request manager which
 * supports the current android SDK version.
 *
 * ### Usage
 * ---
 *
 * ```kotlin
 *
 * // you will need to initialise the AudioFocusRequestManager class.
 * val audioFocusManager = DefaultAudioFocusRequestManager(...)
 *
 * // here's an example on how to request the audio focus
 * audioFocusManager.requestAudioFocus().subscribe ({ state ->
 *      // do your desired action here
 * }, {
 *      // handle your error here
 * })
 * ```
 *
 * @param context The android application, activity or service context.
 */
internal class DefaultAudioFocusRequestManager(context: Context) : AudioFocusRequestManager {

    /**
     * AudioFocusRequest exists only from API 26, so older devices fall back to the deprecated
     * listener-based calls.
     */
    private val audioManager: AudioFocusRequestManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AndroidOAudioFocusRequestManager(context)
    } else {
        AndroidPreOAudioFocusManger(context)
    }

    /**
     * Every call returns the same shared observable owned by the selected implementation.
     */
    override fun requestAudioFocus(): Observable<AudioFocusState> = audioManager.requestAudioFocus()
}
