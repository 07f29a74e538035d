package com.privario.spapi

/**
 * Analytics event for Asha enabled device compatibility.
 *
 * @property compatible [Boolean] used to differentiate between the event instantiations.
 */
sealed class AshaCompatibilityAnalyticsEvent private constructor(val compatible: Boolean) : SpapiManagerAnalyticsEvent() {

    companion object {
        /**
         * Maps a flag onto one of the two singleton events, so callers never allocate new
         * instances and can compare by identity.
         */
        fun fromBoolean(value: Boolean): AshaCompatibilityAnalyticsEvent = if (value) IsCompatible else
            IsNotCompatible
    }

    // Indicates compatible with Asha audio streaming.
    object IsCompatible : AshaCompatibilityAnalyticsEvent(true)

    // Indicates not compatible with Asha audio streaming.
    object IsNotCompatible : AshaCompatibilityAnalyticsEvent(false)
}
