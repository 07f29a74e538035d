package com.privario.nucleussmart.streamingsetup.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.onboarding.manager.OnboardingScreen
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Use case for displaying the correct audio streaming setup screen within the streaming setup
 * process.
 */
object AshaSetupContainer {

    interface View : Screen.View<Screen.Error> {
        fun onShowStreamingSetupIntro()
        fun onShowSystemSoundsConfiguration()

        /**
         * To show the streaming set-up screen.
         */
        fun onStartStreamingSetup()

        /**
         * To show streaming set up completed screen.
         */
        fun onShowSetupComplete()
    }

    class Presenter @Inject constructor(
        private val onboardingScreenResolver: OnboardingScreenResolver,
        private val settingsDao: SettingsDao,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables: CompositeDisposable = CompositeDisposable()

        /**
         * Resolves the next onboarding screen and displays it, or shows the streaming setup
         * intro straight away when forced.
         */
        fun checkSettings(forceShowStreamingSetupIntro: Boolean = false) {
            // A forced intro skips the resolver, so the intro shows even when onboarding would
            // pick another screen.
            if (forceShowStreamingSetupIntro) {
                applyView { onShowStreamingSetupIntro() }
            } else {
                // Runs on the resolver's own scheduler; an error ends the flow on the completed
                // screen.
                disposables += onboardingScreenResolver.resolveNextScreen()
                    .doOnSuccess {
                        when (it) {
                            // Any result other than these two, including screens unrelated to
                            // streaming, ends the flow on the completed screen.
                            OnboardingScreen.AUDIO_STREAMING ->
                                applyView { onShowStreamingSetupIntro() }

                            OnboardingScreen.SYSTEM_SOUNDS ->
                                applyView { onShowSystemSoundsConfiguration() }

                            else ->
                                applyView { onShowSetupComplete() }
                        }
                    }.subscribe({}, { applyView { onShowSetupComplete() } })
            }
        }

        override fun detachView() {
            // Clears rather than disposes, so the presenter can subscribe again after a later
            // attach.
            disposables.clear()
            super.detachView()
        }

        /**
         * The flag reset runs on the io scheduler and is not awaited, so the setup screen may show
         * before both flags are written.
         */
        fun processStreamingSetupAccepted() {
            // reset the system sounds flags so that the system sounds screen shows after the
            // streaming setup process
            disposables += settingsDao.setOnboardingSystemSoundsPrompted(false)
                .andThen(settingsDao.setSystemSoundsDismissed(false))
                .subscribeOn(Schedulers.io())
                .subscribe()

            applyView { onStartStreamingSetup() }
        }

        /**
         * Cancel, complete and system sounds completion all re-resolve, so the next screen follows
         * the stored onboarding state.
         */
        fun processStreamingSetupCancelled() = checkSettings()

        fun processStreamingSetupComplete() = checkSettings()

        /**
         * Skipping goes straight to the completed screen without consulting the resolver.
         */
        fun processStreamingSetupSkipped() {
            applyView { onShowSetupComplete() }
        }

        fun processSystemSoundsComplete() = checkSettings()
    }

}
