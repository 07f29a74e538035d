/*
 * Looks up the SabretoothComponent for the current demo mode and reads the feature and
 * remote-assist flags from its application configuration; the `!!` throws if no component is
 * registered for that key.
 */
package com.privario.nucleussmart.core.util

import android.app.Activity
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.model.isFeatureEnabled
import com.privario.sabretooth.util.getProvidedComponent

fun Activity.isFeatureEnabled(): Boolean {
    val component: SabretoothComponent =
        getProvidedComponent(ComponentKey.from(isDemoMode()), isDemoMode())!!
    return component.provideApplicationConfiguration().run {
        isFeatureEnabled
    }
}

fun Activity.isRemoteAssistFeatureEnabled(): Boolean {
    val component: SabretoothComponent =
        getProvidedComponent(ComponentKey.from(isDemoMode()), isDemoMode())!!

    return component.provideApplicationConfiguration().isRemoteAssistFeatureEnabled
}
