/*
 * Reduces the connector's acknowledgeable alarm list to its first entry as an Option. An empty
 * list yields an empty Option, so subscribers also learn when no alarm remains.
 */
@file:JvmName("InAppNotificationsKt")

package com.privario.nucleussmart.controls.model

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.privario.sabretooth.model.observeAcknowledgeableAlarms
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toOption
import io.reactivex.Observable

fun SpapiConnector.observeAcknowledgeableAlarmNotifications(): Observable<Option<AcknowledgeableAlarm>> {
    return observeAcknowledgeableAlarms().map { it.firstOrNull().toOption() }
}
