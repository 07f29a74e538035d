package com.privario.nucleussmart.fmp.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.fmp.di.FmpComponent
import com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

/**
 * Get the instance of the [AnalyticsLogger] provider on this component
 *
 * @return [AnalyticsLogger]
 */
val Activity.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideFmpAnalyticsLogger()

/**
 * Get the instance of the [AnalyticsLogger] provider on this component
 *
 * @return [AnalyticsLogger]
 */
val Fragment.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideFmpAnalyticsLogger()

fun Activity.getComponent(): FmpComponent {
    // Demo mode picks both the component key and the provided component, so demo and normal
    // sessions never share a graph. The !! throws if no component was provided for that key.
    return getProvidedComponent<FmpComponent>(ComponentKey.from(isDemoMode()), isDemoMode())!!
}

fun Fragment.getComponent(): FmpComponent {
    // Resolves through the hosting activity, so this throws if the fragment is not attached.
    return requireActivity().getComponent()
}

@JvmName("componentOf") fun getComponent(fragment: Fragment): FmpComponent = fragment.getComponent()

@get:JvmName("fragmentComponent") val Fragment.component: FmpComponent
    get() = getComponent()
