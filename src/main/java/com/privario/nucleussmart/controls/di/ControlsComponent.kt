/*
 * Declares what a dependency graph must expose to the controls screens: an analytics logger, a
 * ViewModel factory, and a presenter for each screen or modal contract. Each method hands back a
 * ready-built object, so callers depend only on this interface and not on how the graph assembles
 * them.
 */
package com.privario.nucleussmart.controls.di

import androidx.lifecycle.ViewModelProvider
import com.privario.nucleussmart.controls.screen.HomeNavigation
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.screen.ProcessorAlertsModal
import com.privario.nucleussmart.controls.screen.control.ExpandedControl
import com.privario.nucleussmart.controls.screen.control.RootControl
import com.privario.nucleussmart.controls.screen.notification.AcknowledgeableAlarm
import com.privario.nucleussmart.controls.screen.notification.Alert
import com.privario.nucleussmart.controls.screen.notification.RemoteCheckNotificationModal
import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal
import com.privario.nucleussmart.controls.screen.status.BriefProcessorStatus
import com.privario.nucleussmart.controls.screen.status.DetailedProcessorStatus
import com.privario.nucleussmart.controls.screen.status.ProcessorStatus
import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger

/**
 * Interface for all controls specific dependencies
 */
interface ControlsComponent {
    /**
     * The return type matches the AnalyticsLogger that ControlsModule builds from an
     * AnalyticsAdapter and a CommonAnalyticsLogger.
     */
    fun provideControlsAnalyticsLogger(): AnalyticsLogger
    /**
     * ControlsModule includes ViewModelProviderFactoryModule and contributes
     * RestartSoundProcessorDialogViewModel to a map under its class key, so a new ViewModel needs
     * a matching keyed binding.
     */
    fun provideViewModelProviderFactory(): ViewModelProvider.Factory

    /**
     * Each accessor from here on returns the Presenter nested in one screen contract, so adding a
     * screen means adding one accessor.
     */
    fun processorStatusPresenter(): ProcessorStatus.Presenter
    fun alertPresenter(): Alert.Presenter
    fun acknowledgeableAlarmPresenter(): AcknowledgeableAlarm.Presenter
    fun processorAlertsPresenter(): ProcessorAlerts.Presenter
    fun processorAlertsModalPresenter(): ProcessorAlertsModal.Presenter
    fun homeNavigationPresenter(): HomeNavigation.Presenter
    fun detailedProcessorStatusPresenter(): DetailedProcessorStatus.Presenter
    fun briefProcessorStatusPresenter(): BriefProcessorStatus.Presenter
    fun rootControlPresenter(): RootControl.Presenter
    fun wfuNotificationModalPresenter(): WfuNotificationModal.Presenter
    fun expandedControlPresenter(): ExpandedControl.Presenter
    fun remoteCheckNotificationModalPresenter(): RemoteCheckNotificationModal.Presenter
}
