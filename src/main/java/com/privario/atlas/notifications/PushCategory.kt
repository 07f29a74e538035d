package com.privario.atlas.notifications

/**
 * Push category as defined in a push notification.
 *
 * @param key A string that helps identifying the category.
 */
sealed class PushCategory(val key: String) {

    object RemoteAssist : PushCategory("ra-session-due")

    class Unknown(key: String) : PushCategory(key)

    companion object {

        fun find(key: String): PushCategory {
            // Any key other than the RemoteAssist one becomes a new Unknown that keeps the raw
            // key, so lookup never fails.
            return if (key == RemoteAssist.key) RemoteAssist else Unknown(key)
        }
    }
}
