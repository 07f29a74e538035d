/*
 * Drives the onboarding audio-streaming prompt. On start it shows the processor model to display.
 * After a one-second delay it reads the streaming state of each paired connector in turn, and
 * moves the view straight to setup when every state is enabled, unknown or unsupported. Otherwise
 * the view waits for the user: enabling forwards to the view, while "not now" first persists the
 * prompted flag. Every subscription goes into one CompositeDisposable, which stop clears.
 */
package com.privario.nucleussmart.streamingsetup.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.onboarding.util.OnboardingUtils
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * An [AudioStreaming] class follows an MVP pattern for the onboarding Audio Streaming screens.
 */
object AudioStreaming {

    // Delay before the streaming state of the paired processors is checked.
    private const val ENABLE_STREAMING_CHECK_DELAY = 1000L

    interface View : Screen.View<AudioStreaming.Error> {
        fun onShowProcessorModel(model: ProcessorModel)

        /**
         * Trigger onboarding audio streaming setup.
         */
        fun onStreamingSetupAccepted()

        /**
         * Skip audio streaming setup (Not now).
         */
        fun onStreamingSetupSkipped()
    }

    class Presenter @Inject constructor(
            private val settingsDao: SettingsDao,
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : Screen.Presenter<AudioStreaming.View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables = CompositeDisposable()

        override fun start() {
            disposables += OnboardingUtils.getProcessorModelToDisplay(service)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { model -> applyView { it.onShowProcessorModel(model) } }

            disposables += service
                    .flatMapPublisher { service: BaseSpapiService ->
                        Single.concat(service.pairedConnectors.map {
                            // Each connector's failure maps to UNKNOWN. One unreachable processor
                            // then still yields a full list instead of failing the whole check,
                            // and it counts as an accepted state below.
                            it.client
                                    .flatMap { client -> client.streamingState }
                                    .onErrorReturnItem(SpapiClient.StreamingState.STREAMING_STATE_UNKNOWN)
                        })
                    }
                    .subscribeOn(Schedulers.io())
                    .delaySubscription(ENABLE_STREAMING_CHECK_DELAY, TimeUnit.MILLISECONDS)
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { states ->
                        if (states.all {
                                    // For example, [SET_UP_AND_ENABLED, UNKNOWN] advances to
                                    // setup, while any other state in the list leaves the prompt
                                    // on screen. With no paired connectors the list is empty, so
                                    // all() returns true and the view also advances.
                                    it === SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_ENABLED ||
                                            it === SpapiClient.StreamingState.STREAMING_STATE_UNKNOWN ||
                                            it === SpapiClient.StreamingState.STREAMING_STATE_UNSUPPORTED
                                }) {
                            applyView { it.onStreamingSetupAccepted() }
                        }
                    }
                    .subscribe()
        }

        override fun stop() {
            // clear() rather than dispose() keeps the container reusable, so a later start can add
            // new subscriptions.
            disposables.clear()
        }

        fun processEnable() {
            applyView {
                // Unlike the automatic check in start, this does not wait for any streaming state.
                it.onStreamingSetupAccepted()
            }
        }

        fun processNotNow() {
            // The view hears of the skip only after the flag write completes. If the write errors,
            // doOnComplete never runs and the view is not told.
            disposables += settingsDao.setOnboardingAudioStreamingPrompted(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        applyView {
                            it.onStreamingSetupSkipped()
                        }
                    }
                    .subscribe()
        }
    }

    sealed class Error : Screen.Error()
}
