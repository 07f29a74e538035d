package com.privario.nucleussmart.controls.util

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.controls.di.ControlsComponent
import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

internal val Activity.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideControlsAnalyticsLogger()

/**
 * Plain contexts and views always use the non-demo component, whatever the activity's mode.
 */
internal val Context.analyticsLogger: AnalyticsLogger
    get() = getComponent(false).provideControlsAnalyticsLogger()

internal val View.analyticsLogger: AnalyticsLogger
    get() = context.getComponent(false).provideControlsAnalyticsLogger()

internal val Fragment.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideControlsAnalyticsLogger()

fun Activity.getComponent(): ControlsComponent {
    // The component is chosen by demo mode, so demo and normal runs never share a
    // ControlsComponent.
    val componentKey = ComponentKey.from(isDemoMode())
    // Throws if no component was provided for this key.
    return getProvidedComponent<ControlsComponent>(componentKey, isDemoMode())!!
}

fun Context.getComponent(isDemoMode: Boolean): ControlsComponent {
    val componentKey = ComponentKey.from(isDemoMode)
    return getProvidedComponent<ControlsComponent>(componentKey, isDemoMode)!!
}

/**
 * Fails if the fragment is not attached to an activity.
 */
fun Fragment.getComponent(): ControlsComponent = requireActivity().getComponent()

@JvmName("getComponentOf")
fun getComponent(fragment: Fragment): ControlsComponent = fragment.getComponent()

val Fragment.component: ControlsComponent
    get() = getComponent()
