/*
 * Extension properties fetch the uplift component from an activity, keyed by whether demo mode is
 * on, and expose its analytics logger; the fragment versions go through the hosting activity.
 */
package com.privario.nucleussmart.uplift.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.uplift.di.UpliftComponent
import com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

/**
 * The !! throws NullPointerException when nothing is provided for that key.
 */
val Activity.component: UpliftComponent
    get() = getProvidedComponent(ComponentKey.from(isDemoMode()), isDemoMode())!!

/**
 * requireActivity throws IllegalStateException while the fragment is detached.
 */
val Fragment.component: UpliftComponent
    get() = requireActivity().component

val Activity.analyticsLogger: AnalyticsLogger
    get() = component.provideUpliftAnalyticsLogger()

val Fragment.analyticsLogger: AnalyticsLogger
    get() = component.provideUpliftAnalyticsLogger()
