package com.privario.spapi

import com.privario.lego.compattooth.CompatBluetoothDevice
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * The SpapiManager class provides access to the Spapi ecosystem.
 */

interface SpapiManager {

    /**
     * Return a list of permissions required by the SPAPI client.
     */
    val requiredPermissions: Array<String>

    /**
     * Obtain a list of currently paired Spapi devices.
     */
    fun scan(): Observable<SpapiClientRecord>

    /**
     * Fetch a SpapiClient from a SpapiClientRecord.
     */
    fun fetch(spapiClientRecord: SpapiClientRecord): Single<SpapiClient>

    /**
     * Fetch all SpapiClients from SpapiClientRecords.
     */
    fun fetchAll(spapiClientRecords: List<SpapiClientRecord>): Single<List<SpapiClient>>

    /**
     * A SpapiClient that is fully provisioned and ready to be used.
     */
    fun fetch(spapiDeviceNumber: SpapiDeviceNumber): Maybe<SpapiClient>

    /**
     * Watch paired Spapi device connectivity.
     */
    fun fetchConnectedDevices(): Observable<SpapiClientRecord>

    /**
     * Watch paired Spapi advertising packets and report SpapiServicesAdvert and SpapiDeviceNumber.
     */
    fun scanAdvertising(): Observable<SpapiScanEvent>

    /**
     * Watch paired Spapi advertising packets and report them in batches.
     */
    fun batchAdvertising(batchLengthMillis: Long, keepForMillis: Long): Observable<List<SpapiScanEvent>>

    /**
     * Watch paired Spapi advertising packets and report them every batchLengthMillis in batches
     * in which each packet is reported only one time.
     */
    fun batchAdvertising() = batchAdvertising(Defaults.batchLengthMillis, Defaults.keepForMillis)

    /**
     * Purge the SPAPI advert database
     */
    fun purge()

    /**
     * Return if the given SpapiClientRecord is supported by the PAC.
     */
    fun supports(spapiClientRecord: SpapiClientRecord): Boolean

    /**
     * Check if hearing profile exists on current device.
     */
    val hasHearingAidProfile: Single<Boolean>

    /**
     * Observe the SPAPI subsystem or a specific SPAPI client.
     */
    val serviceStateObservable: Observable<SpapiServiceState>

    /**
     * Callback used to enable ASHA streaming
     */
    fun enableAshaStreaming(bluetoothDevice: CompatBluetoothDevice): Boolean

    /**
     * Callback used to disable ASHA streaming
     */
    fun disableAshaStreaming(): Boolean

    /**
     * Callback called to determine if the specified SpapiClientRecord is a client
     * that the app would like the PAC to manage.
     *
     * It is recommended this function just checks if the device is a known Privario device.
     */
    var supportedSpapiClientFilter: ((spapiClientRecord: SpapiClientRecord) -> Boolean)?

    /**
     * Factory for creating session objects
     */
    val spapiCryptoSessionFactory: SpapiCryptoSessionFactory

    /**
     * Factory for creating interceptors
     */
    val spapiInterceptorFactory: SpapiInterceptorFactory

    /**
     * Observable for analytics events.
     */
    val analyticsObservable: Observable<SpapiManagerAnalyticsEvent>


    /**
     * Release/close the current manager
     */
    fun release()

    /**
     * Batching used by [batchAdvertising] without arguments.
     */
    object Defaults {
        val batchLengthMillis = TimeUnit.SECONDS.toMillis(1)
        val keepForMillis = TimeUnit.MINUTES.toMillis(10)
    }
}
