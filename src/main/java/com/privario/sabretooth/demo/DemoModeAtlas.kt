/*
 * Supplies an Atlas for demo mode that answers everything locally. Its endpoints are demo objects,
 * both URL lookups point at a local file URL, and token, certificate and clearing calls complete
 * at once or return fixed answers. isReachable throws instead. Configuration changes go through a
 * subject this class never emits to, so observers receive nothing.
 */
package com.privario.sabretooth.demo

import com.privario.atlas.Atlas
import com.privario.atlas.AtlasConfig
import com.privario.atlas.AtlasConfigurationChange
import com.privario.atlas.AtlasEndpoint5
import com.privario.atlas.AtlasRedirectEndpoint
import com.privario.atlas.AtlasSignupEndpoint
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.notifications.PushNotificationsEndpoint
import com.privario.sabretooth.data.memory.MemoryAtlasDao
import com.privario.sabretooth.util.ShouldNeverBeCalledException

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import java.io.File

/**
 * Implements a null [Atlas].
 */
class DemoModeAtlas : Atlas {
    /**
     * Returns the same DemoAtlasEndpoint5 instance as endpoint.
     */
    override val basicAuthEndpoint: AtlasEndpoint5
        get() = endpoint

    /**
     * Throws at the call itself rather than returning a failing Single, so demo-mode callers must
     * not ask for reachability at all.
     */
    override fun isReachable(): Single<Boolean> {
        throw ShouldNeverBeCalledException("An operation should never be called: Should not be called in demo mode!")
    }

    /**
     * Pairs a MemoryAtlasDao with empty strings, zero values and a placeholder file; as a var it
     * can be replaced by callers.
     */
    override var config: AtlasConfig = AtlasConfig(
        "http://nowhere.noplace.com/", "", null, MemoryAtlasDao(), false,
        0L, "", 0L, 0L, 0L, File("file://not_in_demo_mode")
    )

    override val endpoint: AtlasEndpoint5 = DemoAtlasEndpoint5()

    /**
     * Redirect and signup lookups both return the same file URL whatever the target or lang.
     */
    override val redirectEndpoint = object : AtlasRedirectEndpoint {
        override fun getRedirectUrl(target: String, lang: String): Single<String> {
            return Single.just("file://not_in_demo_mode.html")
        }
    }

    override val signupEndpoint = object : AtlasSignupEndpoint {
        override fun getSignupUrl(lang: String): Single<String> {
            return Single.just("file://not_in_demo_mode.html")
        }
    }

    /**
     * Both notification endpoints emit the same DemoPushNotificationsEndpoint, so subscribing
     * succeeds but every call on the endpoint throws.
     */
    override val notificationBasicAuthEndpoint: Single<PushNotificationsEndpoint> =
        Single.just(DemoPushNotificationsEndpoint)

    override val notificationLoginAuthEndpoint: Single<PushNotificationsEndpoint> =
        Single.just(DemoPushNotificationsEndpoint)

    /**
     * The token is discarded; retrieveAccessToken below returns one fixed string for every device
     * regardless of what was passed here.
     */
    override fun storeAccessToken(spSerialNumber: DeviceNumber_1_0, accessToken: String): Completable {
        return Completable.complete()
    }

    override fun retrieveAccessToken(spSerialNumber: DeviceNumber_1_0): Maybe<String> {
        return Maybe.just("dummy-authentication-token")
    }

    override fun setAlternativeAuthenticationToken(alternativeAuthenticationToken: String) = Unit

    /**
     * Nothing in this class calls onNext on the subject, so configurationChangeObservable never
     * emits.
     */
    private val configurationChangeSubject: PublishSubject<AtlasConfigurationChange> = PublishSubject.create<AtlasConfigurationChange>()

    override val configurationChangeObservable: Observable<AtlasConfigurationChange> = configurationChangeSubject

    override fun clearAllValuesForAllSps(): Completable {
        return Completable.complete()
    }

    /**
     * Certificate exchange is reported as done and a check as required for every device, and the
     * marking and clearing calls change neither answer.
     */
    override fun hasSuccessfulCertificateExchange(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return Single.just(true)
    }

    override fun markSuccessfulCertificateCheckOrDhke(spSerialNumber: DeviceNumber_1_0): Completable {
        return Completable.complete()
    }

    override fun isCertificateCheckRequired(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return Single.just(true)
    }

    override fun clearAllCertificateCheckRequiredTimestamps(): Completable {
        return Completable.complete()
    }

    /**
     * Verification is never required, whatever setDeviceRequiresVerification is given.
     */
    override fun isDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return Single.just(false)
    }

    override fun setDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0, completed: Boolean): Completable {
        return Completable.complete()
    }

    override fun clearAll(): Completable {
        return Completable.complete()
    }
}
