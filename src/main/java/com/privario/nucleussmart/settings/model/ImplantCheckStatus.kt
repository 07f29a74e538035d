/*
 * Turns processor connection state and alarm values into one implant check result. The checks run
 * in a fixed order, so the first matching rule decides the result.
 */
package com.privario.nucleussmart.settings.model

import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.`val`.ImplantAlarmsVal
import com.privario.spapi.`val`.StatusAlarm2Val

enum class ImplantCheckStatus {
    UNCONFIRMED,
    CONFIRMED,
    NOT_WORKING,
    INCORRECT_SIDE;

    companion object {
        fun valueOf(
            connectionState: SpapiClientConnectionState,
            statusAlarms: StatusAlarm2Val,
            implantAlarms: ImplantAlarmsVal
        ): ImplantCheckStatus {
            val connectedToCoil = connectionState == SpapiClientConnectionState.CONNECTED
            val coilAlarmActive = statusAlarms.isCoilUncoupled ||
                statusAlarms.isIncorrectCoilType ||
                statusAlarms.isCoilCableFault ||
                statusAlarms.isCoilTypeUnsupported

            // Order matters: an implant lock wins over an ID failure, which wins over the coil
            // checks. For example, a locked implant that is connected with no coil alarm still
            // gives NOT_WORKING, and being connected with an uncoupled coil gives UNCONFIRMED.
            return when {
                implantAlarms.isImplantLocked -> NOT_WORKING
                statusAlarms.isImplantIdFailed -> INCORRECT_SIDE
                connectedToCoil && !coilAlarmActive -> CONFIRMED
                else -> UNCONFIRMED
            }
        }
    }
}
