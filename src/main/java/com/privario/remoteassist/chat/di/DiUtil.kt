/*
 * Builds the chat dependency component at most once per lock-guarded key and demo flag, then
 * returns the stored one. It checks for a stored component without locking, then checks again
 * under a lock. Only if the second check finds nothing does it build a Dagger component from the
 * sabretooth and CDS components and store it with putComponent.
 */
package com.privario.remoteassist.chat.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.privario.cds.getCdsComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

/**
 * Returns an instance of the Chat Component
 *
 * @return the chat component
 */
fun Context.getChatComponent(isDemoMode: Boolean): RemoteAssistChatComponent {
    // The class literal becomes the receiver here, so `this` below is the lookup key and the lock
    // object, not the Context.
    with (RemoteAssistChatComponent::class) {
        return this@getChatComponent.getProvidedComponent<RemoteAssistChatComponent>(this, isDemoMode)
                ?: synchronized(this) {
                    // This second lookup covers another thread storing the component between the
                    // unlocked check and taking the lock, so concurrent callers never build two
                    // components.
                    this@getChatComponent.getProvidedComponent<RemoteAssistChatComponent>(this, isDemoMode)
                            ?: this@getChatComponent.putComponent<RemoteAssistChatComponent>(
                            this,
                            isDemoMode,
                            if (isDemoMode) {
                                DaggerModuleRemoteAssistChatComponent
                                        .builder()
                                        .sabretoothComponent(getSabretoothComponent(isDemoMode))
                                        .cdsComponent(getCdsComponent(isDemoMode))

                            }
                            else {
                                DaggerModuleRemoteAssistChatComponent
                                        .builder()
                                        .sabretoothComponent(getSabretoothComponent(isDemoMode))
                                        .cdsComponent(getCdsComponent(isDemoMode))
                            }
                                    .build()
                    )
                }!!
    }
}

/**
 * Resolves through the hosting activity with the current demo flag, and requireActivity throws if
 * the fragment is not attached.
 */
fun Fragment.getChatComponent(): RemoteAssistChatComponent = requireActivity().getChatComponent(isDemoMode())
