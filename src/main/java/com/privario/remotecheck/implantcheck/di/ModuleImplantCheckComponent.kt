/*
 * Regular ImplantCheck graph, built by getComponent when demo mode is off. It uses
 * ImplantCheckAudiometrySessionModule for the real screen session manager.
 */
package com.privario.remotecheck.implantcheck.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@Component(
    dependencies = [SabretoothComponent::class, RemoteCheckCoreComponent::class],
    modules = [ImplantCheckModule::class, ImplantCheckAudiometrySessionModule::class],
)
@ModuleScope
internal interface ModuleImplantCheckComponent : ImplantCheckComponent
