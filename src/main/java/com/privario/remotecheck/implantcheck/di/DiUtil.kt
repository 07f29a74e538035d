/*
 * Builds the ImplantCheckComponent that fragments use, or returns the one already stored, through
 * the hosting activity. It picks the demo or the regular Dagger graph from the activity's
 * demo-mode flag. Either graph is wired to the core and Sabretooth components fetched for that
 * same flag.
 */
package com.privario.remotecheck.implantcheck.di

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

/**
 * Gets the [ImplantCheckComponent] for the given [Fragment], or creates a new one if it doesn't exist.
 */
internal fun Fragment.getComponent(): ImplantCheckComponent = requireActivity().run {
    // Lookup is by component class together with the demo-mode flag. The first lookup skips
    // locking; only a miss takes the lock on the component class.
    getProvidedComponent<ImplantCheckComponent>(ImplantCheckComponent::class, isDemoMode()) ?: synchronized(
        ImplantCheckComponent::class,
    ) {
        // Checking again under the lock stops two callers that both missed from each building and
        // storing its own component.
        getProvidedComponent<ImplantCheckComponent>(ImplantCheckComponent::class, isDemoMode())
            ?: putComponent<ImplantCheckComponent>(
                ImplantCheckComponent::class,
                isDemoMode(),
                if (isDemoMode()) {
                    // Demo graph uses DemoModeAudiometrySessionModule in place of the regular
                    // session module.
                    DaggerModuleDemoModeImplantCheckComponent.builder()
                        .remoteCheckCoreComponent(
                            getCoreComponent(
                                isDemoMode = isDemoMode(),
                            ),
                        )
                        .sabretoothComponent(getSabretoothComponent(isDemoMode()))
                        .build()
                } else {
                    // Both branches pass the same demo flag to getCoreComponent and
                    // getSabretoothComponent, so the graph is never mixed.
                    DaggerModuleImplantCheckComponent.builder()
                        .remoteCheckCoreComponent(
                            getCoreComponent(
                                isDemoMode = isDemoMode(),
                            ),
                        )
                        .sabretoothComponent(getSabretoothComponent(isDemoMode()))
                        .build()
                },
            )!!
    }
}
