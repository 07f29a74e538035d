/*
 * Maps raw charging alarm flags to the three charger alarm kinds a user can acknowledge.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.AcknowledgeableAlarmsVal

enum class AcknowledgeableAlarmType {
    CHECK_CHARGER_GENERAL,
    CHECK_CHARGER_TOO_HOT,
    CHECK_CHARGER_TOO_COLD;

    companion object {
        /**
         * Each type appears at most once, in declaration order, and several can appear together;
         * with no flag set the list is empty.
         */
        fun valuesOf(alarms: AcknowledgeableAlarmsVal): List<AcknowledgeableAlarmType> =
            listOfNotNull(
                CHECK_CHARGER_GENERAL.takeIf {
                    // Any input voltage, current or timeout fault counts as a general charger
                    // problem.
                    alarms.isLastChargeInputOvervoltage
                            || alarms.isLastChargeInputUndervoltage
                            || alarms.isLastChargeInputOvercurrent
                            || alarms.isLastChargeTimeout
                },
                CHECK_CHARGER_TOO_HOT.takeIf {
                    alarms.isLastChargeOverTemperature || alarms.isLastChargeHot
                },
                CHECK_CHARGER_TOO_COLD.takeIf {
                    alarms.isLastChargeUnderTemperature
                }
            )
    }
}
