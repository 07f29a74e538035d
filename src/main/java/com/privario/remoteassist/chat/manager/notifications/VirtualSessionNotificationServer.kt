/*
 * Backs the notification stream with a caller-supplied BehaviorSubject, so whoever owns that
 * subject drives the list.
 */
package com.privario.remoteassist.chat.manager.notifications

import com.privario.remoteassist.chat.model.StatusNotification
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class VirtualSessionNotificationServer(
    private val statusNotifications: BehaviorSubject<List<StatusNotification>>
) : SessionNotificationServer {

    /**
     * New subscribers immediately get the subject's latest list.
     */
    override val notifications: Observable<List<StatusNotification>>
        get() = statusNotifications

    override fun dismissNotification(notification: StatusNotification) {
    }
}
