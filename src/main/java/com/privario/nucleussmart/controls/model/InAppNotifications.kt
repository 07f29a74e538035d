/*
 * Pairs the touch-sounds notification flag with a list of acknowledgeable alarms.
 */
package com.privario.nucleussmart.controls.model

import com.privario.sabretooth.model.AcknowledgeableAlarm

data class InAppNotifications(val systemTouchSoundsNotification: Boolean, val acknowledgeableAlarms: List<AcknowledgeableAlarm>)
