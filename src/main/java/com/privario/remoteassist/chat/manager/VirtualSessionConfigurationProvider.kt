/*
 * Session settings that need no device connection: the recipient id is fixed when the object is
 * built, the wait is configurable with a ten-minute default, and both the version bypass and
 * streaming are off.
 */
package com.privario.remoteassist.chat.manager

import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.TimeUnit

class VirtualSessionConfigurationProvider(
    private val uuid: UUID = UUID.randomUUID(),
    private val recipientWaitTimeout: Long = TimeUnit.MINUTES.toMillis(10),
) : SessionConfigurationProvider {

    override val ignoreMinimumRalAppVersion: Boolean = false

    override val recipientWaitingTimerOut: Long
        get() = recipientWaitTimeout

    /**
     * Emits the same UUID on every subscription, because the UUID is fixed at construction.
     */
    override val sessionRecipientId: Single<UUID>
        get() = Single.just(uuid)

    override val isAshaStreamingEnabledDuringRal: Boolean = false
}
