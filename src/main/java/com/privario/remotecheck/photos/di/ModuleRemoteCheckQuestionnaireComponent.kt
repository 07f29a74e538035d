/*
 * Dagger component for the questionnaire graph with no modules of its own, so its bindings come
 * from the sabretooth and core dependencies or from injectable constructors.
 */
package com.privario.remotecheck.photos.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent

import dagger.Component

@ModuleScope
@Component(
    dependencies = [
        SabretoothComponent::class,
        RemoteCheckCoreComponent::class
    ]
)
interface ModuleRemoteCheckQuestionnaireComponent : RemoteCheckQuestionnaireComponent
