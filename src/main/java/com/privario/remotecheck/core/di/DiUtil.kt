/*
 * Looks up or builds the core component for a framework mode, keeping one cached instance per
 * mode. The first lookup runs without a lock. On a miss, the code locks on the component class,
 * checks again, builds the real or demo Dagger component and stores it with putComponent. The two
 * branches differ only in the mode module and the mode flag passed to the Sabretooth and CDS
 * components.
 */
package com.privario.remotecheck.core.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.privario.cds.getCdsComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

/**
 * Get the Remote Check [RemoteCheckCoreComponent] for the specified Framework mode.
 *
 * @param isDemoMode `true` to get the Demo Mode component.
 */
fun Context.getCoreComponent(isDemoMode: Boolean): RemoteCheckCoreComponent {
    val componentClass = RemoteCheckCoreComponent::class

    // Both modes share one lock, the KClass object; the second check inside it stops two threads
    // from each building and storing a component.
    return getProvidedComponent<RemoteCheckCoreComponent>(componentClass, isDemoMode) ?: synchronized(componentClass) {
        getProvidedComponent<RemoteCheckCoreComponent>(componentClass, isDemoMode)
            ?: if (isDemoMode) {
                DaggerModuleRemoteCheckDemoModeCoreComponent.builder()
                    .commonCoreModule(CommonCoreModule(applicationContext))
                    .demoModeCoreModule(DemoModeCoreModule(applicationContext))
                    .sabretoothComponent(getSabretoothComponent(isDemoMode))
                    .cdsComponent(getCdsComponent(isDemoMode))
                    .build()
            } else {
                DaggerModuleRemoteCheckCoreComponent
                    .builder()
                    .commonCoreModule(CommonCoreModule(applicationContext))
                    .realModeCoreModule(RealModeCoreModule(applicationContext))
                    .sabretoothComponent(getSabretoothComponent(isDemoMode))
                    .cdsComponent(getCdsComponent(isDemoMode))
                    .build()
            }.run { putComponent<RemoteCheckCoreComponent>(componentClass, isDemoMode, this)!! }
    }
}

/**
 * Get the Remote Check [RemoteCheckCoreComponent] for this Fragment depending on the Framework mode.
 */
fun Fragment.getCoreComponent(): RemoteCheckCoreComponent = requireActivity().getCoreComponent(isDemoMode())
