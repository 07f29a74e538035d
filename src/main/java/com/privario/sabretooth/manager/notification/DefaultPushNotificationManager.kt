/*
 * Saves each incoming push notification in the local store under the currently active token, and
 * manages that token's whole life: creating it, registering it, obsoleting it and deleting it. The
 * init block subscribes to the service's notification stream and keeps that subscription in the
 * shared CompositeDisposable. getActiveToken is the hub that the notification saver,
 * notificationObserver and obsoleteCurrentToken all go through. Creating a token goes through the
 * service with a retry loop that depends on connectivity, then the token is stored.
 * tokensRegistrationScheduler runs at construction, after each new token is stored and after each
 * obsolete attempt.
 */
package com.privario.sabretooth.manager.notification

import com.privario.common.util.SLog
import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.data.TokenInformation
import com.privario.sabretooth.manager.notification.PushNotificationManager.Companion.insertNotification
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.base.notification.PushNotificationsService
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.toNullable
import com.privario.spapi.util.doOnFirst
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max

class DefaultPushNotificationManager(
    private val notificationDao: PushNotificationDao,
    private val pushNotificationsService: PushNotificationsService,
    private val networkConnectivity: NetworkConnectivity,
    private val frameworkDependency: FrameworkDependency,
    private val tokensRegistrationScheduler: () -> Unit
) : PushNotificationManager {

    /**
     * Holds the subscription to incoming notifications that is started in init.
     */
    private val disposables = CompositeDisposable()

    /**
     * Streams the stored tokens from the DAO, subscribing on the IO scheduler.
     */
    override val tokens = notificationDao.observeTokens().subscribeOn(Schedulers.io())

    init {
        // For each notification, the active token is looked up without creating one, so with no
        // active token the notification is dropped. onErrorComplete on the inner chain stops one
        // failed lookup or insert from ending the outer stream.
        disposables += pushNotificationsService.notificationObservable
            .flatMapCompletable { pushNotification ->

                SLog.i("A new push notification received.")
                getActiveToken(false).flatMapCompletable { token ->
                    notificationDao.insertNotification(token, pushNotification)
                        .doOnComplete { SLog.i("A new push notification saved.") }
                }.onErrorComplete()

            }.subscribe()

        // Runs once at construction, after the notification subscription is set up.
        tokensRegistrationScheduler()
    }

    /**
     * The token is resolved when a caller subscribes; with no active token this completes without
     * emitting any notification list.
     */
    override val notificationObserver = getActiveToken(false).flatMapObservable {
        notificationDao.observeNotifications(it.token)
    }

    /**
     * The DAO delete is subscribed on the IO scheduler, and the log line fires only on success.
     */
    override fun acknowledgeNotification(notification: Notification): Completable {
        return notificationDao.deleteNotification(notification)
            .subscribeOn(Schedulers.io())
            .doOnComplete { SLog.i("A push notification has been deleted.") }
    }

    override fun deleteToken(tokenInformation: TokenInformation): Completable {
        return notificationDao.deleteToken(tokenInformation)
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .doOnComplete { SLog.i("A push notification token has been deleted.") }
    }

    override fun getActiveToken(create: Boolean): Maybe<TokenInformation> {
        // Only the first value of observeActiveToken is used, so later token changes don't affect
        // this Maybe; an absent value becomes an empty Maybe.
        val active = observeActiveToken.firstOrError().flatMapMaybe {
            it.toNullable()?.let { maybeToken -> Maybe.just(maybeToken) } ?: Maybe.empty()
        }

        // With create false, a missing token simply stays empty.
        if (!create)
            return active
        else
            return active.switchIfEmpty(pushNotificationsService.ensureToken()
                // retry after a delay, or as soon as Internet connectivity is back
                .retryWhen { errors ->
                    errors.flatMap {
                        SLog.i("Scheduled Ensure token after error", it)

                        // Retry deadline one minute ahead. The lambda below can reset it because
                        // it captures this var.
                        var now = frameworkDependency.elapsedRealtime + 60000 // 1 min

                        // register for Internet connectivity change notifications
                        networkConnectivity.observeConnectivityChanges()
                            .doOnFirst { connectivity ->
                                if (!connectivity.isConnected()) {
                                    // Only the first connectivity reading is checked, so being
                                    // offline at the moment of failure makes the retry happen as
                                    // soon as the connection returns.
                                    SLog.i("Waiting for Internet connection for registering push notificaton token.")
                                    // 0 => "now", executes immediately
                                    now = 0L
                                }
                            }
                            // complete on Internet connectivity success
                            .firstOrError { it.isConnected() }
                            .flatMapPublisher {
                                // The clamp turns a past deadline into zero delay. Example: a
                                // failure at 10,000 ms while online gives now 70,000, so the retry
                                // waits about 60,000 ms; offline, now 0 gives max(negative, 0) =
                                // 0.
                                Flowable.timer(max(now - frameworkDependency.elapsedRealtime, 0L),
                                    TimeUnit.MILLISECONDS)
                            }
                    }

                }

                .flatMap {
                    // Builds the new token record with null and false for its other two fields.
                    val information = TokenInformation(it, null, false)

                    // The token is stored before it is emitted, and the scheduler runs only after
                    // a successful insert so that the new token gets registered.
                    notificationDao.insertToken(information)
                        .subscribeOn(Schedulers.io())
                        .andThen(Single.just(information))
                        .doOnSuccess { _ ->
                            SLog.i("A new push notification token has been created.")
                            tokensRegistrationScheduler()
                        }
                }.toMaybe())
    }

    /**
     * Completes without doing anything if no token is active. The service deletion must succeed
     * before the DAO marks the token obsolete, and doFinally runs the scheduler on success or
     * failure.
     */
    override fun obsoleteCurrentToken(): Completable {
        return getActiveToken(false).flatMapCompletable { active ->
            pushNotificationsService.deleteToken()
                .andThen(notificationDao
                    .obsoleteToken(active.token, true)
                    .ignoreElement()
                    .subscribeOn(Schedulers.io())
                    .doOnComplete { SLog.i("A push notification token has been obsoleted.") }
                )
                .doFinally { tokensRegistrationScheduler() }
        }
    }

    /**
     * Stores the deregistration token with the given token on the IO scheduler, discarding the
     * DAO's result.
     */
    override fun onTokenRegistered(token: String, deregistrationToken: String): Completable {
        return notificationDao.registerToken(token, deregistrationToken)
            .ignoreElement()
            .subscribeOn(Schedulers.io())
    }
}
