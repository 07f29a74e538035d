/*
 * Defines the demo-mode Dagger component. It matches the regular one, except that the core
 * DemoModeAudiometrySessionModule replaces the screen audiometry session module.
 */
package com.privario.remotecheck.aidedthresholdtest.di

import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@ModuleScope
@Component(
    dependencies = [SabretoothComponent::class, RemoteCheckCoreComponent::class],
    modules = [AidedThresholdTestModule::class, DemoModeAudiometrySessionModule::class]
)
interface ModuleDemoModeAidedThresholdTestComponent : AidedThresholdTestComponent
