/*
 * Looks up the welcome DI component from the activity, keyed by whether demo mode is active. The
 * fragment variants delegate to their host activity. The analytics logger properties fetch the
 * logger anew on each access.
 */
package com.privario.nucleussmart.welcome.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.welcome.di.WelcomeComponent
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

/**
 * requireActivity throws IllegalStateException if the fragment is not attached.
 */
fun Fragment.getComponent(): WelcomeComponent = requireActivity().getComponent()

/**
 * The !! throws a NullPointerException if no component is provided for the demo-mode key.
 */
fun Activity.getComponent(): WelcomeComponent = getProvidedComponent<WelcomeComponent>(
        ComponentKey.from(
                isDemo = isDemoMode()
        ), isDemoMode()
)!!

val Fragment.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideWelcomeAnalyticsLogger()

val Activity.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideWelcomeAnalyticsLogger()
