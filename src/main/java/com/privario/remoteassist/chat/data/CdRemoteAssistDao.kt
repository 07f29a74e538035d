/*
 * Reads the Remote Assist feature configuration from Cds. It waits for a Cds instance and then
 * fetches the configuration singleton stored under the Remote Assist feature, decoded with its
 * schema.
 */
package com.privario.remoteassist.chat.data

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRemoteAssistFeatureConfiguration
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.Cds
import kotlinx.coroutines.rx2.awaitSingleOrNull

internal class CdRemoteAssistDao(
    private val cds: Cds
) : RemoteAssistDao {

    /**
     * Returns null when the Maybe chain completes without a value, and rethrows any Rx error from
     * this suspend call.
     */
    override suspend fun getRemoteAssistFeatureConfiguration(): CDMRemoteAssistFeatureConfiguration? =
        cds.maybeInstance().flatMap { instance ->
            instance.get(
                CDMOwnedIdentifier(
                    CDMStaticIdentifiers.Features.REMOTE_ASSIST,
                    CDMStaticIdentifiers.Singletons.FEATURE_CONFIGURATION
                ),
                CDMRemoteAssistFeatureConfiguration.SCHEMA
            )
        }.awaitSingleOrNull()
}
