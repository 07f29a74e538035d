/*
 * Dagger component for demo mode that combines the demo module with the shared photo module and
 * takes the core and sabretooth graphs as dependencies; @ModuleScope bindings live once per
 * component instance.
 */
package com.privario.remotecheck.photos.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent

import dagger.Component

@ModuleScope
@Component(
    modules = [
        RemoteCheckDemoModePhotosModule::class,
        RemoteCheckCommonPhotosModule::class
    ],
    dependencies = [
        SabretoothComponent::class,
        RemoteCheckCoreComponent::class
    ]
)
interface ModuleRemoteCheckDemoModePhotosComponent : RemoteCheckPhotosComponent
