/*
 * Stands in for a crypto session without doing any cryptography. Status stays CRYPTO_DONE and the
 * broadcast key always reports as valid. Block operations return 0 and leave the block untouched.
 * Every Completable step completes at once, so callers go straight on.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.crypto.Block

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal class SimulatedSpapiCryptoSession(
    spapiConfig: SpapiConfig,
    spapiClient: () -> SpapiClient,
    override val loggingIdentifier: String
) : SpapiCryptoSession(spapiConfig, spapiClient) {
    override val engineDeviceIndex: Int = 0
    override val hasValidBroadcastSessionKey: Boolean = true
    /**
     * BehaviorSubject replays CRYPTO_DONE to each new subscriber. Nothing in this class pushes
     * another status.
     */
    private val statusSubject = BehaviorSubject.createDefault<Status>(Status.CRYPTO_DONE)
    override val statusObservable: Observable<Status> = statusSubject

    override fun onConnect() {}
    override fun onDisconnect() {}
    /**
     * Returns 0 without reading or changing the block; the encrypt and broadcast variants do the
     * same.
     */
    override fun decryptBlock(cryptoSlot: Int, block: Block) = 0
    override fun decryptBroadcastBlock(block: Block) = 0
    override fun encryptBlock(cryptoSlot: Int, block: Block) = 0
    override fun obtainDeviceToken() {}
    override fun verify(): Completable = Completable.complete()
    override fun invalidateBroadcastKey() {}
    override fun beginSessionForSecurityMask(securityMask: SpapiSecurityMask): Completable = Completable.complete()
    override fun endSessionsForSecurityMask(securityMask: SpapiSecurityMask): Completable = Completable.complete()
}
