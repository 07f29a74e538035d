/*
 * Contract for publishing the current list of status notifications as a stream and dismissing one.
 */
package com.privario.remoteassist.chat.manager.notifications

import com.privario.remoteassist.chat.model.StatusNotification
import io.reactivex.Observable

interface SessionNotificationServer {

    val notifications: Observable<List<StatusNotification>>

    fun dismissNotification(notification: StatusNotification)

}
