/*
 * Stands in for the device token manager in demo mode, where no tokens exist. It holds no state,
 * so calls can come in any order and each returns the same result every time. Queries return empty
 * lists, and deletes, stores and migrations complete at once with no effect. Fetching or
 * re-fetching a token fails with an IllegalStateException.
 */
package com.privario.sabretooth.manager

import com.privario.spapi.AuthenticatedWithLoginOrigin
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceTokenManager
import com.privario.spapi.SpapiDeviceTokenOrigin
import com.privario.spapi.SpapiDeviceTokenRecord
import com.privario.spapi.SpapiSecurityMask
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class DemoDeviceTokenManager : SpapiDeviceTokenManager {
    override fun getOrigins() = emptyList<AuthenticatedWithLoginOrigin>()
    /**
     * Observable.empty completes at once without emitting, so subscribers never see a token
     * update.
     */
    override fun getTokensUpdatedObservable() = Observable.empty<List<SpapiDeviceTokenRecord>>()

    override fun deleteToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord) = Completable.complete()
    override fun deleteAllTokens() = Completable.complete()
    override fun deleteAllTokensForDevice(deviceNumber: SpapiDeviceNumber) = Completable.complete()
    fun migrate2103Tokens(): Completable = Completable.complete()

    override fun allTokens(): Single<List<SpapiDeviceTokenRecord>> = Single.just(emptyList())
    /**
     * The device number and mask are ignored here and in tokensMatchingMask, so both return an
     * empty list for any input.
     */
    override fun tokensWithMask(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ): Single<List<SpapiDeviceTokenRecord>> = Single.just(emptyList())
    override fun tokensMatchingMask(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask
    ): Single<List<SpapiDeviceTokenRecord>> = Single.just(emptyList())

    fun migrateExistingTokens(): Completable {
        return Completable.complete()
    }

    override fun invalidateTokens(deviceNumber: SpapiDeviceNumber): Completable {
        return Completable.complete()
    }

    override fun fetchToken(
        deviceNumber: SpapiDeviceNumber,
        securityMask: SpapiSecurityMask,
        ttl: Long,
        origin: SpapiDeviceTokenOrigin
    ): Single<SpapiDeviceTokenRecord> {
        // The error arrives through the Single's onError path rather than being thrown, so
        // subscribers must handle it.
        return Single.error(IllegalStateException("Cannot fetch tokens in demo mode"))
    }

    override fun reFetchToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Single<SpapiDeviceTokenRecord> {
        return Single.error(IllegalStateException("Cannot re-fetch tokens in demo mode"))
    }

    override fun shouldRefreshToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Single<Boolean> {
        // Returning false means a caller that checks this before re-fetching does not reach
        // reFetchToken's error.
        return Single.just(false)
    }

    override fun storeToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable {
        // Nothing is kept, so allTokens still returns an empty list after a store.
        return Completable.complete()
    }
}
