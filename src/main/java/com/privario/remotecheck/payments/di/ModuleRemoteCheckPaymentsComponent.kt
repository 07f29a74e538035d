/*
 * Dagger component for the live payments graph, built like the demo one but from
 * RemoteCheckPaymentsModule, with one instance per scoped binding.
 */
package com.privario.remotecheck.payments.di

import com.privario.cds.CdsComponent
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@ModuleScope
@Component(
    modules = [RemoteCheckPaymentsModule::class],
    dependencies = [CdsComponent::class, SabretoothComponent::class, RemoteCheckCoreComponent::class]
)
interface ModuleRemoteCheckPaymentsComponent : RemoteCheckPaymentsComponent
