/*
 * Registers the remote-assist chat screens' view models with Dagger, so a factory can build any of
 * them from its class key without knowing its constructor. Each provider is a static function on a
 * module object and receives its dependencies from the component graph. It builds one concrete
 * implementation and adds it to a shared map keyed by the class given in its ViewModelKey. Keys
 * are mostly the screen's interface type, while the constructed object is a Default
 * implementation. Besides these map entries, the module adds nothing else to the graph except what
 * the included factory module brings in.
 */
package com.privario.remoteassist.chat.di

import androidx.lifecycle.ViewModel

import com.privario.remoteassist.chat.av.RotationObserver
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.remoteassist.chat.manager.notifications.SessionNotificationServer
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.messenger.MessengerServer
import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.CallParticipantManager
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase
import com.privario.remoteassist.chat.usecase.RemoteAssistIsUsableVerifier
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager
import com.privario.remoteassist.chat.viewmodel.AboutViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultAboutViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultGetStartedViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultHomeViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultJoinTheCallViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultPostAssistViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultRemoteSessionViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultRequestPermissionViewModel
import com.privario.remoteassist.chat.viewmodel.DefaultSettingsPermissionViewModel
import com.privario.remoteassist.chat.viewmodel.GetStartedViewModel
import com.privario.remoteassist.chat.viewmodel.HomeViewModel
import com.privario.remoteassist.chat.viewmodel.JoinTheCallViewModel
import com.privario.remoteassist.chat.viewmodel.NavigationViewModel
import com.privario.remoteassist.chat.viewmodel.PostAssistViewModel
import com.privario.remoteassist.chat.viewmodel.RemoteSessionViewModel
import com.privario.remoteassist.chat.viewmodel.RequestPermissionViewModel
import com.privario.remoteassist.chat.viewmodel.SettingsPermissionViewModel
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.di.ViewModelKey
import com.privario.sabretooth.di.ViewModelProviderFactoryModule
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.service.SpapiConnectorHelper
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import com.privario.sabretooth.util.NetworkConnectivity

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.reactivex.Observable

import kotlin.jvm.JvmStatic

/**
 * Including ViewModelProviderFactoryModule means any component that installs this module also gets
 * that module's bindings, with no separate listing needed.
 */
@Module(includes = [ViewModelProviderFactoryModule::class])
object RemoteSessionViewModelModule {

    /**
     * IntoMap plus ViewModelKey adds an entry keyed by AboutViewModel::class, not the Default
     * class. A lookup with DefaultAboutViewModel::class finds nothing. Dagger rejects at compile
     * time a second contribution of the same key to the same map.
     */
    @Provides
    @IntoMap
    @ViewModelKey(AboutViewModel::class)
    @JvmStatic
    fun provideAboutViewModel(chatNavigation: RemoteAssistChatNavigation): ViewModel {
        // With no scope annotation, Dagger runs this function again on every request through the
        // map's provider, so each call yields a new instance.
        return DefaultAboutViewModel(
            chatNavigation = chatNavigation
        )
    }

    /**
     * JvmStatic lets Dagger call these providers as static methods on the object, without creating
     * a module instance.
     */
    @Provides
    @IntoMap
    @ViewModelKey(GetStartedViewModel::class)
    @JvmStatic
    fun provideGetStartedViewModel(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        networkConnectivity: NetworkConnectivity,
        phoneBatteryState: Observable<PhoneBatteryState>,
        configurationProvider: SessionConfigurationProvider,
        chatNavigation: RemoteAssistChatNavigation,
        connectorHelper: SpapiConnectorHelper,
        sessionConfigManager: RemoteAssistSessionConfigManager
    ): ViewModel {
        // Named arguments make argument order independent of the constructor's parameter order, so
        // reordering either list is harmless. The generic types
        // BaseSpapiService.Connector<BaseSpapiService> and Observable<PhoneBatteryState> must each
        // match an existing binding exactly, or the graph fails to compile.
        return DefaultGetStartedViewModel(
            serviceConnector = serviceConnector,
            networkConnectivity = networkConnectivity,
            phoneBatteryState = phoneBatteryState,
            configurationProvider = configurationProvider,
            chatNavigation = chatNavigation,
            connectorHelper = connectorHelper,
            sessionConfigManager = sessionConfigManager,
        )
    }

    /**
     * Home is the only provider here that takes ApplicationConfiguration and
     * RemoteAssistIsUsableVerifier, so removing it leaves those bindings unused by this module.
     */
    @Provides
    @IntoMap
    @ViewModelKey(HomeViewModel::class)
    @JvmStatic
    fun provideHomeViewModel(
        chatNavigation: RemoteAssistChatNavigation,
        remoteAssistIsUsableVerifier: RemoteAssistIsUsableVerifier,
        remoteAssistContext: RemoteAssistContext,
        appConfiguration: ApplicationConfiguration
    ): ViewModel {
        // The arguments are listed in a different order than the parameters above; the named form
        // makes this irrelevant.
        return DefaultHomeViewModel(
            chatNavigation = chatNavigation,
            remoteAssistIsUsableVerifier = remoteAssistIsUsableVerifier,
            appConfiguration = appConfiguration,
            remoteAssistContext = remoteAssistContext
        )
    }

    /**
     * Uses the same RemoteAssistAnalyticsLogger binding as the navigation and remote-session
     * providers.
     */
    @Provides
    @IntoMap
    @ViewModelKey(JoinTheCallViewModel::class)
    @JvmStatic
    fun provideJoinTheCallViewModel(
        chatNavigation: RemoteAssistChatNavigation,
        remoteAssistContext: RemoteAssistContext,
        analyticsLogger: RemoteAssistAnalyticsLogger
    ): ViewModel {
        return DefaultJoinTheCallViewModel(
            chatNavigation = chatNavigation,
            analyticsLogger = analyticsLogger,
            remoteAssistContext = remoteAssistContext
        )
    }

    /**
     * Unlike the other entries, the key here is a concrete class that is also the constructed
     * type, so no Default implementation is involved.
     */
    @Provides
    @IntoMap
    @ViewModelKey(NavigationViewModel::class)
    @JvmStatic
    fun provideNavigationViewModel(
        chatNavigation: RemoteAssistChatNavigation,
        analyticsLogger: RemoteAssistAnalyticsLogger,
        permissionGrantStatusProvider: PermissionGrantStatusProvider
    ): ViewModel {
        // Built directly from NavigationViewModel, so changing its constructor means editing this
        // call.
        return NavigationViewModel(
            chatNavigation = chatNavigation,
            permissionGrantStatusProvider = permissionGrantStatusProvider,
            analyticsLogger = analyticsLogger,
        )
    }

    /**
     * Needs SoundProcessorRestarter, which no other provider here takes.
     */
    @Provides
    @IntoMap
    @ViewModelKey(PostAssistViewModel::class)
    @JvmStatic
    fun providePostAssistViewModel(
        soundProcessorRestarter: SoundProcessorRestarter,
        chatNavigation: RemoteAssistChatNavigation,
        sessionConfigManager: RemoteAssistSessionConfigManager
    ): ViewModel {
        return DefaultPostAssistViewModel(
            sessionConfigManager = sessionConfigManager,
            chatNavigation = chatNavigation,
            soundProcessorRestarter = soundProcessorRestarter,
        )
    }

    /**
     * This provider has the largest dependency list, with nine parameters. If any of them has no
     * binding in the component that installs this module, compilation fails, even when this screen
     * is never opened.
     */
    @Provides
    @IntoMap
    @ViewModelKey(RemoteSessionViewModel::class)
    @JvmStatic
    fun provideRemoteSessionViewModel(
        rotationObserver: RotationObserver,
        chatNavigation: RemoteAssistChatNavigation,
        remoteAssistContext: RemoteAssistContext,
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        messengerServer: MessengerServer,
        messengerDao: MessengerDao,
        notificationServer: SessionNotificationServer,
        callParticipantManager: CallParticipantManager,
        analyticsLogger: RemoteAssistAnalyticsLogger
    ): ViewModel {
        // messengerDao is declared before notificationServer but passed last; the named arguments
        // keep each value going to the right parameter.
        return DefaultRemoteSessionViewModel(
            rotationObserver = rotationObserver,
            chatNavigation = chatNavigation,
            remoteAssistContext = remoteAssistContext,
            serviceConnector = serviceConnector,
            messengerServer = messengerServer,
            notificationServer = notificationServer,
            callParticipantManager = callParticipantManager,
            analyticsLogger = analyticsLogger,
            messengerDao = messengerDao,
        )
    }

    /**
     * RequestPermission and SettingsPermission both receive ProcessPermissionResponseUseCase.
     * Whether they share one instance depends on how that type is bound, not on this module.
     */
    @Provides
    @IntoMap
    @ViewModelKey(RequestPermissionViewModel::class)
    @JvmStatic
    fun provideRequestPermissionViewModel(
        chatNavigation: RemoteAssistChatNavigation,
        processPermissionResponseUseCase: ProcessPermissionResponseUseCase
    ): ViewModel {
        return DefaultRequestPermissionViewModel(
            chatNavigation = chatNavigation,
            processPermissionResponseUseCase = processPermissionResponseUseCase
        )
    }

    /**
     * Differs from the request variant only by also taking PermissionGrantStatusProvider, which it
     * shares with the navigation provider.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SettingsPermissionViewModel::class)
    @JvmStatic
    fun provideSettingsPermissionViewModel(
        chatNavigation: RemoteAssistChatNavigation,
        permissionGrantStatusProvider: PermissionGrantStatusProvider,
        processPermissionResponseUseCase: ProcessPermissionResponseUseCase
    ): ViewModel {
        // This is the last entry; a new screen needs its own provider like this one, with its own
        // key, or the factory cannot build it.
        return DefaultSettingsPermissionViewModel(
            chatNavigation = chatNavigation,
            permissionGrantStatusProvider = permissionGrantStatusProvider,
            processPermissionResponseUseCase = processPermissionResponseUseCase
        )
    }
}
