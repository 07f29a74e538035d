/*
 * Real-mode Dagger component combining the common and real-mode modules, with the Sabretooth and
 * CDS components as dependencies; Dagger generates the builder that getCoreComponent uses.
 */
package com.privario.remotecheck.core.di

import com.privario.cds.CdsComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@Component(
    dependencies = [SabretoothComponent::class, CdsComponent::class],
    modules = [CommonCoreModule::class, RealModeCoreModule::class]
)
@CoreScope
interface ModuleRemoteCheckCoreComponent : RemoteCheckCoreComponent
