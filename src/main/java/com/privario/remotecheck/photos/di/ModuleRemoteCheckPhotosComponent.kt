/*
 * Real-mode counterpart of the demo component, with the same shared module and dependencies; the
 * production module supplies file storage and upload, so only those bindings differ between the
 * two.
 */
package com.privario.remotecheck.photos.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent

import dagger.Component

@ModuleScope
@Component(
    modules = [
        RemoteCheckPhotosModule::class,
        RemoteCheckCommonPhotosModule::class
    ],
    dependencies = [
        SabretoothComponent::class,
        RemoteCheckCoreComponent::class
    ]
)
interface ModuleRemoteCheckPhotosComponent : RemoteCheckPhotosComponent
