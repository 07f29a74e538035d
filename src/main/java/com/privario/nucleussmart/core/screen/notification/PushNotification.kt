/*
 * Shows and removes a remote assist prompt based on push notifications. While the feature is
 * available, the presenter keeps only the newest remote assist notification, acknowledges the
 * older ones, and tells the attached view to show or remove the prompt. View callbacks run on the
 * handler's looper thread: directly if the code is already on that thread, otherwise posted to it.
 * Dismiss and press events acknowledge whichever notification the stream delivered last.
 */
package com.privario.nucleussmart.core.screen.notification

import android.annotation.SuppressLint
import com.privario.atlas.notifications.PushCategory
import com.privario.atlas.notifications.PushLocalisationKey
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.isRemoteAssistAvailable
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.concatAll
import javax.inject.Inject

/**
 * Screen contract for remote assist push notifications provided by [PushNotificationManager].
 */
object PushNotification {

    /**
     * Callbacks the presenter drives; each is invoked only while a view is attached.
     */
    interface View : com.privario.sabretooth.screen.Notification.View<Error> {

        /**
         * Receives the localisation arguments of the named-session-started notification; these may
         * be null when the message carries none.
         */
        fun onRemoteAssistAvailable(localisationArguments : List<String>?)

        /**
         * Called when no notification remains, or when the current one has no body key.
         */
        fun onRemoveRemoteAssistAvailable()

        fun onOpenRemoteAssist()
    }

    abstract class Error : com.privario.sabretooth.screen.Notification.Error()

    class Presenter @Inject constructor(
            private val pushNotificationManager : PushNotificationManager,
            private val featureAvailabilityStateDao : FeatureAvailabilityStateDao,
            private val applicationConfiguration : ApplicationConfiguration,
            override val serviceConnector : BaseSpapiService.Connector<@JvmSuppressWildcards WfuSpapiService>
    )
        : WfuSpapiConnectedNotificationPresenter<View>()
    {

        /**
         * Holds the availability subscription; it is cleared in stop so that start can subscribe
         * again.
         */
        private val disposables = CompositeDisposable()

        /**
         * Latest notification delivered by the stream, read by the dismiss and press handlers;
         * null when there is none.
         */
        private var currentRemoteAssistNotification : Notification? = null

        /**
         * Observes notifications and filters them by the category.
         *
         * @param category The category to be filtered by.
         */
        private fun observeCategoryNotifications(category : PushCategory) =
                pushNotificationManager.notificationObserver
                        .map { notifications ->
                            notifications.filter { it.message?.category == category.key }
                                    .sortedBy { it.id }
                        }

        /**
         * Acknowledges the current remote assist notification.
         */
        @SuppressLint("CheckResult")
        private fun acknowledgeNotification(){
            // Copied to a local so the null check smart-casts, and so the logged id matches the
            // acknowledged notification even if the field changes meanwhile.
            val notification = currentRemoteAssistNotification
            if (notification != null) {
                // This subscription is not added to disposables, so stop does not cancel a pending
                // acknowledgement.
                pushNotificationManager
                        .acknowledgeNotification(notification)
                        .subscribe (
                                {
                                    SLog.d("Notification is removed (%s)",notification.notificationId)
                                }, {error ->
                            SLog.w("Failed to remove notification (%s)", notification.notificationId)
                        }
                        )
            }

        }

        override fun start() {
            super.start()

            // Each list has all but its last notification acknowledged one after another, then the
            // last one, or none, is emitted as an option. For ids 1, 2, 3 that acknowledges 1 then
            // 2 and emits 3. switchMapSingle drops a pending batch when a newer list arrives, and
            // distinctUntilChanged skips a repeat of the same option.
            disposables += featureAvailabilityStateDao
                    .isRemoteAssistAvailable(applicationConfiguration)
                    .switchMap { isRemoteAssistAvailable ->
                        if (isRemoteAssistAvailable) {
                            // Filtered by category key and sorted by id, so the last element has
                            // the highest id.
                            observeCategoryNotifications(PushCategory.RemoteAssist)
                        } else {
                            // An empty list yields an empty option, which removes the prompt.
                            Observable.just(emptyList<Notification>())
                        }
                    }
                    .switchMapSingle {notifications ->
                        notifications.dropLast(1)
                            .map { pushNotificationManager.acknowledgeNotification(it) }
                            .concatAll()
                            .andThen(
                                Single.just(notifications.lastOrNull().toOption())
                            )
                    }
                    .distinctUntilChanged()
                    .observeOnMain()
                    .subscribe { remoteAssistNotification ->
                        currentRemoteAssistNotification = remoteAssistNotification.toNullable()
                        // Only the named-session-started key shows the prompt. A null key removes
                        // it, whether there is no notification or it has no message. Other keys
                        // leave the view unchanged but still replace the stored notification.
                        when (currentRemoteAssistNotification?.message?.bodyKey) {
                            PushLocalisationKey.BodyKey.RemoteAssistNamedSessionStarted.key -> {
                                // On the handler's thread the callback runs at once; otherwise it
                                // is posted to that looper.
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached {
                                        it.onRemoteAssistAvailable(currentRemoteAssistNotification?.message?.localisationArguments)}
                                } else {
                                    handler.post {
                                        ifViewAttached {
                                            it.onRemoteAssistAvailable(currentRemoteAssistNotification?.message?.localisationArguments)}
                                    }
                                }
                            }
                            null -> {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onRemoveRemoteAssistAvailable() }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onRemoveRemoteAssistAvailable() }
                                    }
                                }
                            }
                        }
                    }
        }

        override fun stop() {
            // Cleared before super.stop, so the stream is disposed before the service connection
            // closes.
            disposables.clear()
            super.stop()
        }

        fun processRemoteAssistNotificationDismissed() {
            acknowledgeNotification()
        }

        /**
         * Acknowledges first, then opens remote assist using the same thread check as start.
         */
        fun processRemoteAssistNotificationPressed() {
            acknowledgeNotification()
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onOpenRemoteAssist() }
            } else {
                handler.post {
                    ifViewAttached { it.onOpenRemoteAssist() }
                }
            }
        }
    }
}
