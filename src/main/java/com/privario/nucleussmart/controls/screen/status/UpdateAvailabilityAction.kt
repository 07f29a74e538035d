/*
 * Refreshes the status view's battery type and feature availability for one connector from its
 * processor capabilities.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorCapabilities
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Updates battery type and availability states in the view
 */
class UpdateAvailabilityAction<V : MvpView>(private val presenter: DetailedProcessorStatus.Presenter,
                                            private val connector: SpapiConnector,
                                            private val capabilities: ProcessorCapabilities) : MvpBasePresenter.ViewAction<V> {

    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).let {
            // The battery type is derived from connector.capabilities, read at run time, not from
            // the capabilities passed to the constructor.
            it.setBatteryType(presenter.getBatteryType(connector.capabilities), connector.locus)
            // The battery and audio level flags come from presenter checks on the passed
            // capabilities. The alarm flag is hasAlarmStatus itself.
            it.updateAvailabilityStates(DetailedProcessorStatus.AvailabilityStates(
                    presenter.isBatteryAvailable(capabilities),
                    presenter.isAudioLevelAvailable(capabilities),
                    capabilities.hasAlarmStatus), connector.locus)
        }
    }

}
