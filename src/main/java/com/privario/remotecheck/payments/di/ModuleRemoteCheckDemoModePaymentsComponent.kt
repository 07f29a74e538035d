/*
 * Dagger component for the demo payments graph, wired from the demo module plus the Cds,
 * Sabretooth and core components, with one instance per scoped binding.
 */
package com.privario.remotecheck.payments.di

import com.privario.cds.CdsComponent
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@ModuleScope
@Component(
    modules = [RemoteCheckDemoModePaymentsModule::class],
    dependencies = [CdsComponent::class, SabretoothComponent::class, RemoteCheckCoreComponent::class]
)
interface ModuleRemoteCheckDemoModePaymentsComponent : RemoteCheckPaymentsComponent
