/*
 * Dagger component for demo mode, backed only by the demo module, with no outside component
 * dependencies.
 */
package com.privario.remotecounselling.di

import com.privario.remotecheck.core.di.CoreScope
import dagger.Component

@CoreScope
@Component(
        modules = [
            RemoteCounsellingDemoModeModule::class
        ]
)
interface ModuleRemoteCounsellingDemoModeComponent : RemoteCounsellingComponent
