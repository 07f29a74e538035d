/*
 * Builds Retrofit/OkHttp clients for the Atlas service and keeps its tokens and per-device
 * settings in the DAO held by the current AtlasConfig. ensureEndpoints builds four endpoints
 * lazily from the config, and setConfig discards them when the URL or a timeout changes. The
 * authenticated endpoints pass each request through an interceptor that attaches the stored bearer
 * token, refreshes it through the basic-auth endpoint on a 403 and retries once. Access tokens,
 * control keys, device control tokens, security masks and certificate-check timestamps are
 * serialized with one Gson instance and stored either globally or per device number, with control
 * keys and device control tokens also keyed by security mask. Configuration and security-mask
 * changes are published on RxJava subjects, and the activation code is held in a BehaviorSubject.
 */
package com.privario.atlas;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.atlas.model.AccessToken;
import com.privario.atlas.model.AtlasAuthCDSReplicationToken_1_1;
import com.privario.atlas.model.AtlasAuthToken_1_3;
import com.privario.atlas.model.DeviceControlToken_1_0;
import com.privario.atlas.model.DeviceNumber_1_0;
import com.privario.atlas.model.ReplicationToken;
import com.privario.atlas.model.SecurityMask;
import com.privario.atlas.util.AtlasCallAdapterFactory;
import com.privario.atlas.util.Converters;
import com.privario.atlas.util.HttpLoggingInterceptor;
import com.privario.atlas.util.ModelHelpers;
import com.privario.cdm.JsonExtensions;
import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Config and endpoint references are guarded by mConfigMutex, but the storage methods read the DAO
 * from mConfig without the lock, at the moment they assemble their Rx chain.
 */
public class DefaultAtlas implements Atlas {

    /**
     * Storage key names. The control key and device control token are also stored under a
     * mask-suffixed form built by generateKey, and the unsuffixed names are still read as a
     * fallback for the default security mask.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CONTROL_KEY = "control_key";
    private static final String KEY_DEVICE_CONTROL_TOKEN = "device_control_token";
    private static final String KEY_HAS_COMPLETED_PPT = "has_completed_ppt";
    private static final String KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP =
            "last_successful_certificate_check_timestamp";
    private static final String KEY_SECURITY_MASK = "security_mask";

    /**
     * Global change stream; as a PublishSubject it delivers only changes emitted after a
     * subscriber joins and replays nothing.
     */
    private final Subject<AtlasConfigurationChange> mConfigurationChangeSubject = PublishSubject.create();

    /**
     * One subject per device number, created on first request by getConfigurationChangeSubject and
     * never removed; every access is synchronized on the map itself.
     */
    private final Map<DeviceNumber_1_0, Subject<AtlasConfigurationChange>> mDeviceConfigurationChangeSubjects =
            new HashMap<>();

    /**
     * Starts at the empty string, so getActivationCode has a value before any code is set and each
     * new subscriber receives the current value at once.
     */
    private final BehaviorSubject<String> mActivationCodeSubject = BehaviorSubject.createDefault("");

    /**
     * One-shot bearer token: the auth interceptor uses it only when no access token is stored,
     * then sets the field back to null.
     */
    private String mAlternativeAuthenticationToken;

    private AtlasConfig mConfig;

    /**
     * Endpoint without the bearer interceptor; its requests carry only the client Basic
     * credentials when configured. The auth interceptor and refreshAccessToken post refresh tokens
     * through it, so the exchange does not pass back through the token interceptor.
     */
    private AtlasEndpoint5 mBasicAuthEndpoint;

    /**
     * Authenticated endpoint: bearer-token interceptor plus the AtlasCallAdapterFactory wrapper.
     */
    private AtlasEndpoint5 mEndpoint;

    /**
     * Has no bearer interceptor; responses to redirected signup requests are rewritten into the
     * redirect target URL.
     */
    private AtlasSignupEndpoint mSignupEndpoint;

    /**
     * Combines the bearer interceptor with the same URL rewrite, applied to the auth redirect
     * path.
     */
    private AtlasRedirectEndpoint mRedirectEndpoint;

    /**
     * Has the CDM type adapters registered and is used both for Retrofit bodies and for every
     * value this class writes to the DAO, so stored JSON and wire JSON share one type mapping.
     */
    private final Gson mGson;

    /**
     * Guards mConfig replacement and endpoint creation; the getters hold it across ensureEndpoints
     * so setConfig cannot null an endpoint between its creation and its return.
     */
    private final Object mConfigMutex = new Object();

    public DefaultAtlas(@NonNull AtlasConfig config) {
        // No endpoints are built here; the first getter call or refreshAccessToken builds them
        // from whatever config is current then.
        this.mConfig = Checks.checkNotNull(config);

        GsonBuilder builder = new GsonBuilder();
        JsonExtensions.registerCdmTypes(builder);
        mGson = builder.create();
    }

    /**
     * Reports only a URL difference, as one change carrying old and new values; an empty set means
     * setConfig publishes nothing even when other fields differ.
     */
    private Set<AtlasConfigurationChange> calculateConfigurationChanges(@NonNull AtlasConfig config,
                                                                        @NonNull AtlasConfig newConfig) {

        Set<AtlasConfigurationChange> changeSet = new HashSet<>();
        if (!config.getUrl().equals(newConfig.getUrl())) {
            changeSet.add(new AtlasConfigurationChange(AtlasConfigurationChange.Type.URL,
                    config.getUrl(),
                    newConfig.getUrl()));
        }
        return changeSet;
    }

    /**
     * Builds a Retrofit proxy for endpointClass on its own OkHttpClient. OkHttp runs application
     * interceptors in the order added, so the caller's interceptors run first, then the Basic
     * credential fallback, then logging and timing. Because a bearer interceptor passed in has
     * already set Authorization, the Basic fallback fills the header only where no bearer token
     * was added.
     */
    private <T> T createEndpoint(@NonNull Class<T> endpointClass,
                                 CallAdapter.Factory factory,
                                 Interceptor... interceptors) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            httpClient.addInterceptor(interceptor);
        }
        // Whether the fallback is installed is decided once at build time, but the credentials are
        // read from mConfig on each request, so a later setConfig changes them without a rebuild.
        if (mConfig.getClientId() != null && mConfig.getClientPassword() != null) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Request request = chain.request();
                    // Keeps any Authorization header set earlier in the chain, such as a bearer
                    // token, and adds Basic credentials otherwise.
                    if (request.header("Authorization") == null) {
                        String credentials = Credentials.basic(mConfig.getClientId(), mConfig.getClientPassword());
                        request = request.newBuilder()
                                         .header("Authorization", credentials)
                                         .build();
                    }
                    return chain.proceed(request);
                }
            });
        }

        if (mConfig.getEnableLogging()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }

        // Logs method, URL, status and the received-minus-sent time; a request sent at 5000 ms and
        // answered at 5230 ms logs 230ms.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);

                SLog.i("%s %s -> %d elapsed %dms",
                       request.method(),
                       request.url().toString(),
                       response.code(),
                       (response.receivedResponseAtMillis() - response.sentRequestAtMillis()));
                return response;
            }
        });

        // Both timeouts are in milliseconds; requiresNewEndpoints compares these same values, so
        // changing them through setConfig forces a rebuild.
        httpClient.connectTimeout(mConfig.getConnectTimeout(),
                                  TimeUnit.MILLISECONDS);
        httpClient.readTimeout(mConfig.getReadWriteTimeout(),
                               TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(mConfig.getReadWriteTimeout(),
                                TimeUnit.MILLISECONDS);

        // Retrofit tries converter factories in the order added, so the file converter gets the
        // first chance at each type and Gson handles the rest. The base URL is fixed into the
        // Retrofit instance here, which is why a URL change must discard the endpoints.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(factory)
                .addConverterFactory(new FileConverterFactory(mConfig.getCacheDirectory()))
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(httpClient.build())
                .baseUrl(mConfig.getUrl())
                .build();

        return retrofit.create(endpointClass);
    }

    /**
     * Merges a refresh response into the previous token. The access token and its expiry always
     * come from the response, while the refresh token, its expiry and the replication token fall
     * back to the old values when the response leaves them null. A response with only a new access
     * token and expiry therefore keeps the old refresh token and replication token.
     */
    @NonNull
    private AccessToken createNewAccessToken(@NonNull AccessToken token, @NonNull AtlasAuthToken_1_3 refreshToken) {
        String refreshTokenValue = refreshToken.getRefreshToken();
        String refreshTokenExpiry = refreshToken.getRefreshTokenExpiry();
        AtlasAuthCDSReplicationToken_1_1 replicationToken_1_1 = refreshToken.getReplicationToken();
        ReplicationToken replicationToken;

        if (replicationToken_1_1 == null) {
            replicationToken = token.getReplicationToken();
        }
        else {
            replicationToken = new ReplicationToken(replicationToken_1_1.getCookieName(),
                                                    replicationToken_1_1.getSessionId(),
                                                    replicationToken_1_1.getUserName());
        }

        return new AccessToken(refreshToken.getAccessToken(),
                               refreshToken.getAccessTokenExpiry(),
                               refreshTokenValue == null ? token.getRefreshToken() : refreshTokenValue,
                               refreshTokenExpiry == null ? token.getRefreshTokenExpiryRaw() : refreshTokenExpiry,
                               replicationToken);
    }

    /**
     * Builds all four endpoints when any of the three checked ones is missing. The basic-auth
     * endpoint is built first because getAuthInterceptor captures mBasicAuthEndpoint when it is
     * called; built later, the interceptors would capture the null left by setConfig. Both the
     * method monitor and mConfigMutex are taken; the public callers already hold mConfigMutex, and
     * Java monitors are reentrant.
     */
    private synchronized void ensureEndpoints() {
        synchronized (mConfigMutex) {
            // This method and setConfig each set or null all four fields together, so the four are
            // present or absent as a set.
            if (mEndpoint != null && mSignupEndpoint != null && mRedirectEndpoint != null) {
                return;
            }

            // Plain RxJava adapter and no bearer interceptor, so calls through it skip both
            // AtlasCallAdapterFactory and the 403 refresh logic.
            mBasicAuthEndpoint = createEndpoint(AtlasEndpoint5.class,
                                                RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));

            mEndpoint = createEndpoint(AtlasEndpoint5.class,
                                       new AtlasCallAdapterFactory(
                                               RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())),
                                       getAuthInterceptor());

            mSignupEndpoint = createEndpoint(AtlasSignupEndpoint.class,
                                             new AtlasCallAdapterFactory(
                                                     RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())),
                                             getRedirectInterceptor("/5/auth/signup"));

            // The auth interceptor is added first and so wraps the redirect interceptor: the
            // rewrite acts on each response before the auth interceptor checks it for a 403.
            mRedirectEndpoint = createEndpoint(AtlasRedirectEndpoint.class,
                                               new AtlasCallAdapterFactory(
                                                       RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())),
                                               getAuthInterceptor(),
                                               getRedirectInterceptor("/5/auth/redirect"));

        }
    }

    // Returns an item of the requested class or an empty Maybe
    private <T> Maybe<T> fetchObject(@NonNull DeviceNumber_1_0 deviceNumber,
                                     @NonNull String keyName,
                                     @NonNull final Class<T> clazz) {

        // The stored bytes are decoded with the platform default charset and parsed by Gson; an
        // empty DAO result stays empty, and a parse failure surfaces as an error.
        return mConfig
                .getAtlasDao()
                .getValueForSp(deviceNumber, keyName)
                .map(new Function<byte[], T>() {
                    @Override
                    public T apply(@NonNull byte[] bytes) throws Exception {
                        return mGson.fromJson(new String(bytes), clazz);
                    }
                });
    }

    /**
     * Appends the mask's long value as at least four uppercase hex digits: key control_key with a
     * mask value of 10 gives control_key_000A, and a value of 0x12345 gives control_key_12345.
     */
    private String generateKey(@NonNull SecurityMask securityMask, @NonNull String key) {
        return String.format("%s_%04X", key, securityMask.asLong());
    }

    @NonNull
    private Interceptor getAuthInterceptor() {
        // Captured once when the interceptor is created, so it is the basic-auth endpoint from the
        // same ensureEndpoints pass; refresh posts go through it rather than back through this
        // interceptor.
        final AtlasEndpoint5 endpointWithoutTokenRefresh = mBasicAuthEndpoint;
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // Blocks the OkHttp thread on a DAO read for every request; an empty Maybe yields
                // null, which sends the request to the alternative-token branch below.
                final AccessToken token = retrieveAccessToken().blockingGet();
                // A request whose path ends in /auth/token skips both bearer branches, so token
                // exchanges carry only the Basic credentials added later in the chain.
                Request request = chain.request();

                // additional processing for all authenticated requests
                if (!request.url().encodedPath().endsWith("/auth/token")) {
                    // if we have an access token, use it
                    if (token != null) {

                        // add Authorization header to the request
                        Request authenticatedRequest = request.newBuilder()
                                                              .header("Authorization", "Bearer " + token.getAccessToken())
                                                              .build();

                        Response response = chain.proceed(authenticatedRequest);

                        // On a 403 the refresh token is exchanged and the merged token is stored
                        // before the retry, so later requests read it. The request is then sent
                        // once more with the new bearer, and a second 403 is returned without
                        // another refresh.
                        if (response.code() == 403) {
                            // refresh tokens and retry the request
                            try {
                                AtlasAuthToken_1_3 refreshToken = endpointWithoutTokenRefresh.post5AuthToken(
                                        ModelHelpers.createAuthTokenRequest(token.getRefreshToken())).blockingGet();

                                AccessToken newAccessToken = createNewAccessToken(token, refreshToken);
                                storeAccessToken(newAccessToken).blockingAwait();

                                // update the access token with the new one
                                authenticatedRequest = request.newBuilder()
                                                              .header("Authorization", "Bearer " + newAccessToken.getAccessToken())
                                                              .build();

                                response = chain.proceed(authenticatedRequest);

                            } catch (IOException e) {
                                // Any IOException raised in this block, including one from the
                                // retried request, reaches the caller as
                                // AtlasTokenRefreshException.
                                throw new AtlasTokenRefreshException();
                            }

                        }

                        return response;
                    } else if (mAlternativeAuthenticationToken != null) {
                        // add Authorization header to the request
                        request = request.newBuilder()
                                         .header("Authorization", "Bearer " + mAlternativeAuthenticationToken)
                                         .build();

                        // Cleared after first use, so only one request made while no access token
                        // is stored carries it.
                        mAlternativeAuthenticationToken = null;
                        return chain.proceed(request);
                    }
                }

                // no changes are required to the request, proceed as normal
                return chain.proceed(request);
            }
        };
    }

    /**
     * Lazily creates the per-device subject under the map lock, so concurrent callers for one
     * device number get the same subject; the lookup depends on DeviceNumber_1_0 equality and
     * hashing.
     */
    private Subject<AtlasConfigurationChange> getConfigurationChangeSubject(@NonNull DeviceNumber_1_0 deviceNumber) {
        synchronized (mDeviceConfigurationChangeSubjects) {
            Subject<AtlasConfigurationChange> subject = mDeviceConfigurationChangeSubjects.get(deviceNumber);
            if (subject == null) {
                subject = PublishSubject.create();
                mDeviceConfigurationChangeSubjects.put(deviceNumber, subject);
            }

            return subject;
        }
    }

    /**
     * When the request path starts with redirectPath and OkHttp followed a redirect, so that
     * priorResponse is a redirect, the body is replaced with the final request URL encoded by Gson
     * as a JSON string. The Gson converter can then read the target URL as a String. Every other
     * response passes through unchanged.
     */
    @NonNull
    private Interceptor getRedirectInterceptor(final String redirectPath) {
        return new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();

                Response response = chain.proceed(request);
                Response priorResponse = response.priorResponse();

                if (request.url().encodedPath().startsWith(redirectPath) && priorResponse != null &&
                    priorResponse.isRedirect()) {
                    // return the redirect target URL as a JSON body
                    return response.newBuilder()
                                   .body(ResponseBody.create(MediaType.parse("application/json"),
                                                             mGson.toJson(response.request()
                                                                                  .url()
                                                                                  .toString())))
                                   .build();
                } else {
                    return response;
                }
            }
        };
    }

    /**
     * The base URL and both timeouts are fixed into each client when it is built, so only a change
     * to one of these three values forces a rebuild; other config changes keep the current
     * endpoints.
     */
    private boolean requiresNewEndpoints(@NonNull AtlasConfig config, @NonNull AtlasConfig newConfig) {
        return !config.getUrl().equals(newConfig.getUrl()) ||
               config.getConnectTimeout() != newConfig.getConnectTimeout() ||
               config.getReadWriteTimeout() != newConfig.getReadWriteTimeout();
    }

    /**
     * The value is captured now but serialized to JSON bytes, in the platform default charset,
     * only when the Completable is subscribed; a Gson failure becomes an error of the Completable.
     */
    private <T> Completable storeObject(@NonNull final DeviceNumber_1_0 spSerialNumber,
                                        @NonNull final String key,
                                        final T value) {

        return Single.fromCallable(new Callable<byte[]>() {
                         @Override
                         public byte[] call() throws Exception {
                             return mGson.toJson(value).getBytes();
                         }
                     })
                     .flatMapCompletable(new Function<byte[], CompletableSource>() {
                         @Override
                         public CompletableSource apply(@NonNull byte[] bytes) throws Exception {
                             return mConfig.getAtlasDao()
                                           .setValueForSp(spSerialNumber,
                                                          key,
                                                          bytes);
                         }
                     });
    }

    /**
     * Only the host of the configured URL is kept: the scheme is forced to https, and the port and
     * path are dropped. The login_hint is verCode= followed by the code when a non-empty code is
     * given, or an underscore otherwise, then the configured suffix. Code 1234 with suffix X gives
     * verCode=1234X, and a null or empty code gives _X.
     */
    @NonNull
    @Override
    public Uri buildLoginUri(@Nullable String verificationCode) {

        String verCode = "_";

        if (verificationCode != null && verificationCode.length() > 0) {
            verCode = "verCode=" + verificationCode;
        }

        verCode += mConfig.getLoginHintSuffix();

        Uri loginUri = Uri.parse(getConfig().getUrl());

        return new Uri.Builder()
                .scheme("https")
                .authority(loginUri.getHost())
                .path("/5/auth/login")
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", "rapp://cim-login")
                .appendQueryParameter("display", "touch")
                .appendQueryParameter("login_hint", verCode)
                .build();
    }

    @Override
    @NonNull
    public Completable clearAccessToken() {
        return mConfig.getAtlasDao().clearValue(KEY_ACCESS_TOKEN);
    }

    @NonNull
    @Override
    public Completable clearAll() {
        return mConfig.getAtlasDao().clearAllValues();
    }

    @Override
    public Completable clearAllCertificateCheckRequiredTimestamps() {
        return getConfig().getAtlasDao().clearAllValuesForKey(KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP);
    }

    @Override
    public Completable clearAllDeviceControlTokens() {
        return getConfig().getAtlasDao().clearAllValuesForKey(KEY_DEVICE_CONTROL_TOKEN);
    }

    @NonNull
    @Override
    public Completable clearAllValuesForAllSps() {
        return mConfig.getAtlasDao().clearAllValuesForAllSps();
    }

    /**
     * Deletes the mask-specific token first and then, only for the default mask, the unsuffixed
     * key as well, matching the fallback read in retrieveDeviceControlToken.
     */
    @NonNull
    @Override
    public Completable clearDeviceControlToken(@NonNull SecurityMask securityMask,
                                               @NonNull DeviceNumber_1_0 deviceNumber) {
        Checks.checkNotNull(securityMask);
        Checks.checkNotNull(deviceNumber);

        Completable legacy = securityMask.equals(SecurityMask.createDefault())
            ? mConfig.getAtlasDao().clearValueForSp(deviceNumber, KEY_DEVICE_CONTROL_TOKEN)
            : Completable.complete();

        return mConfig.getAtlasDao()
                      .clearValueForSp(deviceNumber, generateKey(securityMask, KEY_DEVICE_CONTROL_TOKEN))
                      .andThen(legacy);
    }

    /**
     * Returns the latest value, which is the empty string until a code is set.
     */
    @Override
    public String getActivationCode() {
        return mActivationCodeSubject.getValue();
    }

    @NonNull
    @Override
    public Observable<String> getActivationCodeObservable() {
        // Gives each new subscriber the current value first, then only values that differ from the
        // previous one, so setting the same code twice notifies once.
        return mActivationCodeSubject.distinctUntilChanged();
    }

    /**
     * The lock is held while ensureEndpoints runs, so a concurrent setConfig cannot null the
     * endpoint before it is returned.
     */
    @NonNull
    @Override
    public AtlasEndpoint5 getBasicAuthEndpoint() {
        synchronized (mConfigMutex) {
            ensureEndpoints();
            return mBasicAuthEndpoint;
        }
    }

    @NonNull
    @Override
    public AtlasConfig getConfig() {
        return mConfig;
    }

    /**
     * Carries the URL changes published by setConfig; security-mask changes go to the per-device
     * observable instead.
     */
    @Override
    public Observable<AtlasConfigurationChange> getConfigurationChangeObservable() {
        return mConfigurationChangeSubject;
    }

    @Override
    public Observable<AtlasConfigurationChange> getConfigurationChangeObservable(@NonNull DeviceNumber_1_0 deviceNumber) {
        return getConfigurationChangeSubject(deviceNumber);
    }

    @NonNull
    @Override
    public AtlasEndpoint5 getEndpoint() {
        synchronized (mConfigMutex) {
            ensureEndpoints();
            return mEndpoint;
        }
    }

    @NonNull
    @Override
    public AtlasRedirectEndpoint getRedirectEndpoint() {
        synchronized (mConfigMutex) {
            ensureEndpoints();
            return mRedirectEndpoint;
        }
    }

    /**
     * Falls back to SecurityMask.createDefault() when nothing is stored for the device, so an
     * unconfigured device behaves as the default mask, which also enables the unsuffixed-key
     * fallbacks.
     */
    @Override
    public Single<SecurityMask> getRequiredSecurityMask(final @NonNull DeviceNumber_1_0 spSerialNumber) {

        return fetchObject(spSerialNumber, KEY_SECURITY_MASK, SecurityMask.class)
                .toSingle(SecurityMask.createDefault());
    }

    @NonNull
    @Override
    public AtlasSignupEndpoint getSignupEndpoint() {
        synchronized (mConfigMutex) {
            ensureEndpoints();
            return mSignupEndpoint;
        }
    }

    /**
     * A missing timestamp maps to 0 and so to false; any stored positive timestamp counts as
     * success regardless of its age, unlike isCertificateCheckRequired.
     */
    @Override
    public Single<Boolean> hasSuccessfulCertificateExchange(@NonNull DeviceNumber_1_0 deviceNumber) {
        Checks.checkNotNull(deviceNumber);

        return fetchObject(deviceNumber, KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP, Long.class)
                .toSingle(0L)
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Long aLong) throws Exception {
                        return aLong > 0;
                    }
                });
    }

    /**
     * Overwrites only the access token string with a fixed marker and keeps both expiries, the
     * refresh token and the replication token. With no stored token the Maybe is empty and the
     * Completable completes without writing.
     */
    @Override
    public Completable invalidateAccessToken() {

        return getConfig().getAtlasDao()
                          .getValue(KEY_ACCESS_TOKEN)
                          .map(new Function<byte[], byte[]>() {
                              @Override
                              public byte[] apply(@NonNull byte[] accessTokenData) throws Exception {

                                  AccessToken existingAccessToken = mGson.fromJson(new String(accessTokenData),
                                                                                   AccessToken.class);

                                  // Replace the access token with an invalid one
                                  AccessToken accessToken = new AccessToken("INVALID_OR_EXPIRED_ACCESS_TOKEN",
                                                                            existingAccessToken.getAccessTokenExpiryRaw(),
                                                                            existingAccessToken.getRefreshToken(),
                                                                            existingAccessToken.getRefreshTokenExpiryRaw(),
                                                                            existingAccessToken.getReplicationToken());
                                  return mGson.toJson(accessToken)
                                              .getBytes();
                              }
                          })
                          .flatMapCompletable(new Function<byte[], CompletableSource>() {
                              @Override
                              public CompletableSource apply(@NonNull byte[] accessToken) throws Exception {
                                  return getConfig().getAtlasDao().setValue(KEY_ACCESS_TOKEN, accessToken);
                              }
                          });
    }

    /**
     * Same read-modify-write as invalidateAccessToken but replaces only the refresh token, so the
     * next exchange by the auth interceptor or refreshAccessToken sends the marker.
     */
    @Override
    public Completable invalidateRefreshToken() {

        return getConfig().getAtlasDao()
                          .getValue(KEY_ACCESS_TOKEN)
                          .map(new Function<byte[], byte[]>() {
                              @Override
                              public byte[] apply(@NonNull byte[] accessTokenData) throws Exception {

                                  AccessToken existingAccessToken = mGson.fromJson(new String(accessTokenData),
                                                                                   AccessToken.class);

                                  // Replace the refresh token with an invalid one
                                  AccessToken accessToken = new AccessToken(existingAccessToken.getAccessToken(),
                                                                            existingAccessToken.getAccessTokenExpiryRaw(),
                                                                            "INVALID_OR_EXPIRED_REFRESH_TOKEN",
                                                                            existingAccessToken.getRefreshTokenExpiryRaw(),
                                                                            existingAccessToken.getReplicationToken());
                                  return mGson.toJson(accessToken)
                                              .getBytes();
                              }
                          })
                          .flatMapCompletable(new Function<byte[], CompletableSource>() {
                              @Override
                              public CompletableSource apply(@NonNull byte[] accessToken) throws Exception {
                                  return getConfig().getAtlasDao().setValue(KEY_ACCESS_TOKEN, accessToken);
                              }
                          });
    }

    /**
     * A check is due when the last success plus the configured period falls before now: stored
     * 1000, period 500 and now 1600 give 1500 < 1600, so it is required. With nothing stored the
     * base is 0, so a check is required whenever the period is less than the current time.
     */
    @Override
    public Single<Boolean> isCertificateCheckRequired(@NonNull DeviceNumber_1_0 deviceNumber) {
        Checks.checkNotNull(deviceNumber);

        return fetchObject(deviceNumber, KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP, Long.class)
                .toSingle(0L)
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Long aLong) throws Exception {
                        return aLong + mConfig.getCertificateCheckPeriod() < System.currentTimeMillis();
                    }
                });
    }

    /**
     * Reads only the first stored byte: a positive byte or a missing value gives true, and zero or
     * a negative byte gives false. setDeviceRequiresVerification writes 1 or 0.
     */
    @NonNull
    @Override
    public Single<Boolean> isDeviceRequiresVerification(@NonNull DeviceNumber_1_0 deviceNumber) {
        return mConfig
                .getAtlasDao()
                .getValueForSp(deviceNumber, KEY_HAS_COMPLETED_PPT)
                .map(new Function<byte[], Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull byte[] bytes) throws Exception {
                        return bytes[0] > 0;
                    }
                })
                .toSingle(true);
    }

    /**
     * Stores the wall-clock time in milliseconds as JSON, which both certificate-check queries
     * read back as a Long.
     */
    @Override
    public Completable markSuccessfulCertificateCheckOrDhke(@NonNull DeviceNumber_1_0 deviceNumber) {
        Checks.checkNotNull(deviceNumber);

        return storeObject(deviceNumber,
                           KEY_LAST_SUCCESSFUL_CERTIFICATE_CHECK_TIMESTAMP,
                           System.currentTimeMillis());
    }

    /**
     * Starts from a copy of the current config's settings, so a caller can change some fields and
     * pass the result to setConfig.
     */
    @NonNull
    public AtlasConfig.Builder newConfigBuilder() {
        return new AtlasConfig.Builder(mConfig);
    }

    /**
     * Snapshots the basic-auth endpoint under the lock, then reads and parses the stored token,
     * posts its refresh token, merges the response with createNewAccessToken, stores the result
     * and emits it. With no stored token, toSingle fails with NoSuchElementException, and the DAO
     * is written only after the POST succeeds.
     */
    @NonNull
    @Override
    public Single<AccessToken> refreshAccessToken() {

        final AtlasEndpoint5 endpointWithoutTokenRefresh;
        synchronized (mConfigMutex) {
            ensureEndpoints();

            endpointWithoutTokenRefresh = mBasicAuthEndpoint;
        }
        return mConfig.getAtlasDao().getValue(KEY_ACCESS_TOKEN)
                      .map(new Function<byte[], AccessToken>() {
                          @Override
                          public AccessToken apply(@NonNull byte[] accessTokenBytes) throws Exception {
                              return mGson.fromJson(new String(accessTokenBytes), AccessToken.class);
                          }
                      })
                      .toSingle()
                      .flatMap(new Function<AccessToken, SingleSource<Pair<AccessToken, AtlasAuthToken_1_3>>>() {
                          @Override
                          public SingleSource<Pair<AccessToken, AtlasAuthToken_1_3>> apply(final AccessToken accessToken) throws Exception {
                              return endpointWithoutTokenRefresh
                                      .post5AuthToken(ModelHelpers.createAuthTokenRequest(accessToken
                                                                                                  .getRefreshToken()))
                                      .map(new Function<AtlasAuthToken_1_3, Pair<AccessToken, AtlasAuthToken_1_3>>() {
                                          @Override
                                          public Pair<AccessToken, AtlasAuthToken_1_3> apply(AtlasAuthToken_1_3 authToken) throws Exception {
                                              return new Pair<>(accessToken, authToken);
                                          }
                                      });
                          }
                      })
                      .map(new Function<Pair<AccessToken, AtlasAuthToken_1_3>, AccessToken>() {
                          @Override
                          public AccessToken apply(Pair<AccessToken, AtlasAuthToken_1_3> pair) throws Exception {
                              return createNewAccessToken(pair.first, pair.second);
                          }
                      })
                      .flatMap(new Function<AccessToken, SingleSource<AccessToken>>() {
                          // toSingleDefault emits the merged token only after the DAO write
                          // completes.
                          @Override
                          public SingleSource<AccessToken> apply(final AccessToken accessToken) throws Exception {
                              return storeAccessToken(accessToken).toSingleDefault(accessToken);
                          }
                      });
    }

    /**
     * Empty when no token is stored; a stored value that does not parse as AccessToken JSON
     * becomes an error.
     */
    @NonNull
    @Override
    public Maybe<AccessToken> retrieveAccessToken() {
        return mConfig.getAtlasDao().getValue(KEY_ACCESS_TOKEN)
                      .map(new Function<byte[], AccessToken>() {
                          @Override
                          public AccessToken apply(@NonNull byte[] accessToken) throws Exception {
                              return mGson.fromJson(new String(accessToken), AccessToken.class);
                          }
                      });
    }

    /**
     * The per-device token is kept as raw string bytes, not JSON, under the same key name as the
     * global token but scoped to the device number.
     */
    @NonNull
    @Override
    public Maybe<String> retrieveAccessToken(@NonNull DeviceNumber_1_0 deviceNumber) {
        return mConfig.getAtlasDao().getValueForSp(deviceNumber, KEY_ACCESS_TOKEN)
                      .map(new Function<byte[], String>() {
                          @Override
                          public String apply(@NonNull byte[] accessToken) throws Exception {
                              return new String(accessToken);
                          }
                      });
    }

    /**
     * Reads the mask-suffixed key first. Only when that is empty and the mask is the default does
     * it fall back to the unsuffixed control_key, and switchIfEmpty subscribes that fallback only
     * in that case.
     */
    @NonNull
    @Override
    public Maybe<byte[]> retrieveControlKey(@NonNull SecurityMask securityMask,
                                            @NonNull DeviceNumber_1_0 deviceNumber) {
        Checks.checkNotNull(securityMask);
        Checks.checkNotNull(deviceNumber);

        Maybe<byte[]> legacy = securityMask.equals(SecurityMask.createDefault())
            ? mConfig.getAtlasDao().getValueForSp(deviceNumber, KEY_CONTROL_KEY)
            : Maybe.<byte[]>empty();

        return mConfig.getAtlasDao()
                      .getValueForSp(deviceNumber, generateKey(securityMask, KEY_CONTROL_KEY))
                      .switchIfEmpty(legacy);
    }

    /**
     * Same lookup order as retrieveControlKey, with each candidate parsed as
     * DeviceControlToken_1_0 JSON by fetchObject.
     */
    @NonNull
    @Override
    public Maybe<DeviceControlToken_1_0> retrieveDeviceControlToken(@NonNull SecurityMask securityMask,
                                                                    @NonNull DeviceNumber_1_0 deviceNumber) {
        Checks.checkNotNull(securityMask);
        Checks.checkNotNull(deviceNumber);

        Maybe<DeviceControlToken_1_0> legacy = securityMask.equals(SecurityMask.createDefault())
            ? fetchObject(deviceNumber, KEY_DEVICE_CONTROL_TOKEN, DeviceControlToken_1_0.class)
            : Maybe.<DeviceControlToken_1_0>empty();

        return fetchObject(deviceNumber,
                           generateKey(securityMask, KEY_DEVICE_CONTROL_TOKEN),
                           DeviceControlToken_1_0.class)
                .switchIfEmpty(legacy);
    }

    /**
     * Passes an empty string as the fallback for a null code, so observers and getActivationCode
     * see the empty string rather than null.
     */
    @Override
    public void setActivationCode(@Nullable String activationCode) {
        mActivationCodeSubject.onNext(Checks.elvis(activationCode, ""));
    }

    /**
     * Kept only in memory, never written to the DAO, until a request made while no access token is
     * stored consumes it.
     */
    @Override
    public void setAlternativeAuthenticationToken(@NonNull String authenticationToken) {
        mAlternativeAuthenticationToken = authenticationToken;
    }

    /**
     * An equal config is a no-op. Otherwise changes are computed against the old config, all
     * endpoints are nulled if the URL or a timeout changed so the next getter rebuilds them, the
     * new config is swapped in, and each change is published. Publishing happens while the lock is
     * held, so endpoint getters on other threads wait until every subscriber has returned.
     */
    @Override
    public void setConfig(@NonNull AtlasConfig config) {
        synchronized (mConfigMutex) {
            if (!mConfig.equals(config)) {
                Set<AtlasConfigurationChange> changeSet = calculateConfigurationChanges(mConfig, config);

                if (requiresNewEndpoints(mConfig, config)) {
                    mBasicAuthEndpoint = null;
                    mEndpoint = null;
                    mSignupEndpoint = null;
                    mRedirectEndpoint = null;
                }

                mConfig = config;

                for (AtlasConfigurationChange change : changeSet) {
                    mConfigurationChangeSubject.onNext(change);
                }
            }
        }
    }

    /**
     * Stores a single byte, 1 for true and 0 for false, which isDeviceRequiresVerification reads
     * back as true and false.
     */
    @NonNull
    @Override
    public Completable setDeviceRequiresVerification(@NonNull DeviceNumber_1_0 deviceNumber, boolean hasCompletedPPT) {
        return mConfig.getAtlasDao().setValueForSp(deviceNumber,
                                                   KEY_HAS_COMPLETED_PPT,
                                                   new byte[]{ (byte) (hasCompletedPPT ? 1 : 0) });
    }

    /**
     * Compares against the stored mask, or the default when none is stored. On a difference it
     * publishes old and new mask on the device's subject before the write, so observers are
     * notified even if the store then fails. An equal mask completes without writing, so setting
     * the default on a device with nothing stored writes nothing.
     */
    @NonNull
    @Override
    public Completable setRequiredSecurityMask(final @NonNull DeviceNumber_1_0 spSerialNumber,
                                               final @NonNull SecurityMask newSecurityMask) {
        return getRequiredSecurityMask(spSerialNumber)
                .flatMapCompletable(new Function<SecurityMask, CompletableSource>() {
                    @Override
                    public CompletableSource apply(SecurityMask securityMask) throws Exception {
                        if (!newSecurityMask.equals(securityMask)) {
                            getConfigurationChangeSubject(spSerialNumber)
                                    .onNext(new AtlasConfigurationChange(AtlasConfigurationChange.Type.REQUIRED_SECURITY_MASK,
                                                                         securityMask,
                                                                         newSecurityMask));

                            return storeObject(spSerialNumber, KEY_SECURITY_MASK, newSecurityMask);
                        }

                        return Completable.complete();
                    }
                });
    }

    /**
     * Parses the nonce's issue timestamp with Converters.parseTimestamp and compares it against
     * System.currentTimeMillis: issued at 10000, period 3000 and now 13500 give 13000 < 13500, so
     * a refresh is due.
     */
    @Override
    public boolean shouldAttemptDeviceControlTokenRefresh(@NonNull DeviceControlToken_1_0 deviceControlToken) {
        long issueTimestamp = Converters.parseTimestamp(deviceControlToken.getNonce().getIssueTimestamp());

        return issueTimestamp + mConfig.getDeviceControlTokenRefreshPeriod() < System.currentTimeMillis();
    }


    /**
     * Serializes the whole token, including refresh and replication tokens, as JSON under the
     * global key that retrieveAccessToken and the auth interceptor read.
     */
    @NonNull
    @Override
    public Completable storeAccessToken(@NonNull AccessToken accessToken) {
        Checks.checkNotNull(accessToken);

        return mConfig.getAtlasDao()
                      .setValue(KEY_ACCESS_TOKEN,
                                mGson.toJson(accessToken).getBytes());
    }

    @NonNull
    @Override
    public Completable storeAccessToken(@NonNull DeviceNumber_1_0 deviceNumber,
                                        @NonNull String accessToken) {
        Checks.checkNotNull(deviceNumber);
        Checks.checkNotNull(accessToken);

        return mConfig.getAtlasDao()
                      .setValueForSp(deviceNumber,
                                     KEY_ACCESS_TOKEN,
                                     accessToken.getBytes());
    }

    /**
     * Writes only the mask-suffixed key; the unsuffixed key is read as a fallback but never
     * written here.
     */
    @NonNull
    @Override
    public Completable storeControlKey(@NonNull SecurityMask securityMask,
                                       @NonNull DeviceNumber_1_0 deviceNumber,
                                       @NonNull byte[] controlKey) {
        Checks.checkNotNull(securityMask);
        Checks.checkNotNull(deviceNumber);
        Checks.checkNotNull(controlKey);

        return mConfig.getAtlasDao()
                      .setValueForSp(deviceNumber,
                                     generateKey(securityMask, KEY_CONTROL_KEY),
                                     controlKey);
    }

    /**
     * As with storeControlKey, only the mask-suffixed key is written, here as JSON through
     * storeObject.
     */
    @NonNull
    @Override
    public Completable storeDeviceControlToken(@NonNull SecurityMask securityMask,
                                               @NonNull DeviceNumber_1_0 deviceNumber,
                                               @NonNull DeviceControlToken_1_0 deviceControlToken) {
        Checks.checkNotNull(securityMask);
        Checks.checkNotNull(deviceNumber);
        Checks.checkNotNull(deviceControlToken);

        return storeObject(deviceNumber,
                           generateKey(securityMask, KEY_DEVICE_CONTROL_TOKEN),
                           deviceControlToken);
    }
}
