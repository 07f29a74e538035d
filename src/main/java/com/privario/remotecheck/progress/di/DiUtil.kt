/*
 * Returns the progress DI component for a context and demo flag. It reuses a component already
 * provided for that flag, or builds one from the Sabretooth, core and payments components fetched
 * for the same flag. The Fragment variant reads the demo flag itself and goes through the host
 * activity.
 */
package com.privario.remotecheck.progress.di

import android.content.Context

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.payments.di.getPaymentsComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

internal fun Context.getProgressComponent(isDemoMode: Boolean): RemoteCheckProgressComponent {
    val componentClass = RemoteCheckProgressComponent::class
    // Double-checked creation so that only one component instance gets stored
    return (getProvidedComponent<RemoteCheckProgressComponent>(componentClass, isDemoMode)
        ?: synchronized(componentClass) {
            // The lookup is repeated under the lock so that a caller that waited checks again
            // before building. A null result from putComponent throws through the !!.
            getProvidedComponent<RemoteCheckProgressComponent>(componentClass, isDemoMode)
                ?: putComponent<RemoteCheckProgressComponent>(
                    componentClass,
                    isDemoMode,
                    DaggerModuleRemoteCheckProgressComponent.builder()
                        .sabretoothComponent(
                            getSabretoothComponent(isDemoMode)
                        )
                        .remoteCheckCoreComponent(
                            getCoreComponent(isDemoMode)
                        )
                        .remoteCheckPaymentsComponent(
                            getPaymentsComponent(isDemoMode)
                        )
                        .build()
                )!!
        }) as RemoteCheckProgressComponent
}

internal fun Fragment.getProgressComponent(): RemoteCheckProgressComponent {
    // requireActivity throws if the fragment is not attached to an activity.
    return requireActivity().getProgressComponent(isDemoMode())
}
