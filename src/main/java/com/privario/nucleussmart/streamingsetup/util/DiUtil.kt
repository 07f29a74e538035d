/*
 * Lets activities and fragments reach the StreamingSetupComponent; the fragment route goes through
 * its host activity. The analyticsLogger properties look the component up again on every read and
 * return its streaming-setup logger.
 */
package com.privario.nucleussmart.streamingsetup.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupComponent
import com.privario.nucleussmart.streamingsetup.util.analytics.AnalyticsLogger
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent

val Activity.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideStreamingSetupAnalyticsLogger()

val Fragment.analyticsLogger: AnalyticsLogger
    get() = getComponent().provideStreamingSetupAnalyticsLogger()

/**
 * Obtains the [StreamingSetupComponent] from the activity.
 */
fun Activity.getComponent(): StreamingSetupComponent {
    // The lookup key is derived from isDemoMode(), and the same flag is passed alongside it; the
    // !! throws NullPointerException when no component is provided.
    return getProvidedComponent(ComponentKey.from(isDemoMode()), isDemoMode())!!
}

/**
 * Obtains the [StreamingSetupComponent] from the host activity.
 */
fun Fragment.getComponent(): StreamingSetupComponent {
    // requireActivity throws IllegalStateException if the fragment is not attached.
    return requireActivity().getComponent()
}
