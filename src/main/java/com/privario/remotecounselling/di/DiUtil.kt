/*
 * Returns the remote counselling component for a context, building and registering one per mode on
 * first use. The fragment variant resolves it through the hosting activity with the current
 * demo-mode flag.
 */
package com.privario.remotecounselling.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.privario.cds.getCdsComponent
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

/**
 * Hook in concrete implementation of [RemoteCounsellingComponent].
 */
@Suppress("UNCHECKED_CAST")
fun Context.getRemoteCounsellingComponent(isDemoMode: Boolean): RemoteCounsellingComponent =
        getProvidedComponent<RemoteCounsellingComponent>(RemoteCounsellingComponent::class, isDemoMode) ?: synchronized(RemoteCounsellingComponent::class) {
            // Looks again under the class lock so that threads which both missed the first lookup
            // don't each build and store a component. Demo mode builds from the demo module alone.
            // Otherwise the CDS, Sabretooth and core components for the same mode are supplied as
            // dependencies.
            getProvidedComponent<RemoteCounsellingComponent>(RemoteCounsellingComponent::class, isDemoMode) ?: putComponent<RemoteCounsellingComponent>(RemoteCounsellingComponent::class, isDemoMode,
                    if (isDemoMode) DaggerModuleRemoteCounsellingDemoModeComponent.builder()
                            .remoteCounsellingDemoModeModule(RemoteCounsellingDemoModeModule())
                            .build() else DaggerModuleRemoteCounsellingComponent.builder()
                            .remoteCounsellingModule(RemoteCounsellingModule())
                            .cdsComponent(getCdsComponent(isDemoMode))
                            .sabretoothComponent(getSabretoothComponent(isDemoMode))
                            .remoteCheckCoreComponent(getCoreComponent(isDemoMode))
                            .build()
            )!!
        }

fun Fragment.getRemoteCounsellingComponent(): RemoteCounsellingComponent {
    // requireActivity throws if the fragment isn't attached to an activity.
    return requireActivity().getRemoteCounsellingComponent(isDemoMode())
}
