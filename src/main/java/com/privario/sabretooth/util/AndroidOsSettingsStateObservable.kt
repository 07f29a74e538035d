/*
 * Turns Android OS state into RxJava streams: whether a hearing-aid audio output is present, and
 * which system sounds are switched on. Each stream is built lazily with defer. On subscribe it
 * registers a platform callback (an audio device callback or a content observer) and emits a first
 * reading, and doFinally unregisters it. replay(1).refCount() lets concurrent subscribers share
 * one registration and hands late subscribers the latest value. The sound list joins readings from
 * the System and Global settings tables.
 */
package com.privario.sabretooth.util

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.privario.common.util.SLog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

class AndroidOsSettingsStateObservable(
    private val context: Context
): OsSettingsStateObservable {
    /**
     * Below P this emits a single false. Otherwise it prepends one getAshaStreamingIsOn(context)
     * reading to the device add/remove events. Any error is logged and becomes false, and repeated
     * equal values are dropped.
     */
    override fun observeHearingAidStreamingState(): Observable<Boolean> {
        val ashaDeviceObservable = if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        ) {
            Observable.just(false)
        } else {
            createExternalDeviceConnectionState(AudioDeviceInfo.TYPE_HEARING_AID)
                .startWith(
                    Observable.fromCallable {
                        getAshaStreamingIsOn(context)
                    }
                )
        }

        return ashaDeviceObservable
            .onErrorReturn { error ->
                SLog.i("Failed to detect ASHA state", error)
                false
            }
            .distinctUntilChanged()
    }

    /**
     * combineLatest emits only after both tables have emitted, joining the System list before the
     * Global list. startWith gives an immediate read of both, and distinctUntilChanged drops the
     * matching first observer emission, so [TOUCH_SOUNDS] read both ways reaches subscribers once.
     */
    override fun observeSystemSoundsEnabled(): Observable<List<SystemSound>> {
        return Observable.combineLatest(
            systemSystemSoundsObservable,
            globalSystemSoundsObservable,
            { systemSounds, globalSounds -> systemSounds + globalSounds }
        )
            .startWith(
                Observable.fromCallable {
                    getSystemSystemSoundsEnabled() + getGlobalSystemSoundsEnabled()
                }
            )
            .distinctUntilChanged()
    }

    /**
     * Created at construction, but defer means no observer is registered until someone subscribes.
     */
    private val systemSystemSoundsObservable: Observable<List<SystemSound>> =
        createContentObservable(Settings.System.CONTENT_URI) {
            getSystemSystemSoundsEnabled()
        }

    private val globalSystemSoundsObservable: Observable<List<SystemSound>> =
        createContentObservable(Settings.Global.CONTENT_URI) {
            getGlobalSystemSoundsEnabled()
        }

    /**
     * replay(1).refCount() registers one callback for all concurrent subscribers and unregisters
     * it when the last one disposes. Below M the stream completes empty.
     */
    private fun createExternalDeviceConnectionState(audioDeviceType: Int): Observable<Boolean> {
        return Observable.defer {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return@defer Observable.empty<Boolean>()
            }

            val callback = object : AudioDeviceCallback() {
                // Assigned inside create before registration, so callbacks delivered after
                // registering always find it set.
                lateinit var emitter: ObservableEmitter<Boolean>

                @SuppressLint("NewApi")
                override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
                    // Only sink devices of the requested type count. An added match emits true, a
                    // removed match emits false, and batches without a match emit nothing.
                    val ashaDeviceFound = addedDevices.any { device ->
                        device.isSink && device.type == audioDeviceType
                    }

                    if (ashaDeviceFound) {
                        emitter.onNext(true)
                    }
                }

                override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
                    val ashaDeviceRemoved = removedDevices.any { device ->
                        device.isSink && device.type == audioDeviceType
                    }

                    if (ashaDeviceRemoved) {
                        emitter.onNext(false)
                    }
                }
            }

            // getSystemService(Class) needs API 23, which the earlier M check guarantees.
            val audioManager = context.getSystemService(AudioManager::class.java)!!

            val audioDeviceStateObservable = Observable.create<Boolean> { emitter ->
                callback.emitter = emitter

                audioManager.registerAudioDeviceCallback(callback, null)

                // Emits the current reading right after registering, so every subscriber starts
                // with a value.
                emitter.onNext(getAshaStreamingIsOn(context))
            }

            // Registration and the first read run on the main thread. doFinally unregisters on
            // dispose, completion or error.
            audioDeviceStateObservable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    audioManager.unregisterAudioDeviceCallback(callback)
                }
        }.replay(1)
            .refCount()
    }

    private fun <R : Any> createContentObservable(
        settingsUri: Uri,
        readSettingValue: () -> R,
    ): Observable<R> {
        return Observable.defer {
            val handler = Handler(Looper.getMainLooper())

            val contentObserver = object : ContentObserver(handler) {
                lateinit var emitter: ObservableEmitter<R>
                // Holds the last emitted value. Since R is non-null, null means nothing has been
                // emitted yet.
                @Volatile
                private var prevValue: R? = null

                // With descendant notifications on, a change to an unrelated key re-reads an
                // identical value and is suppressed here.
                override fun onChange(selfChange: Boolean) {
                    val newValue = try {
                        readSettingValue()
                    } catch (error: Exception) {
                        // A read failure ends the stream with onError instead of skipping that
                        // change.
                        emitter.onError(error)
                        return
                    }

                    if (prevValue == newValue) {
                        return
                    }

                    prevValue = newValue
                    emitter.onNext(newValue)
                }
            }

            val contentResolver = context.contentResolver

            Observable.create<R> { emitter ->
                contentObserver.emitter = emitter

                try {
                    contentResolver.registerContentObserver(
                        settingsUri,
                        true,
                        contentObserver,
                    )
                    // Calls the handler by hand to emit the first value right after registering.
                    contentObserver.onChange(false)
                } catch (error: Exception) {
                    SLog.i(
                        "Failed to register content observer for Uri=%s", settingsUri, error
                    )

                    // A failed registration completes the stream without error. combineLatest then
                    // completes too, leaving subscribers with only the startWith reading.
                    emitter.onComplete()
                }
            }
                .doFinally {
                    // Unregister failures are logged, so disposal never throws.
                    try {
                        contentResolver.unregisterContentObserver(contentObserver)
                    } catch (error: Exception) {
                        SLog.i(
                            "Failed to unregister content observer for Uri=%s", settingsUri, error
                        )
                    }
                }
        }.replay(1)
            .refCount()
    }

    /**
     * Keeps keys whose integer setting equals 1. A missing key defaults to 0, and read errors are
     * logged and count as off. For example, charging_sounds_enabled=1 gives [CHARGING_SOUNDS],
     * while a value of 2 gives [].
     */
    private fun getGlobalSystemSoundsEnabled() : List<SystemSound> {
        return keyForGlobalSystemSound.filter {
            var isSwitchedOn = false

            try {
                isSwitchedOn = Settings.Global.getInt(context.contentResolver, it.value, 0) == 1
            } catch (e: Exception) {
                SLog.e("Error reading int for Settings.Global key %s", e, it.value)
            }

            isSwitchedOn
        }.map {
            it.key
        }
    }
    /**
     * Result order follows the map's insertion order, so DTMF and touch on gives [DTMF_TONES,
     * TOUCH_SOUNDS]. This stable order keeps list equality meaningful for the deduplication above.
     */
    private fun getSystemSystemSoundsEnabled() : List<SystemSound> {
        return keyForSystemSystemSound.filter {
            var isSwitchedOn = false

            try {
                isSwitchedOn = Settings.System.getInt(context.contentResolver, it.value, 0) == 1
            } catch (e: Exception) {
                SLog.e("Error reading int for Settings.System key %s", e, it.value)
            }

            isSwitchedOn
        }.map {
            it.key
        }
    }

    /**
     * Sounds absent from both maps are never reported. Each map is read only from the settings
     * table its stream observes.
     */
    private companion object {
        val keyForSystemSystemSound: Map<SystemSound, String> = mapOf(
            SystemSound.DTMF_TONES to "dtmf_tone",
            SystemSound.LOCKSCREEN_SOUNDS to "lockscreen_sounds_enabled",
            SystemSound.TOUCH_SOUNDS to "sound_effects_enabled",
            SystemSound.SAMSUNG_KEYBOARD_SOUNDS to "sip_key_feedback_sound"
        )

        val keyForGlobalSystemSound: Map<SystemSound, String> = mapOf(
            SystemSound.CHARGING_SOUNDS to "charging_sounds_enabled"
        )
    }
}
