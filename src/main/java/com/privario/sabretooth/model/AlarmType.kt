/*
 * Lists the alarm conditions for one or two sound processors and turns raw device status into
 * them. valuesOf reads the flags in a StatusAlarm2Val, and for charging faults also a
 * ChargingStatusVal, and returns each matching alarm once. sortIndex gives every constant an
 * ordering key, and the two companion sets mark the alarms that cannot be dismissed.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.ChargingStatusChargingErrorsVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.ChargingStatusVal
import com.privario.spapi.`val`.StatusAlarm2Val

enum class AlarmType {
    //Unilateral & Bilateral
    IMPLANT_ID_FAILED,
    COIL_UNCOUPLED,
    BATTERY_FLAT,
    BATTERY_LOW,
    BATTERY_HEALTH_CRITICAL,
    BATTERY_HEALTH_DEPLETED,
    CHARGING_PAUSED_GENERAL,
    CHARGING_PAUSED_TOO_HOT,
    CHARGING_PAUSED_TOO_COLD,
    INCORRECT_OR_UNSUPPORTED_COIL_TYPE,
    COIL_CABLE_FAULT,
    NO_SOUND_FAULT,

    // Bilateral/Unilateral Mixed Error
    SP_FOR_SERVICE,
    BILATERAL_ONE_SP_UNKNOWN_ERROR,
    UNILATERAL_SP_UNKNOWN_ERROR,
    BILATERAL_BOTH_SPS_UNKNOWN_ERROR,
    SP_CORRUPT_MAPS,
    INCORRECT_ACO,

    // Unilateral & Bilateral Sound Processor Disconnection
    BILATERAL_ONE_SP_DISCONNECTED,
    UNILATERAL_SP_DISCONNECTED,
    BILATERAL_BOTH_SPS_DISCONNECTED,
    UNILATERAL_BLUETOOTH_OFF,
    BILATERAL_BLUETOOTH_OFF,

    // Sound Processor Condition
    SP_TOO_HOT,
    SP_TOO_COLD,
    BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION,
    UNILATERAL_SP_UNKNOWN_CONFIGURATION,
    BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION,
    ;

    /**
     * The when has no else branch, so it must name every constant and a new constant will not
     * compile without a key. Keys fall in three bands, 0–8, 51–65 and 98–101, with gaps between
     * them.
     */
    val sortIndex: Int get() = when (this) {
        BILATERAL_ONE_SP_DISCONNECTED -> 0
        SP_FOR_SERVICE -> 1
        SP_CORRUPT_MAPS -> 2
        BILATERAL_ONE_SP_UNKNOWN_ERROR -> 3
        UNILATERAL_SP_UNKNOWN_ERROR-> 4
        BILATERAL_BOTH_SPS_UNKNOWN_ERROR -> 5
        BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION -> 6
        UNILATERAL_SP_UNKNOWN_CONFIGURATION -> 7
        BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION -> 8

        BATTERY_HEALTH_DEPLETED -> 51
        SP_TOO_HOT -> 52
        SP_TOO_COLD -> 53
        INCORRECT_OR_UNSUPPORTED_COIL_TYPE -> 54
        IMPLANT_ID_FAILED -> 55
        CHARGING_PAUSED_GENERAL -> 56
        CHARGING_PAUSED_TOO_HOT -> 57
        CHARGING_PAUSED_TOO_COLD -> 58
        BATTERY_FLAT -> 59
        BATTERY_HEALTH_CRITICAL -> 60
        COIL_CABLE_FAULT -> 61
        COIL_UNCOUPLED -> 62
        NO_SOUND_FAULT -> 63
        BATTERY_LOW -> 64
        INCORRECT_ACO -> 65

        UNILATERAL_SP_DISCONNECTED -> 98
        BILATERAL_BOTH_SPS_DISCONNECTED -> 99
        UNILATERAL_BLUETOOTH_OFF -> 100
        BILATERAL_BLUETOOTH_OFF -> 101
    }

    companion object {
        /**
         * Holds the both-sides and Bluetooth-off alarms. It must stay above
         * NON_DISMISSIBLE_ALARMS, which reads it while the companion initialises.
         */
        val NON_DISMISSIBLE_ALARMS_BOTH_SIDES = setOf(
            BILATERAL_BOTH_SPS_UNKNOWN_ERROR,
            BILATERAL_BOTH_SPS_UNKNOWN_CONFIGURATION,
            BILATERAL_BOTH_SPS_DISCONNECTED,
            UNILATERAL_BLUETOOTH_OFF,
            BILATERAL_BLUETOOTH_OFF,
        )
        /**
         * Adds the service, single-side and unilateral alarms to every both-sides alarm, so this
         * set always contains NON_DISMISSIBLE_ALARMS_BOTH_SIDES.
         */
        val NON_DISMISSIBLE_ALARMS = setOf(
            SP_FOR_SERVICE,
            UNILATERAL_SP_UNKNOWN_ERROR,
            BILATERAL_ONE_SP_UNKNOWN_ERROR,
            UNILATERAL_SP_UNKNOWN_CONFIGURATION,
            BILATERAL_ONE_SP_UNKNOWN_CONFIGURATION,
            UNILATERAL_SP_DISCONNECTED,
            BILATERAL_ONE_SP_DISCONNECTED
        ) + NON_DISMISSIBLE_ALARMS_BOTH_SIDES

        /**
         * buildSet removes duplicates and keeps insertion order, so the list follows the order of
         * these checks, not sortIndex. For example, BATTERY_HEALTH_DEPLETED can come from the flag
         * below and from a BATTERY_FAULT charging error, but it appears only once.
         */
        fun valuesOf(statusAlarms: StatusAlarm2Val, chargingState: ChargingStatusVal): List<AlarmType> = buildSet {
            if (statusAlarms.isImplantIdFailed) add(IMPLANT_ID_FAILED)
            if (statusAlarms.isCoilUncoupled) add(COIL_UNCOUPLED)
            if (statusAlarms.isBatteryFlat) add(BATTERY_FLAT)
            if (statusAlarms.isBatteryLow) add(BATTERY_LOW)
            if (statusAlarms.isBatteryHealthCritical) add(BATTERY_HEALTH_CRITICAL)
            // A depleted battery and a non-recoverable charging fault give the same alarm.
            if (statusAlarms.isBatteryHealthDepleted || statusAlarms.isChargingFaultNonRecoverable) add(BATTERY_HEALTH_DEPLETED)
            if (statusAlarms.isCoilCableFault) add(COIL_CABLE_FAULT)
            if (statusAlarms.isNoSoundFault) add(NO_SOUND_FAULT)
            if (statusAlarms.isSpForService) add(SP_FOR_SERVICE)

            // An incorrect coil type and an unsupported one give the same alarm.
            if (statusAlarms.isIncorrectCoilType || statusAlarms.isCoilTypeUnsupported) add(INCORRECT_OR_UNSUPPORTED_COIL_TYPE)

            if (statusAlarms.isIncorrectAco) add(INCORRECT_ACO)
            if (statusAlarms.isSpCorruptMaps) add(SP_CORRUPT_MAPS)
            if (statusAlarms.isSpTooHot) add(SP_TOO_HOT)
            if (statusAlarms.isSpTooCold) add(SP_TOO_COLD)

            // A pause alarm needs both this flag and a charging state of
            // RECOVERABLE_CHARGING_ERROR. A null chargingState gives null, which is not true, so
            // no alarm is added.
            if (statusAlarms.isChargingFaultRecoverable) {
                val chargingStateEnum = chargingState.chargingState
                    ?.`is`(ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR)
                if (chargingStateEnum == true) {
                    // A null chargingErrors falls through to the empty else branch and adds
                    // nothing.
                    val chargingError = chargingState.chargingErrors?.get() as ChargingStatusChargingErrorsVal.Enum?
                    when (chargingError) {
                        // NO_ERROR also counts as a general pause, so a recoverable fault with no
                        // specific error still raises CHARGING_PAUSED_GENERAL.
                        ChargingStatusChargingErrorsVal.Enum.NO_ERROR,
                        ChargingStatusChargingErrorsVal.Enum.INPUT_OVERVOLTAGE,
                        ChargingStatusChargingErrorsVal.Enum.INPUT_UNDERVOLTAGE,
                        ChargingStatusChargingErrorsVal.Enum.INPUT_OVERCURRENT,
                        ChargingStatusChargingErrorsVal.Enum.CHARGING_TIMEOUT
                        -> add(AlarmType.CHARGING_PAUSED_GENERAL)

                        ChargingStatusChargingErrorsVal.Enum.OVER_TEMPERATURE ->
                            add(AlarmType.CHARGING_PAUSED_TOO_HOT)

                        ChargingStatusChargingErrorsVal.Enum.UNDER_TEMPERATURE ->
                            add(AlarmType.CHARGING_PAUSED_TOO_COLD)

                        // Battery-side charging errors become a depletion alarm rather than a
                        // pause alarm.
                        ChargingStatusChargingErrorsVal.Enum.BATTERY_UNDERVOLTAGE,
                        ChargingStatusChargingErrorsVal.Enum.BATTERY_FAULT
                        -> add(AlarmType.BATTERY_HEALTH_DEPLETED)

                        else -> {
                        }
                    }
                }
            }
        }.toList()
    }
}
