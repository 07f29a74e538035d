/*
 * Implements AccountManager with fixed results: the state is always LoggedIn, login, logout and
 * token invalidation or storage complete at once, the URL methods return one fixed string, and no
 * access token is ever retrieved. The only live path is the activationCode setter, which pushes
 * each new value into the subject exposed by activationCodeObservable.
 */
package com.privario.sabretooth.manager

import android.net.Uri

import com.privario.account.AccountActionRequired
import com.privario.account.AccountManager
import com.privario.account.AccountState
import com.privario.atlas.model.AccessToken

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class DemoModeAccountManager : AccountManager {
    private val accountActionRequiredSubject = PublishSubject.create<AccountActionRequired>()
    /**
     * Replays LoggedIn to each new subscriber; no code here emits any other state.
     */
    private val accountStateSubject = BehaviorSubject.createDefault<AccountState>(AccountState.LoggedIn)
    /**
     * A PublishSubject does not replay, so only subscribers present when activationCode is set
     * receive the value.
     */
    private val activationCodeSubject = PublishSubject.create<String>()

    override fun accountInformationUrl(): Single<String> {
        return Single.just("file://fake.url")
    }

    override val accountActionRequiredObservable: Observable<AccountActionRequired>
        get() = accountActionRequiredSubject

    override val accountState: Single<AccountState>
        get() = Single.just(AccountState.LoggedIn)

    override val accountStateObservable: Observable<AccountState>
        get() = accountStateSubject

    override val activationCodeObservable: Observable<String>
        get() = activationCodeSubject

    override var activationCode: String? = null
        set(value) { activationCodeSubject.onNext(value ?: ""); field = value }

    override val httpAuthPassword: String? = null

    override val httpAuthUser: String? = null

    override fun invalidateAccessToken(): Completable {
        return Completable.complete()
    }

    override fun invalidateRefreshToken(): Completable {
        return Completable.complete()
    }

    override fun login(username: String, password: String): Completable {
        return Completable.complete()
    }

    override fun loginUrl(activationCode: String?): Single<String> {
        return Single.just("file://fake.url")
    }

    override fun logout(): Completable {
        return Completable.complete()
    }

    override fun processRedirect(redirect: Uri): Boolean {
        return false
    }

    override fun refreshAccessToken(): Single<AccessToken> {
        return Single.just(AccessToken("fake_access_token"))
    }

    /**
     * Stays empty even after storeAccessToken or refreshAccessToken, since neither of them keeps
     * the token.
     */
    override fun retrieveAccessToken(): Maybe<AccessToken> {
        return Maybe.empty()
    }

    override fun signupUrl(language: String): Single<String> {
        return Single.just("file://fake.url")
    }

    override fun storeAccessToken(accessToken: AccessToken): Completable {
        return Completable.complete()
    }
}
