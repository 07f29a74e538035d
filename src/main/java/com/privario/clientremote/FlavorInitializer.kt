package com.privario.clientremote

/**
 * Hook each build flavor can implement to run extra setup on the App; the default body does
 * nothing.
 */
interface FlavorInitializer {

    fun App.onInitializeFlavor() {
        // No-op by default
    }
}
