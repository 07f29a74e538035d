/*
 * Answers the connector contract with fixed, settable results: the streaming flags come from the
 * two mutable constructor properties, while every stream completes at once or emits a constant.
 */
package com.privario.sabretooth.service

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.spapi.`val`.Mode2Val

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class VirtualSpapiConnectionHelper(
    var turnOnStreaming: Boolean,
    var successfullyDisabledStreaming: Boolean = true
) : SpapiConnectorHelper {

    override fun disableStreaming(): Boolean {
        return successfullyDisabledStreaming
    }

    override val ashaStreamingIsOn: Boolean
        get() = turnOnStreaming

    /**
     * Emits no sync state and completes immediately, so subscribers see only completion.
     */
    override val connectorStateObservable: Observable<SyncState>
        get() = Observable.empty()

    /**
     * Emits one pair built from Locus.LEFT and the NORMAL mode value on every call, whatever the
     * flags hold.
     */
    override val processorLocusModes: Single<BiPair.Nullable<Mode2Val>>
        get() = Single.just(BiPair.Nullable.create(Locus.LEFT, Mode2Val.Enum.NORMAL.value()))

    override fun restartConnectedSoundProcessors(loci: List<Locus>): Completable {
        // Completes at once; the loci list is ignored.
        return Completable.complete()
    }
}
