/*
 * Declares how push tokens and received notifications are managed: tokens and notifications are
 * exposed as observable streams, while registering, obsoleting, deleting and acknowledging are
 * Completable actions. A companion helper turns an incoming push into a stored record.
 */
package com.privario.sabretooth.manager.notification

import com.privario.atlas.notifications.PushNotification
import com.privario.sabretooth.data.Message
import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.data.TokenInformation
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

interface PushNotificationManager {

    /**
     * The create flag goes straight to the implementation, and the Maybe return lets the call
     * complete with no token at all.
     */
    fun getActiveToken(create: Boolean): Maybe<TokenInformation>

    val tokens: Observable<List<TokenInformation>>

    fun onTokenRegistered(token: String, deregistrationToken: String): Completable

    fun obsoleteCurrentToken(): Completable
    fun deleteToken(tokenInformation: TokenInformation): Completable

    val notificationObserver: Observable<List<Notification>>
    fun acknowledgeNotification(notification: Notification): Completable

    companion object {

        /**
         * Flattens the push into a Notification tied to the token string, copying the category key
         * and turning the optional title and body keys into their key strings, or null when
         * absent.
         */
        fun PushNotificationDao.insertNotification(
            tokenInformation: TokenInformation,
            notification: PushNotification
        ): Completable =
            insertNotification(
                Notification(
                    id = 0,
                    token = tokenInformation.token,
                    notificationId = notification.id,
                    message = Message(
                        category = notification.category.key,
                        titleKey = notification.data.titleKey?.key,
                        bodyKey = notification.data.bodyKey?.key,
                        title = notification.data.title,
                        body = notification.data.body,
                        localisationArguments = notification.data.localisationArguments
                    )
                )
            )
    }
}
