/*
 * Provides a push-notification store that keeps nothing: inserts and deletes complete at once
 * without storing, the count-returning calls answer zero, and both observe calls return streams
 * that complete immediately.
 */
package com.privario.sabretooth.data.memory

import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.data.TokenInformation

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

object NoPushNotificationDao : PushNotificationDao {
    /**
     * Answers 0 for any token, exactly as registerToken and obsoleteToken do below.
     */
    override fun deleteToken(token: TokenInformation): Single<Int> {
        return Single.just(0)
    }

    override fun insertToken(token: TokenInformation): Completable {
        return Completable.complete()
    }

    /**
     * Observable.empty emits no list at all, not even an empty one, so a subscriber waiting for a
     * first value only sees completion.
     */
    override fun observeTokens(): Observable<List<TokenInformation>> {
        return Observable.empty()
    }

    override fun deleteNotification(notification: Notification): Completable {
        return Completable.complete()
    }

    override fun insertNotification(notification: Notification): Completable {
        return Completable.complete()
    }

    override fun observeNotifications(token: String): Observable<List<Notification>> {
        return Observable.empty()
    }

    override fun registerToken(token: String, deregistrationToken: String?): Single<Int> {
        return Single.just(0)
    }

    override fun obsoleteToken(token: String, isObsolete: Boolean): Single<Int> {
        return Single.just(0)
    }
}
