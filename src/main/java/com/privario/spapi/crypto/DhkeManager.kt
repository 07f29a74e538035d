/*
 * Runs the DHKE workflow as one chain over AtlasSpapiDhkeOperation: certificate check, TKS fetch,
 * TKS check on the device, exchange start, then verifier processing on device and server, each
 * stage started from the previous result. Progress goes out as Status values pushed into a
 * per-call BehaviorSubject that the caller observes.
 */
package com.privario.spapi.crypto

import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.spapi.AtlasSpapiDhkeOperation
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_CHECKING_TKS
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_DONE
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_NOT_REQUIRED
import com.privario.spapi.AtlasSpapiDhkeOperation.Status.DHKE_STARTED
import com.privario.spapi.SpapiClient
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Workflow to run DHKE.
 */
open class DhkeManager internal constructor(private val atlasSpapiDhkeOperation: AtlasSpapiDhkeOperation) {

    /**
     * Builds a new subject and chain on each call, and nothing runs until the returned stream is
     * subscribed, because the chain is only subscribed through the merge below.
     */
    open fun performDhke(
        isDhkeForced: Boolean,
        spapiClient: SpapiClient,
        atlasDeviceNumber: DeviceNumber_1_0
    ): Observable<AtlasSpapiDhkeOperation.Status> {
        val dhkeEmitter = BehaviorSubject.create<AtlasSpapiDhkeOperation.Status>()

        // Chain together the queries' subscriptions
        // Captures exceptions and returns the appropriate status
        val statusObservable = atlasSpapiDhkeOperation
            .checkCertificate(isDhkeForced, atlasDeviceNumber)
            .flatMap { atlasSpapiDhkeOperation.getTks(spapiClient, atlasDeviceNumber) }
            .flatMap { tksPublicKeyResponse ->
                dhkeEmitter.onNext(DHKE_CHECKING_TKS)
                atlasSpapiDhkeOperation.checkTksOnDevice(
                    spapiClient,
                    isDhkeForced,
                    tksPublicKeyResponse,
                    atlasDeviceNumber
                )
            }
            .doOnComplete { dhkeEmitter.onNext(DHKE_NOT_REQUIRED) }
            .flatMapSingle { pubKey ->
                dhkeEmitter.onNext(DHKE_STARTED)
                atlasSpapiDhkeOperation.startDhke(spapiClient, pubKey, atlasDeviceNumber)
            }
            .flatMap { (ephemeralPublicKey, tksRequestVerifier) ->
                atlasSpapiDhkeOperation.processVerifierOnDevice(spapiClient, ephemeralPublicKey, tksRequestVerifier)
            }
            .flatMapCompletable { (ephemeralPublicKey, deviceToServerVerifier) ->
                atlasSpapiDhkeOperation.processVerifierOnServer(
                    spapiClient, ephemeralPublicKey,
                    deviceToServerVerifier,
                    atlasDeviceNumber
                )
                    .doOnComplete { dhkeEmitter.onNext(DHKE_DONE) }
            }
            .onErrorComplete { throwable ->
                val dhkeError = throwable as? DhkeError
                // Errors that are not DhkeError push no status, so the caller sees completion with
                // only the statuses reached before the failure.
                dhkeError?.let { dhkeEmitter.onNext(it.atlasSpapiDhkeStatus) }
                // Returning true for every error turns all failures into completion, which lets
                // the doOnComplete below close the subject.
                true
            }
            .doOnComplete { dhkeEmitter.onComplete() }
            .subscribeOn(Schedulers.io())

        // The merge subscribes to the subject before the chain, so statuses pushed from the io
        // thread reach the caller. The result completes once the subject is completed and the
        // chain finishes.
        return dhkeEmitter
            .mergeWith(statusObservable)
    }
}
