/*
 * Declares what callers need from a connector: a streaming switch and flag, an observable sync
 * state, paired per-locus mode values, and a restart for a list of loci.
 */
package com.privario.sabretooth.service

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.spapi.`val`.Mode2Val

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SpapiConnectorHelper {

    fun disableStreaming(): Boolean

    val ashaStreamingIsOn: Boolean

    val connectorStateObservable: Observable<SyncState>

    val processorLocusModes: Single<BiPair.Nullable<Mode2Val>>

    fun restartConnectedSoundProcessors(loci: List<Locus>): Completable
}
