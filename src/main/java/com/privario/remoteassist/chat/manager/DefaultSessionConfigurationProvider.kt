/*
 * Supplies session settings for a connected device: a version bypass only in debug builds, a
 * ten-minute recipient wait, and streaming switched off, and it reads the recipient id from the
 * service connection on demand.
 */
package com.privario.remoteassist.chat.manager

import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationBuildType
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.id
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.TimeUnit

class DefaultSessionConfigurationProvider(
    appConfiguration: ApplicationConfiguration,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : SessionConfigurationProvider, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    override val ignoreMinimumRalAppVersion: Boolean = appConfiguration.appBuildType == ApplicationBuildType.DEBUG

    override val recipientWaitingTimerOut: Long = TimeUnit.MINUTES.toMillis(10)

    override val isAshaStreamingEnabledDuringRal: Boolean = false

    override val sessionRecipientId: Single<UUID>
        get() {
            // Every subscription connects when it starts and disconnects when the stream ends,
            // fails or is disposed, so the id is read inside a short-lived connection.
            return service
                .doOnSubscribe { connectSpapi() }
                .doFinally { disconnectSpapi() }
                .map { baseSpapiService ->
                    val deviceConfiguration = baseSpapiService.usableConnectors.first().deviceConfiguration
                    // first() throws when there are no usable connectors, and !! throws when the
                    // configuration holds no value; in both cases map turns the exception into an
                    // error on the Single.
                    deviceConfiguration.value!!.recipient.id
                }
        }
}
