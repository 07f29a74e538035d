/*
 * Dagger component used outside demo mode: it takes its remaining bindings from the CDS,
 * Sabretooth and core components, and builds the data access object through the live module.
 */
package com.privario.remotecounselling.di

import com.privario.cds.CdsComponent
import com.privario.remotecheck.core.di.CoreScope
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent
import com.privario.sabretooth.di.SabretoothComponent
import dagger.Component

@CoreScope
@Component(
        dependencies = [
            CdsComponent::class,
            SabretoothComponent::class,
            RemoteCheckCoreComponent::class
        ],
        modules = [
            RemoteCounsellingModule::class
        ]
)
interface ModuleRemoteCounsellingComponent : RemoteCounsellingComponent
