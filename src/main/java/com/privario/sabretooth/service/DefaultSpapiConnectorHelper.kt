/*
 * Answers SpapiConnectorHelper queries from the bound service's connectors, each reached through
 * serviceConnector.service: the sync state, the current mode of each processor, and rebooting the
 * processors at given loci. Streaming checks and shutdown go through the context and SpapiManager
 * instead.
 */
package com.privario.sabretooth.service

import android.content.Context
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.zipSingle
import com.privario.sabretooth.util.ashaStreamingIsOn
import com.privario.spapi.SpapiManager
import com.privario.spapi.attr.ModesCurrentMode2Attr
import com.privario.spapi.`val`.Mode2Val
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

public class DefaultSpapiConnectorHelper constructor(
    private val context: Context,
    private val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val spapiManager: SpapiManager,
) : SpapiConnectorHelper {

    /**
     * distinctUntilChanged drops consecutive repeats, so subscribers see only changes of state.
     */
    override val connectorStateObservable: Observable<SyncState> = serviceConnector.service
        .flatMapObservable { it.connectors.syncState.distinctUntilChanged() }

    override val processorLocusModes: Single<BiPair.Nullable<Mode2Val>> =
        serviceConnector.service
            .flatMap { service ->
                service.connectors
                    .mapToPair { connector: SpapiConnector ->
                        if (connector.isUsable && connector.capabilities.canCheckMode) {
                            // Only a usable connector that reports the mode-check capability reads
                            // its current mode attribute. The others give Maybe.empty, so that
                            // side yields no value rather than an error.
                            connector.client
                                .flatMap { client -> ModesCurrentMode2Attr(client).read() }
                                .toMaybe()
                        } else {
                            Maybe.empty()
                        }
                    }
                    .zipSingle()
            }

    override val ashaStreamingIsOn: Boolean
        get() = context.ashaStreamingIsOn

    override fun disableStreaming(): Boolean {
        // Returns false when streaming is on and disabling either reports failure or throws.
        // Returns true if streaming was off or was disabled; for example, streaming off gives true
        // without calling SpapiManager.
        if (ashaStreamingIsOn && try {
                !spapiManager.disableAshaStreaming()
            } catch (e: Exception) {
                SLog.e("Something went wrong when disabling asha streaming", e)
                true
            }
        ) {
            return false
        }

        return true
    }

    override fun restartConnectedSoundProcessors(loci: List<Locus>): Completable {
        // An empty locus list completes at once without waiting for the service.
        return if (loci.isEmpty()) {
            Completable.complete()
        } else {
            serviceConnector.service
                .map { it.usableConnectors }
                .flatMapCompletable { allConnectors ->
                    val connectors = allConnectors.filter { loci.contains(it.locus) }

                    // Reboots only the usable connectors whose locus was requested, combining
                    // their reboot Completables with merge. If none match, the result completes at
                    // once.
                    if (connectors.isNotEmpty()) {
                        connectors
                            .map { it.control.reboot.execute() }
                            .merge()
                    } else {
                        Completable.complete()
                    }
                }
        }
    }
}
