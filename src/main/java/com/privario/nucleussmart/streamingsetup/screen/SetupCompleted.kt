/*
 * Shows the setup-completed screen with the paired laterality and the processor model of each
 * side. After the base presenter starts, it maps the service to its connectors and pushes them to
 * the view once per emission. stop clears its own subscriptions before the base stop, mirroring
 * the order in start.
 */
package com.privario.nucleussmart.streamingsetup.screen

import com.privario.nucleussmart.onboarding.util.OnboardingUtils
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * An [SetupCompleted] class follows an MVP pattern for the Setup Completed screens.
 */
object SetupCompleted {

    interface View : Screen.View<SetupCompleted.Error> {
        fun onLateralityChanged(laterality: Laterality,
                                left: ProcessorModel?,
                                right: ProcessorModel?)
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : BasicSpapiConnectedPresenter<SetupCompleted.View>() {

        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()
            disposables += service.map { it.connectors }
                .subscribe { connectors: SpapiConnectors ->
                    applyView {
                        // with(OnboardingUtils) lets getProcessorModelIfPaired be called
                        // unqualified; its results fill the view's nullable left and right models.
                        with(OnboardingUtils) {
                            // pairedLaterality must already hold a value here, or the !! throws
                            // inside the subscriber.
                            it.onLateralityChanged(
                                connectors.pairedLaterality.value!!,
                                getProcessorModelIfPaired(connectors.left),
                                getProcessorModelIfPaired(connectors.right)
                            )
                        }
                    }
                }
        }

        override fun stop() {
            disposables.clear()
            super.stop()
        }
    }

    sealed class Error : Screen.Error()
}
