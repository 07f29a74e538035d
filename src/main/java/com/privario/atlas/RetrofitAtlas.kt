/*
 * Builds and caches Retrofit endpoints for the Atlas service, each with its own OkHttp client, and
 * keeps per-SP values such as access tokens and certificate-check timestamps in the configured
 * atlasDao. Endpoint properties go through EndpointCreationDelegate, which builds an endpoint on
 * first access and builds it again after the config setter has cleared validEndpoints because the
 * URL or a timeout changed. Each client runs the user-agent interceptor, then any
 * endpoint-specific interceptors (token auth or redirect capture), then basic auth, optional body
 * logging and timing, in that order. Token-authenticated endpoints get new access tokens through
 * basicAuthEndpoint, which has no token interceptor, and store them back in the dao.
 */
package com.privario.atlas

import com.privario.account.createNew
import com.privario.account.retrieveAccessToken
import com.privario.account.storeAccessToken
import com.privario.atlas.model.AccessToken
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.withAccessToken
import com.privario.atlas.model.withHeader
import com.privario.atlas.notifications.PushNotificationsEndpoint
import com.privario.atlas.util.AtlasCallAdapterFactory
import com.privario.atlas.util.ModelHelpers
import com.privario.atlas.util.mapError
import com.privario.cdm.registerCdmTypes
import com.privario.common.util.SLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.reflect.KProperty
import okhttp3.CertificatePinner
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class RetrofitAtlas(config: AtlasConfig) : Atlas{
    /**
     * Property delegate that holds one endpoint per delegated property and builds it again
     * whenever that property's name is missing from validEndpoints. Both the check and the build
     * run under the validEndpoints lock, the same lock the config setter takes. So a config swap
     * can't clear the set halfway through a build. The lock is reentrant, so a build that reads
     * another delegated property, as createAuthInterceptor does with basicAuthEndpoint, doesn't
     * deadlock.
     */
    class EndpointCreationDelegate<T>(val createEndpoint: () -> T) {
        private var endpointInstance: T? = null

        operator fun getValue(retrofitAtlas: RetrofitAtlas, property: KProperty<*>): T =
            synchronized(retrofitAtlas.validEndpoints) {
                // The config setter clears the whole set, so a missing name means the cached
                // instance was built for an older config and has to be dropped.
                if (!retrofitAtlas.validEndpoints.contains(property.name)) {
                    endpointInstance = null
                }

                // After creation the name is marked valid, so later reads return the same instance
                // until the next clear.
                endpointInstance ?: createEndpoint().apply {
                    endpointInstance = this
                    retrofitAtlas.validEndpoints.add(property.name)
                }
            }
    }

    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_CONTROL_KEY = "control_key"
        private const val KEY_DEVICE_CONTROL_TOKEN = "device_control_token"
        private const val KEY_HAS_COMPLETED_PPT = "has_completed_ppt"
        private const val KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP = "last_successful_certificate_check_timestamp"
    }

    /**
     * Names of delegated endpoint properties whose cached instances still match the current
     * config. It also serves as the lock shared by every EndpointCreationDelegate and the config
     * setter.
     */
    private val validEndpoints: MutableSet<String> = mutableSetOf()

    /**
     * One-shot token, set through setAlternativeAuthenticationToken. The auth interceptors use it
     * only when no stored access token exists, and clear it after one request.
     */
    private var alternativeAuthenticationToken: String? = null

    /**
     * Single Gson instance used by the Retrofit converter, by the JSON values stored in atlasDao
     * and by the redirect response bodies.
     */
    val gson: Gson = GsonBuilder().registerCdmTypes().create()

    /**
     * Endpoint with no token interceptor, so basic auth is the only credential added. Token
     * refreshes go through it, so a refresh request never re-enters the token logic.
     */
    override val basicAuthEndpoint: AtlasEndpoint5 by EndpointCreationDelegate {
        createEndpoint(AtlasEndpoint5::class.java, AtlasCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())), arrayOf())
    }

    /**
     * Main endpoint, which attaches the stored access token and retries once after a refresh on a
     * 403.
     */
    override val endpoint: AtlasEndpoint5 by EndpointCreationDelegate {
        createEndpoint(AtlasEndpoint5::class.java, AtlasCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())), arrayOf(createAuthInterceptor()))
    }

    /**
     * Signup endpoint whose redirect responses under /5/auth/signup are turned into a JSON body
     * holding the final URL.
     */
    override val signupEndpoint: AtlasSignupEndpoint by EndpointCreationDelegate {
        createEndpoint(AtlasSignupEndpoint::class.java, AtlasCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())), arrayOf(createRedirectInterceptor("/5/auth/signup")))
    }

    /**
     * Combines token authentication with redirect capture for /5/auth/redirect. The auth
     * interceptor runs first, so it sees the rewritten response.
     */
    override val redirectEndpoint: AtlasRedirectEndpoint by EndpointCreationDelegate {
        createEndpoint(AtlasRedirectEndpoint::class.java, AtlasCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())), arrayOf(createAuthInterceptor(), createRedirectInterceptor("/5/auth/redirect")))
    }

    /**
     * PublishSubject, so subscribers get only the changes emitted after they subscribe.
     */
    private val configurationChangeSubject: Subject<AtlasConfigurationChange> = PublishSubject.create()

    private var currentConfig: AtlasConfig = config

    /**
     * Interceptor which sets the configured user agent on requests.
     */
    private val userAgentInterceptor = Interceptor { chain ->
        val baseRequest = chain.request()
        val userAgent = config.userAgent
        val request = if (userAgent != null) {
            // Replaces any User-Agent already on the request. This interceptor is added first to
            // every client, so later interceptors see the header.
            baseRequest.withHeader("User-Agent") { userAgent }
        } else baseRequest
        chain.proceed(request)
    }

    /**
     * Only a URL difference is reported at the moment, so changes to timeouts or other settings
     * produce an empty set.
     */
    private fun calculateConfigurationChanges(oldConfig: AtlasConfig, newConfig: AtlasConfig): Set<AtlasConfigurationChange> {
        val changes = hashSetOf<AtlasConfigurationChange>()

        if(oldConfig.url != newConfig.url) {
            changes += AtlasConfigurationChange.GeneralAtlasConfigurationChange(AtlasConfigurationChange.Type.URL, oldConfig.url, newConfig.url)
        }

        return changes
    }

    private fun createAuthInterceptor(): Interceptor {
        // Read when the interceptor is built, which goes through the delegate and may create
        // basicAuthEndpoint under the same reentrant lock.
        val endpointForTokenRefresh = basicAuthEndpoint

        return Interceptor { chain ->
            val accessToken = config.atlasDao.retrieveAccessToken(gson).blockingGet()
            val request = chain.request()

            val alternativeToken = alternativeAuthenticationToken?.let { AccessToken(it) }
            // Requests whose path ends in /auth/token get new tokens and must not carry a token
            // themselves.
            val isLoginRequest = request.url.encodedPath.endsWith("/auth/token")

            if (isLoginRequest || (accessToken == null && alternativeToken == null)) {
                // don't add access token to auth requests, or when no authentication credentials are available
                chain.proceed(request)
            } else if (accessToken != null) {
                val response = chain.proceed(request.withAccessToken(accessToken))

                // A 403 is taken as an expired token. The first response is closed to free its
                // connection, a new token is fetched with the refresh token and stored, and the
                // request is sent once more. A second 403 is returned as is.
                if (response.code == 403) {
                    response.close()
                    try {
                        val authTokenReply = endpointForTokenRefresh.post5AuthToken(ModelHelpers.createAuthTokenRequest(accessToken.refreshToken)).blockingGet()
                        val newAccessToken = accessToken.createNew(authTokenReply).apply {
                            config.atlasDao.storeAccessToken(gson, this).blockingAwait()
                        }

                        chain.proceed(request.withAccessToken(newAccessToken))
                    } catch (ex: IOException) {
                        // Only IOException is translated here. Other failures from the refresh
                        // call or the store pass through unchanged.
                        throw AtlasTokenRefreshException()
                    }
                } else response
            } else {
                // use the alternative token
                chain.proceed(request.withAccessToken(alternativeToken!!)).also {
                    // disable the alternative token after use
                    alternativeAuthenticationToken = null
                }
            }
        }
    }

    /**
     * Creates an auth interceptor that will check for the expiry date of the access token and
     * refreshes it if it has expired before using which avoids the overhead and latency of going to
     * the remote endpoint to get a new token if it was not required.
     *
     * @param allowForTimeInFlightMillis Defines an amount of time to subtract from the device's
     * current time for a request that provides leniency such that an access token that is close to
     * its expiry but will be valid by the time it reaches the server is not refreshed unnecessarily.
     */
    fun createPreCheckingAuthInterceptor(allowForTimeInFlightMillis: Long = TimeUnit.SECONDS.toMillis(30)): Interceptor {
        // Captured once, as in createAuthInterceptor, so refreshes always go through the client
        // that has no token interceptor.
        val endpointForTokenRefresh = basicAuthEndpoint

        return Interceptor { chain ->
            val accessToken = config.atlasDao.retrieveAccessToken(gson).blockingGet()
            // Subtracting the allowance makes the check more lenient. With now = 1,000,000 ms and
            // the default 30,000 ms, the value is 970,000. A token expiring at 980,000 is sent
            // without a refresh, and one expiring at 960,000 is refreshed first.
            val bestGuessTimeWhenThisRequestsBecomesValid = System.currentTimeMillis() - allowForTimeInFlightMillis
            val request = chain.request()

            val alternativeToken = alternativeAuthenticationToken?.let { AccessToken(it) }
            val isLoginRequest = request.url.encodedPath.endsWith("/auth/token")

            if (isLoginRequest || (accessToken == null && alternativeToken == null)) {
                // don't add access token to auth requests, or when no authentication credentials are available
                chain.proceed(request)
            } else if (accessToken != null) {
                val actualAccessToken = if (bestGuessTimeWhenThisRequestsBecomesValid > accessToken.accessTokenExpiry) {
                    // refreshToken stores the new token in atlasDao before emitting it. Failures
                    // surface through mapError with an AtlasTokenRefreshException.
                    refreshToken(endpointForTokenRefresh, accessToken).blockingGet()
                } else {
                    accessToken
                }

                val response = chain.proceed(request.withAccessToken(actualAccessToken))

                if (response.code == 403) {
                    response.close()
                    // try one more time to be safe
                    val refreshedToken = refreshToken(endpointForTokenRefresh, accessToken).blockingGet()
                    chain.proceed(request.withAccessToken(refreshedToken))
                } else {
                    response
                }
            } else {
                // use the alternative token
                chain.proceed(request.withAccessToken(alternativeToken!!)).also {
                    // disable the alternative token after use
                    alternativeAuthenticationToken = null
                }
            }
        }
    }

    /**
     * Sends the request first and only then decides whether to rewrite the response, so redirects
     * that OkHttp followed are already resolved.
     */
    private fun createRedirectInterceptor(redirectPath: String): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)

            // If the response corresponds to an actual redirect (rather than an end point)
            if (request.url.encodedPath.startsWith(redirectPath) && response.priorResponse?.isRedirect == true) {
                // The future tense final digital link is always contained in the URL so nothing to parse,
                // just tunnel through the result.
                response.newBuilder()
                    .body(gson.toJson(response.request.url.toString()).toResponseBody("application/json".toMediaType()))
                    .build()
            } else response
        }
    }

    fun <T> createEndpoint(endpoint: Class<T>, callAdapterFactory: CallAdapter.Factory, extraInterceptors: Array<Interceptor>, requiresCertificatePinning: Boolean = true, baseUrl: String? = null): T {
        // Reads the config property, which means currentConfig at build time. That is why
        // rebuilding after a config change picks up the new URL and timeouts.
        val currentConfig = config

        val clientBuilder = OkHttpClient.Builder()

        currentConfig.certificateToPin
                .takeIf { requiresCertificatePinning && it.isNotEmpty() }
                ?.let { it ->
                    val builder = CertificatePinner.Builder()
                    clientBuilder.certificatePinner(builder.add(getDomainName(currentConfig.url), *(it.map { it.publicKey }.toTypedArray())).build())
                }

        // if user agent interceptor is not first, other interceptors may not have the header set
        clientBuilder.addInterceptor(userAgentInterceptor)


        // Endpoint-specific interceptors run after the user agent and before basic auth, so any
        // Authorization header they set keeps basic auth from adding its own.
        extraInterceptors.forEach { clientBuilder.addInterceptor(it) }


        // Added to every client. When no basic auth parameters are configured it passes requests
        // through unchanged.
        clientBuilder.addInterceptor(basicAuthInterceptor)

        if (currentConfig.enableLogging) {
            clientBuilder.addInterceptor(logBodyInterceptor)
        }

        // Timing is logged by the last application interceptor, closest to the network. Both
        // timeouts come from the config in milliseconds.
        clientBuilder
                .addInterceptor(logTimingInterceptor)
                .connectTimeout(currentConfig.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(currentConfig.readWriteTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(currentConfig.readWriteTimeout, TimeUnit.MILLISECONDS)

        // Retrofit asks converter factories in order. FileConverterFactory comes first so it can
        // claim its types before Gson, which accepts any type.
        return Retrofit.Builder()
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(FileConverterFactory(currentConfig.cacheDirectory))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(clientBuilder.build())
                .baseUrl(baseUrl ?: currentConfig.url)
                .build()
                .create(endpoint)
    }

    /**
     * Interceptor that processes the Basic Authentication scheme if authentication information has
     * been configured.  This interceptor has no effect if basic authentication has not been
     * configured (null).
     */
    private val basicAuthInterceptor: Interceptor by lazy {
        // Reads currentConfig for each request, so changes to basic auth parameters take effect
        // without a rebuild.
        Interceptor { chain ->
            val request = chain.request()
            val basicAuth = currentConfig.basicAuthParameters

            val header: String? = request.header("x-api-key") ?: request.header("Authorization")

            // An existing x-api-key or Authorization header always wins. Basic credentials are
            // added only when neither is present and parameters are configured.
            val finalOutput = if (header != null || basicAuth == null) {
                request
            } else {
                val authString = Credentials.basic(basicAuth.clientId, basicAuth.clientPassword)
                request.newBuilder()
                        .header("Authorization", authString)
                        .build()
            }

            chain.proceed(finalOutput)
        }
    }

    /**
     * Logs full request and response bodies. It is added only when enableLogging was set at the
     * time the client was built.
     */
    private val logBodyInterceptor by lazy {
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    }

    private val logTimingInterceptor by lazy {
        Interceptor { chain ->
            val request = chain.request()
            try {
                // Elapsed time comes from the response's own send and receive timestamps, not from
                // a clock around proceed.
                chain.proceed(request).also { response ->
                    SLog.i("%s %s -> %d elapsed %dms", request.method, request.url.toString(), response.code, response.receivedResponseAtMillis - response.sentRequestAtMillis)
                }
            } catch (ex: Throwable) {
                // The failure is logged with the exception class and message, then rethrown so
                // callers still see it.
                SLog.i("%s %s -> %s -> %s", request.method, request.url.toString(), ex.javaClass.canonicalName, ex.message)
                throw ex
            }
        }
    }

    /**
     * Retrieves first object matching key and SP serial.
     *
     * @param key the key of the object to retrieve.
     * @param spSerialNumber the serial number to retrieve the object for.
     * @param clazz the class to instantiate the object from.
     * @return an observable returning the object.
     */
    private fun <T> fetchObject(spSerialNumber: DeviceNumber_1_0, key: String, clazz: Class<T>): Maybe<T> = currentConfig.atlasDao
            .getValueForSp(spSerialNumber, key)
            .map { gson.fromJson(String(it), clazz) }

    /**
     * Each subscription calls service discovery through the basic-auth endpoint and emits the
     * notifications API URL it returns.
     */
    private fun notificationsBaseUrl(): Single<String> = basicAuthEndpoint.get5ServicesDiscovery()
            .map { it.notificationsApiUrl }

    /**
     * Chains the token request, building the new AccessToken from the reply, and storing it. The
     * new token is emitted only after the store completes, so later interceptor calls read it from
     * the dao.
     */
    private fun refreshToken(endpointForTokenRefresh: AtlasEndpoint5, accessToken: AccessToken): Single<AccessToken> {
        return endpointForTokenRefresh.post5AuthToken(ModelHelpers.createAuthTokenRequest(accessToken.refreshToken))
                .map { newAccessTokenResponse -> accessToken.createNew(newAccessTokenResponse) }
                .flatMap { newAccessToken ->
                    config.atlasDao.storeAccessToken(gson, newAccessToken)
                            .toSingle { newAccessToken }
                }
                .mapError(AtlasTokenRefreshException())
    }

    /**
     * The delegate caches the Single, not an endpoint. Each subscription runs discovery again and
     * builds a fresh client for the URL it returns.
     */
    override val notificationBasicAuthEndpoint: Single<PushNotificationsEndpoint> by EndpointCreationDelegate {
        notificationsBaseUrl().map { baseUrl -> createEndpoint(PushNotificationsEndpoint::class.java, AtlasCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())), arrayOf(), baseUrl = baseUrl) }
    }

    override val notificationLoginAuthEndpoint: Single<PushNotificationsEndpoint> by EndpointCreationDelegate {
        // Same as notificationBasicAuthEndpoint, but with the pre-checking auth interceptor, which
        // refreshes expired tokens before sending.
        notificationsBaseUrl().map { baseUrl -> createEndpoint(PushNotificationsEndpoint::class.java, AtlasCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())), arrayOf(createPreCheckingAuthInterceptor()), baseUrl = baseUrl) }
    }

    /**
     * These three settings are baked into the OkHttp client and Retrofit base URL, so changing any
     * of them forces every endpoint to be rebuilt. Other config fields are either read live or
     * left as they were.
     */
    private fun requiresNewEndpoints(oldConfig: AtlasConfig, newConfig: AtlasConfig) =
                oldConfig.url != newConfig.url ||
                oldConfig.connectTimeout != newConfig.connectTimeout ||
                oldConfig.readWriteTimeout != newConfig.readWriteTimeout

    /**
     * Stores an object for a key and SP serial.
     *
     * @param key the key for the object.
     * @param spSerialNumber the SP serial number to store the object against.
     * @param value value to store.
     * @return an observable that indicates success/failure of write.
     */
    private fun <T> storeObject(spSerialNumber: DeviceNumber_1_0, key: String, value: T): Completable = Single.fromCallable {

            // Serialization runs inside fromCallable, so it happens at subscription time, and a
            // Gson failure becomes an error signal instead of a thrown exception.
            gson.toJson(value).toByteArray()
        }
        .flatMapCompletable {
            currentConfig.atlasDao.setValueForSp(spSerialNumber, key, it)
        }


    /**
     * Delivered on the io scheduler, so subscribers are not called on the thread that assigned
     * config.
     */
    override val configurationChangeObservable: Observable<AtlasConfigurationChange>
        get() = configurationChangeSubject.observeOn(Schedulers.io())

    override fun clearAll(): Completable {
        return currentConfig.atlasDao.clearAllValues()
    }

    override fun clearAllCertificateCheckRequiredTimestamps(): Completable {
        // Passes the timestamp key to the dao so that the recorded certificate checks are cleared.
        return config.atlasDao.clearAllValuesForKey(KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP)
    }

    override fun clearAllValuesForAllSps(): Completable {
        return currentConfig.atlasDao.clearAllValuesForAllSps()
    }

    open fun getDomainName(url: String): String {
        var domainName = URI(url).host

        if (domainName.startsWith("www.")) {
            domainName = domainName.substring(4)
        }

        return domainName
    }

    override fun hasSuccessfulCertificateExchange(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        // The timestamp is stored as JSON by markSuccessfulCertificateCheckOrDhke. A missing value
        // defaults to 0, which gives false.
        return fetchObject(spSerialNumber, KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP, Long::class.javaPrimitiveType!!)
                .toSingle(0L)
                .map { lastSuccessfulCertCheckTimestamp ->
                    lastSuccessfulCertCheckTimestamp > 0
                }
    }

    override fun isCertificateCheckRequired(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        return fetchObject(spSerialNumber, KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP, Long::class.javaPrimitiveType!!)
                .toSingle(0L)
                .map { lastSuccessfulCertCheckTimestamp ->
                    lastSuccessfulCertCheckTimestamp + currentConfig.certificateCheckPeriod < System.currentTimeMillis()
                }
    }

    override fun isDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0): Single<Boolean> {
        // The first stored byte is 1 or 0, as written by setDeviceRequiresVerification. A missing
        // value gives true.
        return currentConfig.atlasDao.getValueForSp(spSerialNumber, KEY_HAS_COMPLETED_PPT).map { it[0] > 0 }.toSingle(true)
    }

    override fun isReachable(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // Uses a plain HttpURLConnection outside the OkHttp clients, so no pinning or
                // interceptors apply, and it has fixed 10-second timeouts.
                val connection = URL(currentConfig.url).openConnection() as HttpURLConnection

                connection.setConnectTimeout(TimeUnit.SECONDS.toMillis(10).toInt())
                connection.setReadTimeout(TimeUnit.SECONDS.toMillis(10).toInt())
                connection.setDefaultUseCaches(false)
                connection.setRequestProperty("User-Agent", currentConfig.userAgent)

                currentConfig.basicAuthParameters?.let { auth ->
                    connection.setRequestProperty("Authorization", Credentials.basic(auth.clientId, auth.clientPassword))
                }

                // Any HTTP response code counts as reachable. Only an exception while connecting
                // or reading the code yields false, and the Single never signals an error.
                connection.connect()

                SLog.i("isReachable response code: %s", connection.responseCode)

                connection.disconnect()

                emitter.onSuccess(true)
            } catch (ex: Throwable) {
                SLog.i("isReachable failed: %s", ex.message)
                emitter.onSuccess(false)
            }
        }.subscribeOn(Schedulers.io())
    }

    override fun markSuccessfulCertificateCheckOrDhke(spSerialNumber: DeviceNumber_1_0): Completable {
        // The current time in milliseconds is stored as JSON, and the two certificate-check
        // queries read it back.
        return storeObject(spSerialNumber, KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP, System.currentTimeMillis())
    }

    override fun retrieveAccessToken(spSerialNumber: DeviceNumber_1_0): Maybe<String> {
        // Returns the raw per-SP string stored by storeAccessToken, which is separate from the
        // token that the interceptors read through the dao extension.
        return currentConfig.atlasDao.getValueForSp(spSerialNumber, KEY_ACCESS_TOKEN)
            .map { String(it) }
    }

    override fun setAlternativeAuthenticationToken(alternativeAuthenticationToken: String) {
        this.alternativeAuthenticationToken = alternativeAuthenticationToken
    }

    override var config: AtlasConfig
        get() = currentConfig
        set(newConfig) {
        // Holds the endpoint lock so no delegate can build an endpoint from a mix of old and new
        // config. Changes are computed against the old config before it is replaced.
        synchronized(validEndpoints) {
            if (currentConfig != newConfig) {
                val configurationChanges = calculateConfigurationChanges(currentConfig, newConfig)

                if (requiresNewEndpoints(currentConfig, newConfig)) {
                    validEndpoints.clear()
                }

                currentConfig = newConfig

                // Changes are emitted still inside the lock and after currentConfig is updated, so
                // subscribers that read config see the new value.
                configurationChanges.forEach { configurationChange ->
                    configurationChangeSubject.onNext(configurationChange)
                }
            }
        }
    }

    override fun setDeviceRequiresVerification(spSerialNumber: DeviceNumber_1_0, completed: Boolean): Completable {
        // Stores a single byte, 1 for completed and 0 otherwise, which
        // isDeviceRequiresVerification reads back.
        return currentConfig.atlasDao.setValueForSp(spSerialNumber, KEY_HAS_COMPLETED_PPT, byteArrayOf(if (completed) 1 else 0))
    }

    override fun storeAccessToken(spSerialNumber: DeviceNumber_1_0, accessToken: String): Completable {
        // Stored as the string's bytes without JSON encoding, and retrieveAccessToken converts
        // them back with String(bytes).
        return currentConfig.atlasDao.setValueForSp(spSerialNumber, KEY_ACCESS_TOKEN, accessToken.toByteArray())
    }
}
