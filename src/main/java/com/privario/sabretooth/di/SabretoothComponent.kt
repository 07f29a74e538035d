package com.privario.sabretooth.di

import android.content.Context
import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.data.DataSyncSettingsDao
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.service.SpapiConnectorHelper
import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import com.privario.spapi.SpapiManager
import io.reactivex.Observable

/**
 * Interface that describes the dependencies that an external module requires from Sabretooth's
 * object graph.
 *
 * There's no actual "Component" implementation at this layer. Sabretooth is intended to be used
 * from an Dependency Injection framework, but depends on this interface rather than a specific
 * implementation, thereby avoiding a compile time dependency. Instead Sabretooth's implementation
 * of the component interface is provided to external modules and as such this class doubles as
 * a glue object responsible for transferring dependencies around.
 */
interface SabretoothComponent {
    /**
     * Provides an application [Context]
     */
    fun provideApplicationContext(): Context

    /**
     * Provides access to app configuration objects.
     */
    fun provideApplicationConfiguration(): ApplicationConfiguration

    /**
     * Provides access to system notification manager operations.
     */
    fun provideNotificationManager(): AppNotificationManager

    /**
     * Provides access to an application framework dependency.
     */
    fun provideFrameworkDependency(): FrameworkDependency

    /**
     * Provides access to an observable emitting changes to application state.
     */
    fun provideApplicationStateObservable(): Observable<ApplicationState>

    /**
     * Provides access to an observable emitting changes to phone's battery state.
     */
    fun providePhoneBatteryStateObservable(): Observable<PhoneBatteryState>

    /**
     * Provides access to an observable emitting changes to system's settings state.
     */
    fun provideOsSettingsStateObservable(): OsSettingsStateObservable

    /**
     * Provide access to a processor operation manager.
     */
    fun provideProcessorOperationManager(): ProcessorOperationManager

    /**
     * Provides access to a Remote Assist analytics logger.
     */
    fun provideRemoteAssistAnalyticsLogger(): RemoteAssistAnalyticsLogger

    /**
     * Provides an Atlas API manager.
     */
    fun provideAtlas(): Atlas

    /**
     * Provides access to account operations.
     */
    fun provideAccountManager(): AccountManager

    /**
     * Provides access to SPAPI operations.
     */
    fun provideSpapiManager(): SpapiManager

    /**
     * Provides a SpapiService connector with default SpapiManager operations for base-level CRUD
     * operations.
     */
    fun provideBasicSpapiService(): BaseSpapiService.Connector<BaseSpapiService>

    /**
     * Provides a SpapiManager helper for pairing & syncing.
     */
    fun provideSpapiConnectorHelper(): SpapiConnectorHelper

    /**
     * Provides access to a SoundProcessorRestarter that can restart the sound processor
     * on request.
     */
    fun provideRestartSoundProcessorsUseCase(): SoundProcessorRestarter

    /**
     * Provides access to an network connectivity state stream.
     */
    fun provideNetworkConnectivity(): NetworkConnectivity

    /**
     * Provides access to an AnalyticsAdapter.
     */
    fun provideAnalyticsAdapter(): AnalyticsAdapter

    /**
     * Provide access to an AtlasConfigurationManager.
     */
    fun provideAtlasConfigurationManager(): AtlasConfigurationManager

    /**
     * Provides DAO for FIFO remote assist analytics.
     */
    fun provideDataSyncDao(): DataSyncDao

    /**
     * Provides database DAO for data sync settings.
     */
    fun provideDataSyncSettingsDao(): DataSyncSettingsDao

    /**
     * Provide access to [ProcessorDao]
     */
    fun provideProcessorDao(): ProcessorDao

    /**
     * Provide access to [PushNotificationManager]
     */
    fun providePushNotificationManager(): PushNotificationManager

    /**
     * Provide access to [PushNotificationDao]
     */
    fun providePushNotificationDao(): PushNotificationDao

    /**
     * Provides database DAO for feature states
     */
    fun provideFeatureAvailabilityStateDao(): FeatureAvailabilityStateDao

    /**
     * Provides database [NotificationStateDao] that can be used to and track notification states.
     */
    fun provideNotificationStateDao(): NotificationStateDao

    /**
     * Provides diagnostics file sender.
     */
    fun provideDiagnosticsFileSender(): DiagnosticsFileSender

    /**
     * Provides an instance of [DemoModeMenuCallbacksDelegate].
     */
    fun provideDemoModeMenuCallbacksDelegate(): DemoModeMenuCallbacksDelegate
}
