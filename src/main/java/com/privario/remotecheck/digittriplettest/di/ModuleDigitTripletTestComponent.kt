/*
 * Normal graph combining the test module and the real audiometry session module with its
 * Sabretooth and core parents; DiUtil builds it outside demo mode.
 */
package com.privario.remotecheck.digittriplettest.di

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
        DigitTripletTestAudiometrySessionModule::class
    ]
)
internal interface ModuleDigitTripletTestComponent : DigitTripletTestComponent
