/*
 * Demo Mode Dagger component combining the common and demo modules with the same Sabretooth and
 * CDS dependencies; getCoreComponent builds it when isDemoMode is true.
 */
package com.privario.remotecheck.core.di

import com.privario.cds.CdsComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@Component(
    dependencies = [SabretoothComponent::class, CdsComponent::class],
    modules = [CommonCoreModule::class, DemoModeCoreModule::class]
)
@CoreScope
interface ModuleRemoteCheckDemoModeCoreComponent : RemoteCheckCoreComponent
