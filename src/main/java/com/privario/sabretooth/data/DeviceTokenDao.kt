/*
 * Contract for storing, reading, changing and deleting device token records as Rx operations. A
 * lookup by id returns a Maybe, list reads return a Single, and writes return a Completable. The
 * device-scoped reads, deletes and mutations take a device number, plus an optional security mask
 * and validity that default to null.
 */
package com.privario.sabretooth.data

import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceTokenRecord
import com.privario.spapi.SpapiDeviceTokenValidity
import com.privario.spapi.SpapiSecurityMask
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.UUID

interface DeviceTokenDao {
    fun storeToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable
    fun storeTokens(spapiDeviceTokenRecords: List<SpapiDeviceTokenRecord>): Completable
    fun fetchTokenById(id: UUID): Maybe<SpapiDeviceTokenRecord>
    fun fetchAllTokens(): Single<List<SpapiDeviceTokenRecord>>
    fun fetchAllTokensByDevice(spapiDeviceNumber: SpapiDeviceNumber, securityMask: SpapiSecurityMask? = null, validity: SpapiDeviceTokenValidity? = null): Single<List<SpapiDeviceTokenRecord>>
    fun deleteAllTokens(): Completable
    fun deleteAllTokensForDevice(deviceNumber: SpapiDeviceNumber, securityMask: SpapiSecurityMask? = null, validity: SpapiDeviceTokenValidity? = null): Completable
    /**
     * Each selected record is passed through mutator, and the record it returns is the
     * replacement.
     */
    fun mutateTokens(spapiDeviceNumber: SpapiDeviceNumber, securityMask: SpapiSecurityMask? = null, validity: SpapiDeviceTokenValidity? = null, mutator: (SpapiDeviceTokenRecord) -> SpapiDeviceTokenRecord): Completable
    fun deleteToken(spapiDeviceTokenRecord: SpapiDeviceTokenRecord): Completable
}
