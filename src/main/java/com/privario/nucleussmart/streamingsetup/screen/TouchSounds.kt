/*
 * Runs an onboarding step about the OS touch-sound setting. The presenter reads the setting, may
 * record in SettingsDao that the prompt was handled, and tells the View which step to show. Each
 * subscription joins one CompositeDisposable, so stop cancels any work begun by start,
 * processNotNow or processContinue.
 */
package com.privario.nucleussmart.streamingsetup.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.OsSettingsStateObservable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object TouchSounds {

    /**
     * Delay in milliseconds that start applies through delaySubscription before it reads the first
     * touch-sound value.
     */
    private const val TOUCH_SOUNDS_DISABLE_CHECK_DELAY = 1000L

    interface View : Screen.View<Error> {

        fun onGiveTouchSoundsInstruction()
        fun onShowSoundSettings()
        fun onTouchSoundsCompleted()
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
        private val osSettingsStateObservable: OsSettingsStateObservable,
        private val settingsDao: SettingsDao
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        /**
         * Waits one second, then takes the first touch-sound value. If that value is true, nothing
         * happens here.
         */
        fun start() {
            // Touch sounds already off: nothing to ask, the step is done
            disposables += osSettingsStateObservable.observeTouchSoundEnabled()
                .delaySubscription(TOUCH_SOUNDS_DISABLE_CHECK_DELAY, TimeUnit.MILLISECONDS)
                .firstOrError()
                .observeOnMain()
                .doOnSuccess {
                    if (!it) {
                        applyView { onTouchSoundsCompleted() }
                    }
                }
                .subscribe()
        }

        fun stop() {
            // clear disposes pending subscriptions but leaves the container usable, so start can
            // run again after stop.
            disposables.clear()
        }

        fun processNotNow() {
            // Marks the prompt as shown on the io scheduler, and completes the step only after
            // that write finishes.
            disposables += settingsDao.setOnboardingTouchSoundsPrompted(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { applyView { onTouchSoundsCompleted() } }
                .subscribe()
        }

        fun processContinue() {
            disposables += osSettingsStateObservable.observeTouchSoundEnabled()
                .firstOrError()
                .flatMap {
                    if (it) {
                        Single.just(it)
                    } else {
                        settingsDao.setOnboardingTouchSoundsPrompted(true)
                            .subscribeOn(Schedulers.io())
                            .andThen(Single.just(it))
                    }
                }
                .observeOnMain()
                .doOnSuccess {
                    if (it) {
                        applyView { onGiveTouchSoundsInstruction() }
                    } else {
                        applyView { onTouchSoundsCompleted() }
                    }
                }
                .subscribe()
        }

        fun processInstructionsAccepted() {
            applyView { onShowSoundSettings() }
        }
    }
}
