/*
 * Declares the contract for an Atlas client: a replaceable configuration, a stream of
 * configuration changes, several endpoint handles, and per-device state keyed by DeviceNumber_1_0,
 * such as access tokens, verification flags and certificate-check marks. State operations return
 * RxJava Completable, Single or Maybe values for the caller to subscribe to. The forDevice
 * extension narrows the change stream to one device.
 */
package com.privario.atlas

import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.notifications.PushNotificationsEndpoint

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface Atlas {

    var config: AtlasConfig

    val configurationChangeObservable: Observable<AtlasConfigurationChange>

    val endpoint: AtlasEndpoint5

    val redirectEndpoint: AtlasRedirectEndpoint

    val basicAuthEndpoint: AtlasEndpoint5

    val notificationBasicAuthEndpoint: Single<PushNotificationsEndpoint>

    val notificationLoginAuthEndpoint: Single<PushNotificationsEndpoint>

    val signupEndpoint: AtlasSignupEndpoint

    fun setAlternativeAuthenticationToken(alternativeAuthenticationToken: String)

    fun clearAllCertificateCheckRequiredTimestamps(): Completable

    fun storeAccessToken(spSerialNumber: DeviceNumber_1_0, accessToken: String): Completable

    /**
     * Maybe lets a device with no stored token be expressed as an empty result rather than an
     * error.
     */
    fun retrieveAccessToken(spSerialNumber: DeviceNumber_1_0): Maybe<String>

    fun isDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0): Single<Boolean>

    fun setDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0, completed: Boolean): Completable

    fun clearAllValuesForAllSps(): Completable

    fun isCertificateCheckRequired(spSerialNumber: DeviceNumber_1_0): Single<Boolean>

    fun markSuccessfulCertificateCheckOrDhke(spSerialNumber: DeviceNumber_1_0): Completable

    fun hasSuccessfulCertificateExchange(spSerialNumber: DeviceNumber_1_0): Single<Boolean>

    fun isReachable(): Single<Boolean>

    fun clearAll(): Completable
}

fun Observable<AtlasConfigurationChange>.forDevice(spSerialNumber: DeviceNumber_1_0)
    : Observable<AtlasConfigurationChange> =
        filter {
            // The type check comes first so the smart cast lets spSerialNumber be read; every
            // other change subtype is dropped.
            it is AtlasConfigurationChange.DeviceSpecificAtlasConfigurationChange
                    && it.spSerialNumber == spSerialNumber
        }
