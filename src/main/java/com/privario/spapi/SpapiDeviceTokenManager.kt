package com.privario.spapi

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The SpapiDeviceTokenManager class provides the public API to access device tokens.
 * Apps should use the Observables provided by this class to keep up to date when device tokens change.
 *
 */


interface SpapiDeviceTokenManager  {


    /**
     * Emits the full token list whenever tokens change, so observers can refresh without polling.
     */
    fun getTokensUpdatedObservable(): Observable<List<SpapiDeviceTokenRecord>>

    fun getOrigins(): List<SpapiDeviceTokenOrigin>

    fun allTokens(): Single<List<SpapiDeviceTokenRecord>>

    /**
     * Mask filtering differs from tokensWithMask only in its implementation; this interface fixes
     * just the device and mask arguments.
     */
    fun tokensMatchingMask(deviceNumber: SpapiDeviceNumber, securityMask: SpapiSecurityMask): Single<List<SpapiDeviceTokenRecord>>

    fun tokensWithMask(deviceNumber: SpapiDeviceNumber, securityMask: SpapiSecurityMask): Single<List<SpapiDeviceTokenRecord>>

    /**
     * The ttl is a Long requested alongside the mask and the origin that will appear on the
     * returned record.
     */
    fun fetchToken(deviceNumber: SpapiDeviceNumber, securityMask: SpapiSecurityMask, ttl: Long, origin: SpapiDeviceTokenOrigin): Single<SpapiDeviceTokenRecord>

    /**
     * Takes an existing record, so device, mask and origin come from it rather than from separate
     * arguments.
     */
    fun reFetchToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Single<SpapiDeviceTokenRecord>

    fun storeToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable

    fun deleteToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable

    fun deleteAllTokensForDevice(deviceNumber: SpapiDeviceNumber): Completable

    fun deleteAllTokens(): Completable

    fun invalidateTokens(deviceNumber: SpapiDeviceNumber): Completable

    /**
     * Answers asynchronously, so a caller must subscribe before deciding to refetch.
     */
    fun shouldRefreshToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Single<Boolean>
}
