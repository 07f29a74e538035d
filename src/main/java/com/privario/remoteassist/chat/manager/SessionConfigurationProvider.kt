/*
 * Declares the session settings that a provider must supply, with a battery threshold of 20 unless
 * an implementation overrides it.
 */
package com.privario.remoteassist.chat.manager

import io.reactivex.Single
import java.util.UUID

interface SessionConfigurationProvider {
    val ignoreMinimumRalAppVersion: Boolean

    /**
     * Milliseconds, as both implementations fill it from TimeUnit.MINUTES.toMillis.
     */
    val recipientWaitingTimerOut: Long

    val phoneBatteryThreshold: Int
        get() = DEFAULT_PHONE_BATTERY_THRESHOLD

    val sessionRecipientId: Single<UUID>

    val isAshaStreamingEnabledDuringRal: Boolean

    companion object {
        const val DEFAULT_PHONE_BATTERY_THRESHOLD: Int = 20
    }
}
