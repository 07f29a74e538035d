/*
 * Builds or fetches the photos dependency graph, choosing a demo or a real Dagger component from
 * one flag. The activity-level function looks the component up first. If none is found, it repeats
 * the lookup inside a lock on the component class before building and storing a new one, so
 * concurrent callers share one graph per flag value. Each variant also gets the core and
 * sabretooth components for the same flag, which keeps demo and real graphs from mixing.
 */
package com.privario.remotecheck.photos.di

import android.content.Context

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

fun Context.getPhotoComponent(isDemoMode: Boolean): RemoteCheckPhotosComponent {
    return getProvidedComponent<RemoteCheckPhotosComponent>(RemoteCheckPhotosComponent::class, isDemoMode)
        ?: synchronized(RemoteCheckPhotosComponent::class) {
            // This second lookup runs under the lock because another thread may have stored a
            // component after the first check failed, and building again would create a second
            // graph with its own scoped singletons.
            getProvidedComponent<RemoteCheckPhotosComponent>(RemoteCheckPhotosComponent::class, isDemoMode)
                ?: putComponent<RemoteCheckPhotosComponent>(
                    RemoteCheckPhotosComponent::class,
                    isDemoMode,
                    if (isDemoMode) {
                        DaggerModuleRemoteCheckDemoModePhotosComponent.builder()
                            .remoteCheckDemoModePhotosModule(
                                RemoteCheckDemoModePhotosModule(applicationContext)
                            )
                            .remoteCheckCoreComponent(getCoreComponent(isDemoMode))
                            .sabretoothComponent(getSabretoothComponent(isDemoMode))
                            .build()
                    } else {
                        DaggerModuleRemoteCheckPhotosComponent.builder()
                            .remoteCheckPhotosModule(
                                RemoteCheckPhotosModule(applicationContext)
                            )
                            .remoteCheckCoreComponent(getCoreComponent(isDemoMode))
                            .sabretoothComponent(getSabretoothComponent(isDemoMode))
                            .build()
                    }
                )!!
        }
}

/**
 * requireActivity throws if the fragment is not attached to an activity, so this must be called
 * only while the fragment has a host.
 */
fun Fragment.getPhotoComponent(): RemoteCheckPhotosComponent =
    requireActivity().getPhotoComponent(isDemoMode())
