/*
 * Demo-mode graph with the same test module and parent components as the normal graph, but using
 * the demo audiometry session module instead of the real one.
 */
package com.privario.remotecheck.digittriplettest.di

import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule
import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent

import dagger.Component

@ModuleScope
@Component(
    dependencies = [
        SabretoothComponent::class,
        RemoteCheckCoreComponent::class
    ],
    modules = [
        DigitTripletTestModule::class,
        DemoModeAudiometrySessionModule::class
    ]
)
internal interface ModuleDemoModeDigitTripletTestComponent : DigitTripletTestComponent
