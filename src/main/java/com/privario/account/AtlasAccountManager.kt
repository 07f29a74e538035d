/*
 * Tracks the account's login state over an AtlasDao key-value store that keeps the access token as
 * JSON bytes under "access_token". Login runs in a browser: loginUrl builds the login page
 * address, and processRedirect pulls the tokens from the returned redirect, stores them and emits
 * LoggedIn. Logout and any other clearing of that key show up as a DAO change, which the init
 * subscription turns into a LoggedOut event. The reason comes from pendingLogoutReason when logout
 * set it. refreshAccessToken and the two invalidate methods read the stored token, replace some of
 * its fields and write it back under the same key.
 */
package com.privario.account

import android.net.Uri
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasDao
import com.privario.atlas.AtlasDaoChange
import com.privario.atlas.model.AccessToken
import com.privario.atlas.model.AtlasAuthToken_1_3
import com.privario.atlas.model.ReplicationToken
import com.privario.atlas.util.ModelHelpers
import com.privario.atlas.util.onNextAndSLogI
import com.privario.cdm.JsonExtensions
import com.privario.common.util.SLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

@Suppress("unused")
open class AtlasAccountManager(val atlas: Atlas, private val atlasDao: AtlasDao, private val loginType: AtlasAccountManagerLoginType = AtlasAccountManagerLoginType.NUCLEUS_SMART_APP) : AccountManager {

    override fun accountInformationUrl(): Single<String> {
        return Single.just("")
    }

    override var activationCode: String? = null
        set(value) {
            field = value
            // RxJava 2 subjects reject null, so a cleared code is pushed as an empty string.
            activationCodeSubject.onNext(value ?: "")
        }

    /**
     * Set by logout just before the clear runs and read by the init handler, so LoggedOut can say
     * the user chose to log out; null means the key was cleared some other way.
     */
    private var pendingLogoutReason: AccountState.LogoutReason? = null
    /**
     * Has no initial value, so nothing is emitted until the first login or logout; accountState
     * supplies the state at startup.
     */
    private val userStateSubject: BehaviorSubject<AccountState> = BehaviorSubject.create()
    /**
     * A PublishSubject does not replay, so an action emitted while nobody subscribes is lost.
     */
    private val userAccountActionRequiredSubject: PublishSubject<AccountActionRequired> = PublishSubject.create()
    private val activationCodeSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * This one instance parses and writes every token, so stored JSON and parsed JSON agree on the
     * registered types.
     */
    private val gson = JsonExtensions.registerCdmTypes(GsonBuilder()).create()
    private val disposables = CompositeDisposable()

    init {
        // The literal must match KEY_ACCESS_TOKEN and the key used by the extension functions
        // below.
        disposables += atlasDao.changeObservable.filter {
            it is AtlasDaoChange.ValueCleared && it.key == "access_token"
        }.subscribe {
            userStateSubject.onNextAndSLogI(AccountState.LoggedOut(pendingLogoutReason
                    ?: AccountState.LogoutReason.AccessTokenWasCleared), "User logged out: %s")
            // Reset so that a later clear not started by logout reports AccessTokenWasCleared.
            pendingLogoutReason = null
        }
    }

    /**
     * Subscribers get events on an io thread, whatever thread emitted them.
     */
    override val accountActionRequiredObservable: Observable<AccountActionRequired>
        get() = userAccountActionRequiredSubject.observeOn(Schedulers.io())

    override val accountState: Single<AccountState>
        get() = retrieveAccessToken().map<AccountState> {
            AccountState.LoggedIn
        }.toSingle(AccountState.LoggedOut(AccountState.LogoutReason.NotLoggedInAtStartup))

    override val accountStateObservable: Observable<AccountState>
        get() = userStateSubject.observeOn(Schedulers.io())

    override val activationCodeObservable: Observable<String>
        get() = activationCodeSubject.observeOn(Schedulers.io())

    override val httpAuthPassword: String?
        get() = atlas.config.basicAuthParameters?.clientPassword

    override val httpAuthUser: String?
        get() = atlas.config.basicAuthParameters?.clientId

    override fun invalidateAccessToken(): Completable {
        // Swaps only the access token for a marker string and keeps every other field. If no token
        // is stored, the Maybe is empty and the Completable finishes without writing.
        return atlasDao.getValue(KEY_ACCESS_TOKEN).flatMapCompletable {
            val storedToken = gson.fromJson(String(it, Charsets.UTF_8), AccessToken::class.java)
            atlasDao.storeAccessToken(gson, AccessToken("INVALID_OR_EXPIRED_ACCESS_TOKEN", storedToken.accessTokenExpiryRaw, storedToken.refreshToken, storedToken.refreshTokenExpiryRaw, storedToken.replicationToken))
        }
    }

    override fun invalidateRefreshToken(): Completable {
        // Same as invalidateAccessToken, but only the refresh token is replaced.
        return atlasDao.getValue(KEY_ACCESS_TOKEN).flatMapCompletable {
            val storedToken = gson.fromJson(String(it, Charsets.UTF_8), AccessToken::class.java)
            atlasDao.storeAccessToken(gson, AccessToken(storedToken.accessToken, storedToken.accessTokenExpiryRaw, "INVALID_OR_EXPIRED_REFRESH_TOKEN", storedToken.refreshTokenExpiryRaw, storedToken.replicationToken))

        }
    }

    override fun login(username: String, password: String): Completable {
        // This is not supported
        return Completable.error(NotImplementedError())
    }

    override fun loginUrl(activationCode: String?): Single<String> {
        // With activation code "1234" and suffix "X" the hint is "verCode=1234X"; a null or empty
        // code gives "_X".
        val loginHint = (if (activationCode != null && activationCode.isNotEmpty()) "verCode=$activationCode" else "_") + atlas.config.loginHintSuffix
        val config = atlas.config
        val atlasHost = Uri.parse(config.url)
        return Single.just(Uri.Builder()
                .scheme(atlasHost.scheme)
                .encodedAuthority(atlasHost.encodedAuthority)
                .path("/5/auth/login")
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", loginType.redirectUri)
                .appendQueryParameter("display", "touch")
                .appendQueryParameter("login_hint", loginHint)
                .build().toString())
    }

    override fun logout(): Completable {
        // doOnSubscribe sets the reason before the clear runs, so the change handler in init sees
        // it; nothing happens until the caller subscribes.
        return atlasDao.clearAccessToken()
                .doOnSubscribe {
                    pendingLogoutReason = AccountState.LogoutReason.LogoutFunction
                }
    }

    /**
     * Returns true when the redirect host is one this manager handles, even if handling failed,
     * and false otherwise.
     */
    override fun processRedirect(redirect: Uri): Boolean {
        when {
            "forgot-password".equals(redirect.host, ignoreCase = true) -> {
                // A missing or unparsable url parameter makes parsing throw; the throw is
                // swallowed, no action is emitted and the redirect still counts as handled.
                try {
                    val url = Uri.parse(redirect.getQueryParameter("url"))
                    userAccountActionRequiredSubject.onNext(AccountActionRequired.ShowForgottenPassword(url))
                } catch (t: Throwable) {
                }
                return true
            }
            "tos".equals(redirect.host, ignoreCase = true) -> {
                userAccountActionRequiredSubject.onNext(AccountActionRequired.ShowTermsOfService)
                return true
            }
            loginType.host.equals(redirect.host, ignoreCase = true) -> {

                try {
                    // The token parameters arrive in the fragment; turn it into a query so Uri can read them.
                    val localRedirect = Uri.parse(redirect.toString().replace(loginType.host + "#", loginType.host + "?", ignoreCase = false))
                    val accessToken = localRedirect.getQueryParameter("access_token")
                    val accessTokenExpiry = localRedirect.getQueryParameter("access_token_expiry")
                    val refreshToken = localRedirect.getQueryParameter("refresh_token")
                    val sessionId = localRedirect.getQueryParameter("replication_token.session_id")
                    val cookieName = localRedirect.getQueryParameter("replication_token.cookie_name")
                    val userName = localRedirect.getQueryParameter("replication_token.user_name")

                    // All six parameters are required; the redirect carries no refresh token
                    // expiry, so it is stored as null.
                    if (accessToken != null && accessTokenExpiry != null &&
                            refreshToken != null && cookieName != null && sessionId != null && userName != null) {
                        val replicationToken = ReplicationToken(cookieName, sessionId, userName)
                        val token = AccessToken(accessToken, accessTokenExpiry, refreshToken, null, replicationToken)
                        // The write runs on its own after this method has returned true, and
                        // LoggedIn is emitted only once the write completes.
                        atlasDao.storeAccessToken(gson, token)
                                .doOnComplete { userStateSubject.onNextAndSLogI(AccountState.LoggedIn, "User logged in: %s") }
                                .subscribe()
                    } else {
                        // Query and fragment are stripped before logging, so token values stay out
                        // of the log.
                        SLog.issue("LOGIN", "Incomplete login redirect uri from Atlas...", "Incomplete login redirect uri: %s", redirect.buildUpon().clearQuery().fragment(null).build().toString())
                    }
                } catch (t: Throwable) {
                    SLog.issue("LOGIN", "Exception parsing login redirect uri from Atlas...", "Exception parsing login redirect uri: %s -> %s", redirect.buildUpon().clearQuery().fragment(null).build().toString(), t.message)
                }
                return true
            }
        }
        return false
    }

    override fun refreshAccessToken(): Single<AccessToken> {
        // Reads and parses the stored token, and fails with an error if none is stored. It then
        // posts its refresh token, merges the response into the old token with createNew, stores
        // the result and emits it.
        val endpoint = atlas.basicAuthEndpoint

        return atlasDao.getValue(KEY_ACCESS_TOKEN)
                .map { gson.fromJson(String(it, Charsets.UTF_8), AccessToken::class.java) }
                .toSingle()
                .flatMap { accessToken ->
                    endpoint.post5AuthToken(ModelHelpers.createAuthTokenRequest(accessToken.refreshToken))
                            .map { Pair(accessToken, it) }
                }
                .map { (accessToken, authToken) -> accessToken.createNew(authToken) }
                .flatMap { accessToken -> atlasDao.storeAccessToken(gson, accessToken).toSingleDefault(accessToken) }
    }

    override fun retrieveAccessToken(): Maybe<AccessToken> {
        return atlasDao.retrieveAccessToken(gson)
    }

    override fun signupUrl(language: String): Single<String> {
        return atlas.signupEndpoint.getSignupUrl(language)
    }

    override fun storeAccessToken(accessToken: AccessToken): Completable {
        return atlasDao.storeAccessToken(gson, accessToken)
    }

    companion object {
        /**
         * Also used as a literal in the init filter and the extension functions; all of them must
         * change together.
         */
        const val KEY_ACCESS_TOKEN = "access_token"
    }
}

fun AtlasDao.clearAccessToken(): Completable {
    // Clearing this key produces the ValueCleared change that AtlasAccountManager's init
    // subscription turns into LoggedOut.
    return clearValue("access_token")
}

/**
 * Builds the token from a fresh auth response. The refresh token, its expiry and the replication
 * token fall back to this token's values when the response leaves them null, so a refresh without
 * them keeps the old ones.
 */
fun AccessToken.createNew(atlasAuthToken: AtlasAuthToken_1_3): AccessToken {
    return AccessToken(
        atlasAuthToken.accessToken,
        atlasAuthToken.accessTokenExpiry,
        atlasAuthToken.refreshToken ?: this.refreshToken,
        atlasAuthToken.refreshTokenExpiry ?: this.refreshTokenExpiryRaw,
        atlasAuthToken.replicationToken?.run {
            ReplicationToken(
                cookieName,
                sessionId,
                userName
            )
        } ?: this.replicationToken
    )
}

/**
 * Reads the bytes stored under "access_token" and parses them as JSON with the platform default
 * charset. Completes empty when nothing is stored.
 */
fun AtlasDao.retrieveAccessToken(gson: Gson): Maybe<AccessToken> {
    return getValue("access_token")
        .map { bytes -> String(bytes).run { gson.fromJson(this, AccessToken::class.java) } }
}

/**
 * Serialises the token to JSON and stores it under the same "access_token" key that
 * retrieveAccessToken and clearAccessToken use.
 */
fun AtlasDao.storeAccessToken(gson: Gson, accessToken: AccessToken): Completable {
    // toByteArray encodes as UTF-8, which matches the explicit UTF-8 decoding in the invalidate
    // and refresh methods.
    return accessToken
        .run { gson.toJson(this) }
        .run { setValue("access_token", this.toByteArray()) }
}
