/*
 * Describes a mic or camera toggle as a sealed event. Each variant passes its remoteAssistScreen
 * up as screen and derives a readable eventDescription from its flag.
 */
package com.privario.sabretooth.analytics

sealed class AvControlToggledEvent(
    val screen: RemoteAssistScreen
) {
    abstract val eventDescription: String

    data class MicToggled(
        val micIsNotMuted: Boolean,
        val remoteAssistScreen: RemoteAssistScreen
    ) : AvControlToggledEvent(remoteAssistScreen) {
        /**
         * Set once at construction: micIsNotMuted true gives "Mic Unmuted", false gives "Mic
         * Muted".
         */
        override val eventDescription: String =
            "Mic ${if (micIsNotMuted) "Unmuted" else "Muted"}"
    }

    data class CameraToggled(
        val cameraIsEnabled: Boolean,
        val remoteAssistScreen: RemoteAssistScreen
    ) : AvControlToggledEvent(remoteAssistScreen) {
        override val eventDescription: String =
            "Camera ${if (cameraIsEnabled) "Enabled" else "Disabled"}"
    }
}
