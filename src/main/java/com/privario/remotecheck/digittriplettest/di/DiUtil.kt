/*
 * Gives fragments one DigitTripletTestComponent per activity, created on first request and
 * afterwards looked up by component class and demo mode flag. Demo and normal modes differ only in
 * which generated component is built; both get the same module, core component and Sabretooth
 * component.
 */
package com.privario.remotecheck.digittriplettest.di

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

/**
 * Must be called while the fragment is attached, because requireActivity and requireContext throw
 * otherwise.
 */
fun Fragment.getComponent(): DigitTripletTestComponent {
    val activity = requireActivity()
    val componentClass = DigitTripletTestComponent::class
    val demoMode = isDemoMode()
    // Double-checked creation so that only one component is stored for the activity
    val component = activity.getProvidedComponent<DigitTripletTestComponent>(componentClass, demoMode)
        ?: synchronized(componentClass) {
            // Repeats the lookup inside the lock, since another caller may have stored a component
            // while this one waited.
            activity.getProvidedComponent<DigitTripletTestComponent>(componentClass, demoMode)
                ?: activity.putComponent<DigitTripletTestComponent>(
                    componentClass,
                    demoMode,
                    if (isDemoMode()) {
                        DaggerModuleDemoModeDigitTripletTestComponent.builder()
                            .digitTripletTestModule(DigitTripletTestModule(requireContext().applicationContext))
                            .remoteCheckCoreComponent(activity.getCoreComponent(isDemoMode()))
                            .sabretoothComponent(activity.getSabretoothComponent(isDemoMode()))
                            .build()
                    } else {
                        DaggerModuleDigitTripletTestComponent.builder()
                            .digitTripletTestModule(DigitTripletTestModule(requireContext().applicationContext))
                            .remoteCheckCoreComponent(activity.getCoreComponent(isDemoMode()))
                            .sabretoothComponent(activity.getSabretoothComponent(isDemoMode()))
                            .build()
                    }
                )!!
        }
    // The !! above throws if putComponent returns null, so the cast sees a non-null value.
    return component as DigitTripletTestComponent
}
