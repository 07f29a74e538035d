/*
 * Turns localisation key strings into typed title and body keys, each with one known constant and
 * an Unknown fallback that keeps the raw string. The find methods match exactly, so
 * PushNotificationData swaps hyphens for underscores before calling them.
 */
package com.privario.atlas.notifications

sealed class PushLocalisationKey(val key: String) {

    sealed class BodyKey(key: String) : PushLocalisationKey(key) {

        object RemoteAssistNamedSessionStarted : BodyKey("push_ra_named_session_started")

        class Unknown(key: String) : BodyKey(key)

        companion object {

            fun find(key: String): BodyKey {
                // Any string that does not match exactly becomes Unknown instead of failing.
                return if (key == RemoteAssistNamedSessionStarted.key) RemoteAssistNamedSessionStarted else Unknown(key)
            }
        }
    }

    sealed class TitleKey(key: String) : PushLocalisationKey(key) {

        /**
         * This shares its name with the body constant but matches a different string.
         */
        object RemoteAssistNamedSessionStarted : TitleKey("push_ra_title")

        class Unknown(key: String) : TitleKey(key)

        companion object {

            fun find(key: String): TitleKey {
                return if (key == RemoteAssistNamedSessionStarted.key) RemoteAssistNamedSessionStarted else Unknown(key)
            }
        }
    }
}
