/*
 * Defines the Dagger component for demo mode: it has the same four dependencies as the normal
 * graph but uses RemoteCheckDemoModeHomeModule for its own bindings.
 */
package com.privario.remotecheck.home.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.remotecheck.payments.di.RemoteCheckPaymentsComponent
import com.privario.remotecounselling.di.RemoteCounsellingComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

/**
 * ModuleScope matches the module's scoped provides methods, so each binding is created once per
 * component.
 */
@ModuleScope
@Component(
    dependencies = [
        SabretoothComponent::class,
        RemoteCheckCoreComponent::class,
        RemoteCheckPaymentsComponent::class,
        RemoteCounsellingComponent::class
    ],
    modules = [
        RemoteCheckDemoModeHomeModule::class
    ]
)
interface ModuleRemoteCheckDemoModeHomeComponent : RemoteCheckHomeComponent
