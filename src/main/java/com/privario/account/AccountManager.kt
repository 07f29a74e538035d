package com.privario.account

import android.net.Uri
import com.privario.atlas.model.AccessToken
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The interface to the Atlas service.
 *
 * This class is responsible for:
 *
 *   - Providing a way for the consuming application to login to the Atlas service.
 *   - Managing / refreshing / invalidating access tokens.
 *
 *  Typical usage will be to attempt to retrieve an access token via [retrieveAccessToken] and, if
 *  a token is returned, use it to make calls with the relevant service API. If no token is
 *  available, or you know that the token has been invalidated (e.g. has a 401 failed from a service
 *  call), then the user needs to log in again.
 */
interface AccountManager {

    /**
     * An [Observable] that is used to represent the current account state (That is, [AccountState]).
     * When subscribed to the subscription will emit an initial value, if possible, and then
     * receive updates as and when the state changes.
     */
    val accountStateObservable: Observable<AccountState>

    /**
     * Gets, or retrieves, the current account state as a [Single].
     * @return A [Single] which, when successfully subscribed to, will result in
     *         the current [AccountState] being emitted.
     */
    val accountState: Single<AccountState>

    /**
     * An [Observable] that represents the current activation code.
     */
    val activationCodeObservable: Observable<String>

    /**
     * An [Observable] that, when subscribed to, indicates that some action required should be performed by the user.
     * @see AccountActionRequired Information about what kind of action is required.
     */
    val accountActionRequiredObservable: Observable<AccountActionRequired>

    /**
     * The stored activation code, or null if there is none; setting null clears it.
     */
    var activationCode: String?

    /**
     * The user name, or identity, to use when providing basic HTTP authentication credentials.
     * @return The user name, or identity, to use when providing basic HTTP authentication. Null if none should be provided.
     */
    val httpAuthUser: String?

    /**
     * The password to use when providing basic HTTP authentication credentials.
     * @return The password to use when providing basic HTTP authentication. Null if none should be provided.
     */
    val httpAuthPassword: String?

    /**
     * Builds the account information URL so that the account information can display to user from Atlas web site.
     */
    fun accountInformationUrl(): Single<String>

    /**
     * Builds the login URL using the specified activation code.
     * @param activationCode The activation code to use.
     * @return The fully qualified URL of the login page.
     */
    fun loginUrl(activationCode: String?): Single<String>

    /**
     * Builds the signup URL using the specified locale/language.
     * @param language The desired language to use. Use standard 2 letter ISO 639-1 codes, e.g. 'en', 'de', 'fr' etc.
     * @return The fully qualified URL of the signup page.
     */
    fun signupUrl(language: String): Single<String>

    /**
     * Processes an incoming deep link URL which will be used to change the current [AccountState].
     * @param redirect The deep linking URL to process.
     * @return True if we recognised and have processed a valid redirection URi, else false.
     */
    fun processRedirect(redirect: Uri): Boolean

    /**
     * Logs the user in with the supplied user name and password.
     */
    fun login(username: String, password: String): Completable

    /** Logs the user out of the account, clearing all access/refresh tokens and resets the account state to one of logged out. */
    fun logout(): Completable

    /**
     * Gets, or retrieves, the current access token.
     * @return An observable that, when subscribed to, will return the access token when available, or nothing if it is not.
     */
    fun retrieveAccessToken(): Maybe<AccessToken>

    /**
     * Refreshes the current access and ID tokens.
     * @return A [Single] that, when subscribed to, refreshes the access and ID tokens and, if successful, returns the new access token. Otherwise it will result in an error.
     */
    fun refreshAccessToken(): Single<AccessToken>

    /**
     * Updates the stored access token with the new token that has just been provided.
     * @return A [Completable] that, when subscribed to, stores the newly provided access token.
     */
    fun storeAccessToken(accessToken: AccessToken): Completable

    /** [Completable] that, when subscribed to, will invalidate (clear) the currently stored access token. Note that no check on validity is made. */
    fun invalidateAccessToken(): Completable

    /** [Completable] that, when subscribed to, will invalidate (clear) the currently stored refresh token. */
    fun invalidateRefreshToken(): Completable
}
