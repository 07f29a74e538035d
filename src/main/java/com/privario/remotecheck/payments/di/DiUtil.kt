/*
 * Builds and caches the payments Dagger graph for a Context, picking the demo or live component by
 * a flag. Every lookup and store passes the component class together with that flag. The Fragment
 * extension reads the flag itself and delegates through its host activity; requireActivity throws
 * if the fragment is not attached.
 */
package com.privario.remotecheck.payments.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.privario.cds.getCdsComponent
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

/**
 * Gets the [RemoteCheckPaymentsComponent] for this [Context].
 */
fun Context.getPaymentsComponent(isDemoMode: Boolean): RemoteCheckPaymentsComponent {
    // The first lookup takes no lock. Only a null result makes the code lock on the component's
    // class object, so concurrent first calls share one monitor. The final !! turns a null from
    // putComponent into a NullPointerException rather than a null return.
    return getProvidedComponent<RemoteCheckPaymentsComponent>(RemoteCheckPaymentsComponent::class, isDemoMode)
        ?: synchronized(RemoteCheckPaymentsComponent::class) {
            // Checked again under the lock so the component is only built once
            getProvidedComponent<RemoteCheckPaymentsComponent>(
                RemoteCheckPaymentsComponent::class,
                isDemoMode
            )
                ?: putComponent<RemoteCheckPaymentsComponent>(
                    RemoteCheckPaymentsComponent::class,
                    isDemoMode,
                    if (isDemoMode) {
                        // Demo graph: the module gets applicationContext rather than the calling
                        // context, and the Cds, Sabretooth and core components are fetched with
                        // the same flag.
                        DaggerModuleRemoteCheckDemoModePaymentsComponent.builder()
                            .remoteCheckDemoModePaymentsModule(
                                RemoteCheckDemoModePaymentsModule(applicationContext)
                            )
                            .cdsComponent(
                                getCdsComponent(isDemoMode)
                            )
                            .sabretoothComponent(
                                getSabretoothComponent(isDemoMode)
                            )
                            .remoteCheckCoreComponent(
                                getCoreComponent(isDemoMode)
                            )
                            .build()
                    } else {
                        // Live graph: the same three dependency components, with only the module
                        // passed to the builder changed.
                        DaggerModuleRemoteCheckPaymentsComponent.builder()
                            .remoteCheckPaymentsModule(
                                RemoteCheckPaymentsModule(applicationContext)
                            )
                            .cdsComponent(
                                getCdsComponent(isDemoMode)
                            )
                            .sabretoothComponent(
                                getSabretoothComponent(isDemoMode)
                            )
                            .remoteCheckCoreComponent(
                                getCoreComponent(isDemoMode)
                            )
                            .build()
                    }
                )!!
        }
}

/**
 * Get a [RemoteCheckPaymentsComponent] in the bounding context of this fragment.
 */
fun Fragment.getPaymentsComponent(): RemoteCheckPaymentsComponent =
    requireActivity().getPaymentsComponent(isDemoMode())
