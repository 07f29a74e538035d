/*
 * Stands in for the remote push notifications endpoint without doing any network work:
 * registration always succeeds with a fixed deregistration token, and deregistering or sending
 * completes at once.
 */
package com.privario.sabretooth.manager.notification

import com.privario.atlas.notifications.PushNotificationsEndpoint
import com.privario.atlas.notifications.PushNotificationsManager
import io.reactivex.Completable
import io.reactivex.Single

object NoRemotePushNotificationsManager : PushNotificationsManager {
    /**
     * Every device gets the same deregistration token, "NONE", whatever token is passed in.
     */
    override fun registerDevice(token: String): Single<PushNotificationsManager.DeregistrationToken> =
        Single.just(PushNotificationsManager.DeregistrationToken("NONE"))

    override fun deregisterDevice(deregistrationToken: PushNotificationsManager.DeregistrationToken): Completable = Completable.complete()

    override fun sendMessage(refUser: String, notificationId: PushNotificationsEndpoint.PushNotificationId, notificationArguments: Array<String>): Completable = Completable.complete()
}
