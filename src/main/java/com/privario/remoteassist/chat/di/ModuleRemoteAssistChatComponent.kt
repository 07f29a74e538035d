/*
 * Dagger assembles the scoped chat graph from three modules, and its builder must receive the
 * sabretooth and CDS components it depends on.
 */
package com.privario.remoteassist.chat.di

import com.privario.cds.CdsComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@RemoteAssistModuleScope
@Component(
        dependencies = [SabretoothComponent::class, CdsComponent::class],
        modules = [
            RemoteSessionViewModelModule::class,
            RemoteAssistChatModule::class,
            RemoteAssistChatConfigurationModule::class
        ])
interface ModuleRemoteAssistChatComponent : RemoteAssistChatComponent
