/*
 * Declares the Dagger component generated as DaggerModuleRemoteCheckProgressComponent. Its three
 * dependency components must be passed to the builder before build, as DiUtil does.
 */
package com.privario.remotecheck.progress.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.remotecheck.payments.di.RemoteCheckPaymentsComponent
import com.privario.sabretooth.di.SabretoothComponent

import dagger.Component

@ModuleScope
@Component(
    dependencies = [
        SabretoothComponent::class,
        RemoteCheckCoreComponent::class,
        RemoteCheckPaymentsComponent::class
    ], modules = [
        RemoteCheckProgressModule::class,
    ]
)
internal interface ModuleRemoteCheckProgressComponent : RemoteCheckProgressComponent
