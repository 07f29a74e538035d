/*
 * Turns incoming Firebase messages into PushNotification objects and broadcasts them on a shared
 * stream, and wraps Firebase token retrieval and deletion as Rx types. The messaging service hands
 * each RemoteMessage to consumeMessage, which reads a JSON payload from the message data, parses
 * it with Gson, attaches an id and category, and emits the result. The token operations bridge
 * Firebase tasks into Single and Completable and report failures and cancellations through one
 * shared logging helper.
 */
package com.privario.sabretooth.service.google.notification

import android.annotation.SuppressLint
import com.privario.atlas.notifications.PushCategory
import com.privario.atlas.notifications.PushNotification
import com.privario.atlas.notifications.PushNotificationData
import com.privario.common.util.SLog
import com.privario.sabretooth.service.base.notification.OperationCancelledException
import com.privario.sabretooth.service.base.notification.PushNotificationsService
import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.installations.FirebaseInstallationsException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.UUID

/**
 * Receives push notifications via Firebase and publishes them to subscribers.
 * This service does not hold a wake lock, so receivers of push notifications
 * should handle their work as quickly as possible.
 */
object FirebasePushNotificationsService : PushNotificationsService {

    private const val ATTRIBUTE_PUSH_DATA = "alert"
    private const val ATTRIBUTE_CATEGORY = "category"

    private val gson = GsonBuilder().create()
    /**
     * A PublishSubject keeps no history, so notifications consumed while nobody is subscribed are
     * lost, and emissions happen on whatever thread calls consumeMessage.
     */
    private val notificationSubject = PublishSubject.create<PushNotification>()

    override val notificationObservable: Observable<PushNotification> = notificationSubject

    /**
     * Picks a short label for the error and logs it at info level; installation errors instead log
     * at warning level and return early. The specific Firebase exceptions are matched before the
     * general FirebaseException case so that their own labels win.
     */
    private fun logFirebaseError(activity: String, error: Exception) {
        val errorString = when (error) {
            is FirebaseTooManyRequestsException -> "too many requests"
            is FirebaseNetworkException -> "network exception"
            is FirebaseInstallationsException -> {
                SLog.w("installation error: %s", error, activity)
                return
            }
            is FirebaseApiNotAvailableException -> "API not available"
            is FirebaseException -> "Firebase general error"
            is OperationCancelledException -> "operation cancelled"
            else -> "other error"
        }

        SLog.i("%s: %s", error, activity, errorString)
    }

    @SuppressLint("CheckResult")
    internal fun consumeMessage(message: RemoteMessage) {
        // The payload must sit under the alert key as a string; without it the message is ignored
        // after the debug line.
        val pushNotificationData = message.data[ATTRIBUTE_PUSH_DATA] as String?
        SLog.d("pushNotificationData: %s", pushNotificationData)

        if (pushNotificationData != null) {
            try {
                // Gson can return null here, for example for an empty string, which is why the
                // result goes through let; malformed JSON throws and is caught below.
                val data = gson.fromJson(
                    pushNotificationData,
                    PushNotificationData::class.java
                )

                val notification = data?.let {
                    // Falls back to a random UUID when the message has no id, so every emitted
                    // notification carries one; a missing category key is looked up as unknown.
                    PushNotification(
                        id = message.messageId ?: UUID.randomUUID().toString(),
                        category = PushCategory.find(
                            (message.data[ATTRIBUTE_CATEGORY] as String?) ?: "unknown"
                        ),
                        data = data
                    )
                }
                notification?.let {
                    notificationSubject.onNext(notification)
                }
            } catch (e: Exception) {
                // Any exception while parsing or building the notification is only logged, so the
                // bad message is dropped and the subject never receives an error that would end
                // the stream.
                SLog.w("Exception parsing push notification data: %s", e.message)
            }
        }
    }

    /**
     * Nothing runs until subscription, and each subscription issues a new delete request. Failure
     * and cancellation both end in an error, cancellation as OperationCancelledException;
     * tryOnError lets an error arriving after disposal be dropped rather than sent to the global
     * error handler.
     */
    override fun deleteToken(): Completable = Completable.create { emitter ->
        SLog.i("Push notification: deletion requested")
        FirebaseMessaging.getInstance().deleteToken()
            .addOnSuccessListener {
                SLog.i("Push notification: deleted")
                emitter.onComplete()
            }
            .addOnFailureListener {
                logFirebaseError("Delete Firebase token", it)
                emitter.tryOnError(it)
            }
            .addOnCanceledListener {
                val exception = OperationCancelledException()
                logFirebaseError("Delete Firebase token", exception)
                emitter.tryOnError(exception)
            }
    }

    /**
     * Same pattern as deleteToken: each subscription asks Firebase for the current token and emits
     * it once.
     */
    override fun ensureToken(): Single<String> {
        return Single.create { emitter ->
            SLog.i("Push notification: requested")
            FirebaseMessaging.getInstance()
                .token
                .addOnSuccessListener {
                    SLog.i("Push notification: provided")
                    emitter.onSuccess(it)
                }
                .addOnFailureListener {
                    logFirebaseError("Ensure Firebase token", it)
                    emitter.tryOnError(it)
                }
                .addOnCanceledListener {
                    val exception = OperationCancelledException()
                    logFirebaseError("Ensure Firebase token", exception)
                    emitter.tryOnError(exception)
                }
        }
    }
}
