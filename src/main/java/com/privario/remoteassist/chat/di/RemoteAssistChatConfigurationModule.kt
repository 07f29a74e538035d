package com.privario.remoteassist.chat.di

import com.privario.remoteassist.chat.datachannel.DataChannel
import com.privario.remoteassist.chat.datachannel.WebSocketDataChannel
import com.privario.remoteassist.chat.manager.DefaultSessionConfigurationProvider
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

/**
 * A configuration module dedicated for providing RemoteAssistChat build type specific
 * dependencies.
 */
@Module
object RemoteAssistChatConfigurationModule {

    /**
     * Provides a data channel backed by a web socket.
     *
     * @param frameworkDependency the util library dependencies
     * @param networkConnectivity the network connectivity configuration
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideDataChannel(
        frameworkDependency: FrameworkDependency,
        networkConnectivity: NetworkConnectivity
    ): DataChannel = WebSocketDataChannel(frameworkDependency, networkConnectivity)

    /**
     * The provider is scoped to the module, so one DefaultSessionConfigurationProvider is built
     * per component and shared with every consumer. It takes the application configuration and the
     * SPAPI service connector from the sabretooth dependency graph.
     */
    @Provides
    @JvmStatic
    @RemoteAssistModuleScope
    fun provideSessionConfigurationProvider(
        appConfiguration: ApplicationConfiguration,
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ): SessionConfigurationProvider =
        DefaultSessionConfigurationProvider(appConfiguration, serviceConnector)
}
