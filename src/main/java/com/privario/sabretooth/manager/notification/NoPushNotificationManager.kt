/*
 * Provides a push notification manager that does nothing: both streams emit a single empty list,
 * getActiveToken always returns an empty Maybe, and every Completable finishes at once without
 * touching storage or the network.
 */
package com.privario.sabretooth.manager.notification

import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.data.TokenInformation
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

object NoPushNotificationManager : PushNotificationManager {

    override val tokens = Observable.just<List<TokenInformation>>(emptyList())

    override val notificationObserver = Observable.just<List<Notification>>(emptyList())

    override fun acknowledgeNotification(notification: Notification): Completable = Completable.complete()

    override fun deleteToken(tokenInformation: TokenInformation): Completable = Completable.complete()

    /**
     * Empty for either value of create, so callers asking for a new token get nothing.
     */
    override fun getActiveToken(create: Boolean): Maybe<TokenInformation> = Maybe.empty<TokenInformation>()

    override fun obsoleteCurrentToken(): Completable = Completable.complete()

    override fun onTokenRegistered(token: String, deregistrationToken: String): Completable = Completable.complete()
}
