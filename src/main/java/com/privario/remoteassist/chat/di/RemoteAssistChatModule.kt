/*
 * Binds each Remote Assist chat interface to its concrete implementation for Dagger and wires them
 * into one object graph. Every provider except provideRequestPermissionUseCase carries
 * RemoteAssistModuleScope, so a component with that scope builds each of those objects once and
 * hands the same instance to every consumer. Data flows from Cds through the DAO into the
 * configuration checker and usability verifier, while the message server, messenger server and
 * video manager feed the shared RemoteAssistContext, which the notification server and participant
 * manager then consume. Dagger orders construction by these dependencies, and inputs such as
 * Context, Atlas or SessionConfigurationProvider must be bound by whichever component installs
 * this module.
 */
package com.privario.remoteassist.chat.di

import android.content.Context

import com.privario.atlas.Atlas
import com.privario.cds.Cds
import com.privario.remoteassist.chat.av.PlatformRotationObserver
import com.privario.remoteassist.chat.av.RotationObserver
import com.privario.remoteassist.chat.av.TokBoxVideoSessionManager
import com.privario.remoteassist.chat.av.VideoSessionManager
import com.privario.remoteassist.chat.context.DefaultRemoteAssistContext
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.data.CdRemoteAssistDao
import com.privario.remoteassist.chat.data.RemoteAssistDao
import com.privario.remoteassist.chat.datachannel.DataChannel
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer
import com.privario.remoteassist.chat.devices.SoundProcessorDeviceSpapiMessagesServer
import com.privario.remoteassist.chat.manager.DefaultRemoteAssistConfigurationChecker
import com.privario.remoteassist.chat.manager.RemoteAssistConfigurationChecker
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.remoteassist.chat.manager.notifications.DefaultSessionNotificationServer
import com.privario.remoteassist.chat.manager.notifications.SessionNotificationServer
import com.privario.remoteassist.chat.messenger.DefaultMessengerServer
import com.privario.remoteassist.chat.messenger.InMemoryMessengerDao
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.messenger.MessengerServer
import com.privario.remoteassist.chat.model.AndroidPermissionGrantStatusProvider
import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.CallParticipantManager
import com.privario.remoteassist.chat.usecase.ManageCallParticipantsUseCase
import com.privario.remoteassist.chat.usecase.ManageRemoteAssistSessionConfig
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase
import com.privario.remoteassist.chat.usecase.RemoteAssistIsUsableVerifier
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager
import com.privario.remoteassist.chat.usecase.VerifyRemoteAssistIsUsableUseCase
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.ApplicationConfiguration

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * Provides Remote Assist related dependencies.
 */
@Module
internal object RemoteAssistChatModule {

    /**
     * The checker combines static application configuration with stored data read through the
     * scoped RemoteAssistDao from provideCdRemoteAssistDao.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideRemoteCareConfigurationChecker(
        appConfig: ApplicationConfiguration,
        remoteAssistDao: RemoteAssistDao
    ): RemoteAssistConfigurationChecker = DefaultRemoteAssistConfigurationChecker(appConfig, remoteAssistDao)

    /**
     * Because this binding is scoped, the configuration checker and any other RemoteAssistDao
     * consumer share one Cds-backed instance.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideCdRemoteAssistDao(cds: Cds): RemoteAssistDao = CdRemoteAssistDao(cds)

    /**
     * The video manager reads the same SessionConfigurationProvider that the context, participant
     * manager and verifier receive.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideVideoSessionManager(
        context: Context,
        sessionConfigurationProvider: SessionConfigurationProvider
    ): VideoSessionManager = TokBoxVideoSessionManager(context, sessionConfigurationProvider)

    /**
     * This single scoped instance is passed to the notification server, the RemoteAssistContext
     * and the participant use case, so all three talk to the device through the same server.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideDeviceSpapiMessagesServer(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ): DeviceSpapiMessagesServer = SoundProcessorDeviceSpapiMessagesServer(serviceConnector)

    /**
     * The context injected here itself depends on the message server, so Dagger builds the message
     * server first and both parameters end up referring to the same scoped message server.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideDefaultSessionNotificationServer(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        remoteAssistContext: RemoteAssistContext,
        messageServer: DeviceSpapiMessagesServer
    ): SessionNotificationServer =
        DefaultSessionNotificationServer(serviceConnector, remoteAssistContext, messageServer)

    /**
     * The context gathers the scoped video manager, message server and messenger server. It takes
     * neither the notification server nor the participant manager, which depend on it, so no
     * dependency cycle arises.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideRemoteAssistContext(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        configurationProvider: SessionConfigurationProvider,
        dataChannel: DataChannel,
        videoSessionManager: VideoSessionManager,
        atlas: Atlas,
        deviceSpapiMessagesServer: DeviceSpapiMessagesServer,
        messengerServer: MessengerServer,
        operationManager: ProcessorOperationManager
    ): RemoteAssistContext = DefaultRemoteAssistContext(
        serviceConnector,
        configurationProvider,
        dataChannel,
        videoSessionManager,
        atlas,
        deviceSpapiMessagesServer,
        messengerServer,
        operationManager
    )

    /**
     * This binding has no dependencies, so the scoped instance can be created independently of the
     * rest of the graph.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideRemoteAssistSessionConfigManager(): RemoteAssistSessionConfigManager =
        ManageRemoteAssistSessionConfig()

    /**
     * The participant manager gets the same scoped DataChannel, message server and
     * RemoteAssistContext as the other bindings, so its changes act on the shared session state.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideManageCallParticipantsUseCase(
        dataChannel: DataChannel,
        messageServer: DeviceSpapiMessagesServer,
        sessionConfigurationProvider: SessionConfigurationProvider,
        remoteAssistContext: RemoteAssistContext,
        analyticsLogger: RemoteAssistAnalyticsLogger
    ): CallParticipantManager =
        ManageCallParticipantsUseCase(
            dataChannel,
            messageServer,
            sessionConfigurationProvider,
            remoteAssistContext,
            analyticsLogger
        )

    /**
     * Scoped, so the messenger server and anything else injecting MessengerDao share one store for
     * the component's lifetime.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideMessengerDao(): MessengerDao = InMemoryMessengerDao()

    /**
     * Built on the scoped MessengerDao and then handed to provideRemoteAssistContext, so the
     * context and direct injectors see the same messenger.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideMessengerServer(
        messengerDao: MessengerDao,
        analyticsLogger: RemoteAssistAnalyticsLogger
    ): MessengerServer = DefaultMessengerServer(messengerDao, analyticsLogger)

    /**
     * The verifier consults both the configuration checker, which is backed by the DAO, and the
     * session configuration provider.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideVerifyRemoteAssistIsUsableUseCase(
        remoteCareConfigurationChecker: RemoteAssistConfigurationChecker,
        sessionConfigurationProvider: SessionConfigurationProvider,
    ): RemoteAssistIsUsableVerifier =
        VerifyRemoteAssistIsUsableUseCase(
            remoteCareConfigurationChecker,
            sessionConfigurationProvider
        )

    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideRotationObserver(
        context: Context
    ): RotationObserver = PlatformRotationObserver(context)

    /**
     * Left unscoped, so each injection creates a new use case. The PermissionGrantStatusProvider
     * it receives is still the single scoped instance.
     */
    @Provides
    @JvmStatic
    fun provideRequestPermissionUseCase(
        permissionGrantStatusProvider: PermissionGrantStatusProvider,
        analyticsLogger: RemoteAssistAnalyticsLogger
    ): ProcessPermissionResponseUseCase =
        ProcessPermissionResponseUseCase(permissionGrantStatusProvider, analyticsLogger)

    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun providePermissionGrantStatusProvider(
        context: Context
    ): PermissionGrantStatusProvider =
        AndroidPermissionGrantStatusProvider(context)

    /**
     * The scoped navigation instance is the one RemoteAssistChatSharedComponent exposes to other
     * components.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideRemoteAssistNavigation(): RemoteAssistChatNavigation = RemoteAssistChatNavigation()
}
