/*
 * Builds and caches the home dependency graph for either demo or normal mode. Each mode uses its
 * own Dagger component class, and both are layered on the core, Sabretooth, payments and remote
 * counselling components, which are fetched with the same flag. Lookups go through
 * getProvidedComponent and new instances are stored with putComponent; both calls are keyed by the
 * component class and the demo flag. Fragments reach the graph through their activity and the flag
 * returned by isDemoMode().
 */
package com.privario.remotecheck.home.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.payments.di.getPaymentsComponent
import com.privario.remotecounselling.di.getRemoteCounsellingComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

fun Context.getHomeComponent(isDemoMode: Boolean): RemoteCheckHomeComponent {
    // The lock is this KClass object, so callers building the demo graph and callers building the
    // normal graph wait on the same lock.
    val componentClass = RemoteCheckHomeComponent::class
    // Double-checked: only build under the lock when no component is cached yet
    return getProvidedComponent<RemoteCheckHomeComponent>(componentClass, isDemoMode) ?: synchronized(componentClass) {
        getProvidedComponent<RemoteCheckHomeComponent>(componentClass, isDemoMode) ?: run {
            val component = if (isDemoMode) {
                // No module is passed for the demo graph because RemoteCheckDemoModeHomeModule has
                // a no-argument constructor, which Dagger can call itself.
                DaggerModuleRemoteCheckDemoModeHomeComponent.builder()
                    .remoteCheckCoreComponent(getCoreComponent(isDemoMode = isDemoMode))
                    .sabretoothComponent(getSabretoothComponent(isDemoMode))
                    .remoteCheckPaymentsComponent(getPaymentsComponent(isDemoMode))
                    .remoteCounsellingComponent(getRemoteCounsellingComponent(isDemoMode))
                    .build()
            } else {
                // RemoteCheckHomeModule needs a Context, so it must be supplied here; passing
                // applicationContext keeps the cached graph from holding the calling activity.
                DaggerModuleRemoteCheckHomeComponent.builder()
                    .remoteCheckHomeModule(RemoteCheckHomeModule(applicationContext))
                    .remoteCheckCoreComponent(getCoreComponent(isDemoMode = isDemoMode))
                    .sabretoothComponent(getSabretoothComponent(isDemoMode))
                    .remoteCheckPaymentsComponent(getPaymentsComponent(isDemoMode))
                    .remoteCounsellingComponent(getRemoteCounsellingComponent(isDemoMode))
                    .build()
            }
            // putComponent's result goes through !!, so a null return throws NullPointerException
            // instead of handing back a null graph.
            putComponent<RemoteCheckHomeComponent>(componentClass, isDemoMode, component)!!
        }
    }
}

/**
 * requireActivity throws IllegalStateException when the fragment is not attached, so call this
 * only while it is attached.
 */
fun Fragment.getHomeComponent(): RemoteCheckHomeComponent =
    requireActivity().getHomeComponent(isDemoMode())
