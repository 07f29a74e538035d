/*
 * Defines the regular Dagger component. It depends on the Sabretooth and core components and adds
 * this feature's module plus the screen audiometry session module.
 */
package com.privario.remotecheck.aidedthresholdtest.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@ModuleScope
@Component(
        dependencies = [SabretoothComponent::class, RemoteCheckCoreComponent::class],
        modules = [AidedThresholdTestModule::class, AidedThresholdTestAudiometrySessionModule::class]
)
interface ModuleAidedThresholdTestComponent : AidedThresholdTestComponent
