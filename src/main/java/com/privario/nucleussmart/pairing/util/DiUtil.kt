/*
 * Gets the pairing DI component from an activity and uses demo mode to choose both the component
 * key and the flag. It also exposes the component's analytics logger. Fragments go through their
 * host activity.
 */
package com.privario.nucleussmart.pairing.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.pairing.di.PairingComponent
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

internal val Activity.analyticsLogger: AnalyticsLogger
    get() = getComponent().providePairingAnalyticsLogger()

internal val Fragment.analyticsLogger: AnalyticsLogger
    get() = getComponent().providePairingAnalyticsLogger()

/**
 * The provided component is cast without a check, so a component of another type throws
 * ClassCastException.
 */
internal fun Activity.getComponent() = this.getProvidedComponent<Any>(
    ComponentKey.from(isDemoMode()),
    isDemoMode()
) as PairingComponent

/**
 * requireActivity throws if the fragment is not attached.
 */
internal fun Fragment.getComponent() = this.requireActivity().getComponent()
