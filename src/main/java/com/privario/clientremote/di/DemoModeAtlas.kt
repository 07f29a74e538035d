/*
 * Stands in for the Atlas authentication and token-storage interface so the app can run with no
 * backend. Every getter answers from constants or from fields built once at construction. Every
 * store, set, clear or invalidate call finishes at once and records nothing, so a stored value is
 * never read back and later retrievals return the same results as before. Most reactive results
 * are already resolved when subscribed. The configuration-change stream is the exception.
 */
package com.privario.clientremote.di

import android.net.Uri
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasConfig
import com.privario.atlas.AtlasConfigurationChange
import com.privario.atlas.AtlasEndpoint5
import com.privario.atlas.AtlasRedirectEndpoint
import com.privario.atlas.AtlasSignupEndpoint
import com.privario.atlas.model.AccessToken
import com.privario.atlas.model.DeviceControlToken_1_0
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.SecurityMask
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * AtlasClient that doesn't perform any network calls and just returns hardcoded results. Used in Demo mode.
 */
class DemoModeAtlas() : Atlas {

    /**
     * Built once and never replaced, because setConfig ignores its argument, so getConfig always
     * returns this same instance.
     */
    private val config = AtlasConfig.Builder().setUrl("http://nowhere.noplace.com/").build()

    /**
     * Nothing in this class pushes into the subject. Subscribers to either
     * getConfigurationChangeObservable overload share it and receive no items and no terminal
     * event, so they stay subscribed until they dispose.
     */
    private val configurationChangeSubject = PublishSubject.create<AtlasConfigurationChange>()

    /**
     * The same instance is returned by both getEndpoint and getBasicAuthEndpoint, so callers of
     * either share one endpoint object.
     */
    private val endpoint: AtlasEndpoint5 = DemoAtlasEndpoint5()

    /**
     * Both the redirect and signup endpoints ignore their arguments and emit the same fixed file
     * URI string.
     */
    private val redirectEndpoint: AtlasRedirectEndpoint = object : AtlasRedirectEndpoint {
        override fun getRedirectUrl(url: String, baseOutsideUrl: String?): Single<String> {
            return Single.just("file://not_in_demo_mode.html")
        }
    }

    private val atlasSignupEndpoint: AtlasSignupEndpoint = object : AtlasSignupEndpoint {
        override fun getSignupUrl(it: String): Single<String> {
            return Single.just("file://not_in_demo_mode.html")
        }
    }

    override fun setConfig(atlasConfig: AtlasConfig) {
        // Do nothing in demo mode
    }
    override fun getConfig(): AtlasConfig = config

    override fun getConfigurationChangeObservable(): Observable<AtlasConfigurationChange> {
        return configurationChangeSubject
    }

    override fun getConfigurationChangeObservable(spSerialNumber: DeviceNumber_1_0): Observable<AtlasConfigurationChange> {
        return configurationChangeSubject
    }

    override fun setRequiredSecurityMask(spSerialNumber: DeviceNumber_1_0, securityMask: SecurityMask): Completable {
        return Completable.complete()
    }

    override fun getRequiredSecurityMask(spSerialNumber: DeviceNumber_1_0): Single<SecurityMask> {
        return Single.just(SecurityMask())
    }

    override fun invalidateAccessToken(): Completable = Completable.complete()
    override fun invalidateRefreshToken(): Completable = Completable.complete()
    override fun clearAll(): Completable = Completable.complete()
    override fun clearAccessToken(): Completable = Completable.complete()

    /**
     * The plain getter and getActivationCodeObservable return different fixed strings, and
     * setActivationCode changes neither.
     */
    override fun getActivationCode(): String {
        return "dummy-activation-token"
    }

    override fun getActivationCodeObservable(): Observable<String> {
        return Observable.just("dummy-activation-code")
    }

    override fun setActivationCode(activationCode: String?) {
        // Do nothing in demo mode
    }

    override fun buildLoginUri(activationCode: String?): Uri {
        return Uri.parse("file://empty.html")
    }

    override fun getEndpoint() = endpoint

    override fun getBasicAuthEndpoint() = endpoint

    override fun getRedirectEndpoint() = redirectEndpoint

    override fun getSignupEndpoint(): AtlasSignupEndpoint {
        return atlasSignupEndpoint
    }

    /**
     * Completes with no value, so callers see no global access token. The per-device overload
     * below, by contrast, always emits a fixed string.
     */
    override fun retrieveAccessToken(): Maybe<AccessToken> {
        return Maybe.empty()
    }

    override fun retrieveAccessToken(spSerialNumber: DeviceNumber_1_0): Maybe<String> {
        return Maybe.just("dummy-authentication-token")
    }

    override fun retrieveControlKey(
        securityMask: SecurityMask,
        spSerialNumber: DeviceNumber_1_0
    ): Maybe<ByteArray> {
        // Emits the UTF-8 bytes of a fixed string, identical on every call whatever mask or serial
        // number is passed.
        return Maybe.just("dummy-authentication-token".toByteArray())
    }

    override fun retrieveDeviceControlToken(securityMask: SecurityMask, spSerialNumber: DeviceNumber_1_0): Maybe<DeviceControlToken_1_0> {
        // An empty Maybe means no device control token exists. Together with
        // shouldAttemptDeviceControlTokenRefresh returning false, no refresh is ever suggested for
        // a token.
        return Maybe.empty()
    }

    override fun shouldAttemptDeviceControlTokenRefresh(token: DeviceControlToken_1_0): Boolean {
        return false
    }

    override fun clearDeviceControlToken(securityMask: SecurityMask, spSerialNumber: DeviceNumber_1_0): Completable {
        return Completable.complete()
    }

    override fun refreshAccessToken(): Single<AccessToken> {
        // Fails on subscribe with a plain Throwable rather than an Exception, so error handling
        // that matches only Exception subtypes will not catch it.
        return Single.error(Throwable("Should not be called in demo mode!"))
    }

    /**
     * Completes without keeping the token, so retrieveAccessToken() still returns an empty Maybe
     * afterwards.
     */
    override fun storeAccessToken(accessToken: AccessToken): Completable {
        return Completable.complete()
    }

    override fun storeAccessToken(spSerialNumber: DeviceNumber_1_0, accessToken: String): Completable {
        return Completable.complete()
    }

    override fun storeDeviceControlToken(
        securityMask: SecurityMask,
        spSerialNumber: DeviceNumber_1_0,
        token: DeviceControlToken_1_0
    ): Completable {
        return Completable.complete()
    }

    override fun storeControlKey(
        securityMask: SecurityMask,
        spSerialNumber: DeviceNumber_1_0,
        controlKey: ByteArray
    ): Completable {
        return Completable.complete()
    }

    override fun clearAllCertificateCheckRequiredTimestamps(): Completable {
        return Completable.complete()
    }

    override fun markSuccessfulCertificateCheckOrDhke(spSerialNumber: DeviceNumber_1_0): Completable {
        return Completable.complete()
    }

    /**
     * Paired with isCertificateCheckRequired and isDeviceRequiresVerification below, the demo
     * reports the exchange as done and a check as required, but never requires verification.
     * markSuccessfulCertificateCheckOrDhke does not alter any of these answers.
     */
    override fun hasSuccessfulCertificateExchange(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return Single.just(true)
    }

    override fun setDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0, completed: Boolean): Completable {
        return Completable.complete()
    }

    override fun clearAllDeviceControlTokens(): Completable {
        return Completable.complete()
    }

    override fun isCertificateCheckRequired(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return Single.just(true)
    }

    override fun isDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return Single.just(false)
    }

    override fun setAlternativeAuthenticationToken(alternativeAuthenticationToken: String) {
        // Do nothing in demo mode
    }

    override fun clearAllValuesForAllSps(): Completable {
        return Completable.complete()
    }
}
