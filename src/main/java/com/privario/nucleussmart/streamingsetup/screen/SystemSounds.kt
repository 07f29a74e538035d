/*
 * Decides whether the user must be guided to turn off system sounds during setup, and records in
 * SettingsDao that the prompt was handled. start() reads that flag and, if it is unset, samples
 * the sound state once after a one-second delay, completing the screen only when no sound is on.
 * The three process methods respond to user choices by writing the flag and then calling one view
 * callback. Every subscription goes into one CompositeDisposable that stop() clears. Each view
 * callback runs on the handler's looper thread: directly if already there, otherwise posted.
 */
package com.privario.nucleussmart.streamingsetup.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.observeAnySystemSoundsEnabled
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Screen that prompts the user about enabled system sounds during streaming setup.
 */
object SystemSounds {

    /**
     * Milliseconds that start() waits before subscribing to the sound state, so the first value is
     * read one second after start.
     */
    private const val SYSTEM_SOUNDS_DISABLE_CHECK_DELAY = 1000L

    interface View : Screen.View<Error> {

        fun onGiveSystemSoundsInstruction()

        fun onSystemSoundsCompleted()

        fun onShowSoundSettings()
    }

    class Presenter @Inject constructor(
        private val osSettingsStateObservable: OsSettingsStateObservable,
        private val settingsDao: SettingsDao
    ) : Screen.Presenter<View>() {

        /**
         * clear() in stop() disposes every pending chain but leaves the container usable, so
         * start() and the process methods can add to it again.
         */
        private val disposables = CompositeDisposable()

        fun processContinue() {
            // firstOrError takes only the current state, once, and signals an error if the stream
            // completes without a value.
            disposables += osSettingsStateObservable.observeAnySystemSoundsEnabled()
                .firstOrError()
                .flatMap { enabled ->

                    val singleEnabled: Single<Boolean> = Single.just(enabled)

                    // Example: enabled=true writes nothing and shows the instruction;
                    // enabled=false first writes the flag on the io scheduler, then emits false,
                    // so the screen completes.
                    return@flatMap if (enabled) {
                        singleEnabled
                    } else {
                        // The flag is stored only once sounds are already off, so pressing
                        // continue while a sound is still on leaves the prompt pending.
                        settingsDao.setOnboardingSystemSoundsPrompted(true)
                            .subscribeOn(Schedulers.io())
                            .andThen(singleEnabled)
                    }
                }
                .observeOnMain()
                .doOnSuccess { enabled ->
                    if (enabled) {
                        // The thread check avoids an extra post when observeOnMain already
                        // delivered on the handler's thread.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onGiveSystemSoundsInstruction() }
                        } else {
                            handler.post {
                                ifViewAttached { view -> view.onGiveSystemSoundsInstruction() }
                            }
                        }
                    } else {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onSystemSoundsCompleted() }
                        } else {
                            handler.post {
                                ifViewAttached { view -> view.onSystemSoundsCompleted() }
                            }
                        }
                    }
                }
                .subscribe()
        }

        fun processNotNow() {
            // The view callback waits for the write to complete, so the flag is stored before the
            // screen is left.
            disposables += settingsDao.setOnboardingSystemSoundsPrompted(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onSystemSoundsCompleted() }
                    } else {
                        handler.post {
                            ifViewAttached { view -> view.onSystemSoundsCompleted() }
                        }
                    }
                }
        }

        fun processInstructionsAccepted() {
            // Same write as processNotNow, but it leads to the sound settings instead of
            // completing the screen.
            disposables += settingsDao.setOnboardingSystemSoundsPrompted(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onShowSoundSettings() }
                    } else {
                        handler.post {
                            ifViewAttached { view -> view.onShowSoundSettings() }
                        }
                    }
                }
        }

        override fun start() {

            disposables += settingsDao.getOnboardingSystemSoundsPrompted()
                .flatMap { prompted ->
                    if (prompted) {
                        // An already stored flag maps to false, which the success handler treats
                        // like "no sounds on" and so completes the screen without reading the OS
                        // state.
                        return@flatMap Single.just(false)
                    }

                    // delaySubscription postpones subscribing to the sound state by the constant
                    // above.
                    osSettingsStateObservable.observeAnySystemSoundsEnabled()
                        .delaySubscription(SYSTEM_SOUNDS_DISABLE_CHECK_DELAY, TimeUnit.MILLISECONDS)
                        .firstOrError()
                }
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .doOnSuccess { anySystemSoundsEnabled ->
                    if (!anySystemSoundsEnabled) {
                        // When a sound is on, nothing is called here, and the screen stays up for
                        // the user's choice.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onSystemSoundsCompleted() }
                        } else {
                            handler.post {
                                ifViewAttached { view -> view.onSystemSoundsCompleted() }
                            }
                        }
                    }
                }
                .subscribe()
        }

        override fun stop() {
            // Disposes all running chains, so no view callback fires after stop.
            disposables.clear()
        }
    }

    sealed class Error : Screen.Error()
}
