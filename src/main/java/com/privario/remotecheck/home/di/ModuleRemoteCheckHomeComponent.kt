/*
 * Defines the Dagger component for normal mode, which takes its own bindings from
 * RemoteCheckHomeModule and everything else from four dependency components.
 */
package com.privario.remotecheck.home.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.remotecheck.payments.di.RemoteCheckPaymentsComponent
import com.privario.remotecounselling.di.RemoteCounsellingComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

/**
 * Every dependency named here must expose what the module's provides methods take as parameters,
 * or Dagger generation fails.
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
        RemoteCheckHomeModule::class
    ]
)
interface ModuleRemoteCheckHomeComponent : RemoteCheckHomeComponent
