/*
 * Demo-mode ImplantCheck graph. It has the same dependencies and DAO module as the regular graph,
 * but DemoModeAudiometrySessionModule supplies the session manager.
 */
package com.privario.remotecheck.implantcheck.di

import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

/**
 * Dagger generates DaggerModuleDemoModeImplantCheckComponent from this, which getComponent builds
 * when demo mode is on.
 */
@Component(
    dependencies = [SabretoothComponent::class, RemoteCheckCoreComponent::class],
    modules = [ImplantCheckModule::class, DemoModeAudiometrySessionModule::class],
)
@ModuleScope
internal interface ModuleDemoModeImplantCheckComponent : ImplantCheckComponent
