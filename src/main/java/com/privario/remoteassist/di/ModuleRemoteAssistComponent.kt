package com.privario.remoteassist.di

import androidx.lifecycle.ViewModelProvider
import com.privario.remoteassist.chat.di.RemoteAssistChatSharedComponent
import com.privario.sabretooth.di.ViewModelProviderFactoryModule
import dagger.Component

/**
 * The root component of remote assist: the view models of the host activity, over the chat
 * component's shared navigation.
 */
@Component(
    dependencies = [RemoteAssistChatSharedComponent::class],
    modules = [ViewModelProviderFactoryModule::class, ViewModelModule::class]
)
interface ModuleRemoteAssistComponent {

    fun provideViewModelProviderFactory(): ViewModelProvider.Factory
}
