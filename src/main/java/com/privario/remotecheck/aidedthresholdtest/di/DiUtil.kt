/*
 * Lets a fragment get the aided threshold test component stored on its activity, building and
 * storing one on first use. Both the lookup and the store take the component class and the current
 * demo-mode flag. A first lookup runs without locking. Only when it misses does the code lock on
 * the component class and look again, so two callers that both miss the first check do not each
 * build a component.
 */
package com.privario.remotecheck.aidedthresholdtest.di

import androidx.fragment.app.Fragment
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent
import com.privario.remotecheck.core.di.getCoreComponent

fun Fragment.getComponent(): AidedThresholdTestComponent {
    // requireActivity throws if the fragment is not attached, so this must be called only while
    // the fragment has an activity.
    return requireActivity().let { activity ->
        activity.getProvidedComponent<AidedThresholdTestComponent>(AidedThresholdTestComponent::class, isDemoMode())
            ?: synchronized(AidedThresholdTestComponent::class) {
                // The second lookup under the lock picks up a component that another thread stored
                // after this thread's first lookup missed.
                return@synchronized activity.getProvidedComponent<AidedThresholdTestComponent>(AidedThresholdTestComponent::class, isDemoMode()) ?: run {
                    // Both builders receive the same module, core component and Sabretooth
                    // component. Only the generated component type differs, and that type decides
                    // which session module is used.
                    val component = if (isDemoMode()) {
                        DaggerModuleDemoModeAidedThresholdTestComponent.builder()
                            .aidedThresholdTestModule(AidedThresholdTestModule(requireContext().applicationContext))
                            .remoteCheckCoreComponent(activity.getCoreComponent(isDemoMode()))
                            .sabretoothComponent(activity.getSabretoothComponent(isDemoMode()))
                            .build()
                    } else {
                        DaggerModuleAidedThresholdTestComponent.builder()
                            .aidedThresholdTestModule(AidedThresholdTestModule(requireContext().applicationContext))
                            .remoteCheckCoreComponent(activity.getCoreComponent(isDemoMode()))
                            .sabretoothComponent(activity.getSabretoothComponent(isDemoMode()))
                            .build()
                    }
                    return@run activity.putComponent<AidedThresholdTestComponent>(AidedThresholdTestComponent::class, isDemoMode(), component)!!
                }
            }
    }
}
