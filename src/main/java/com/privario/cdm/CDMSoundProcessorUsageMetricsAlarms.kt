/*
 * Holds the alarm counters of a sound processor's usage log as nullable unsigned integers and
 * turns them into a JSON map. equals and hashCode both walk all twenty-two counters in declaration
 * order. toJson writes each counter under its constant from Key, and writeReplace serialises the
 * object as that JSON text tagged with the class name. Adding a counter means changing the
 * constructor, equals, hashCode, toJson and Key together.
 */
package com.privario.cdm

/**
 * Alarm counters of a sound processor's usage log; each is null when the processor did not report it.
 */
class CDMSoundProcessorUsageMetricsAlarms(
    val incorrectAcoConnected: UInt? = null,
    val acoNotConnected: UInt? = null,
    val coilTypeUnsupported: UInt? = null,
    val startupError: UInt? = null,
    val noSound: UInt? = null,
    val coilUncoupled: UInt? = null,
    val coilOrCableFault: UInt? = null,
    val coilTypeIncorrect: UInt? = null,
    val batteryLow: UInt? = null,
    val batteryFlat: UInt? = null,
    val batteryHealthPoor: UInt? = null,
    val batteryHealthCritical: UInt? = null,
    val batteryFault: UInt? = null,
    val implantIdFailure: UInt? = null,
    val bteForService: UInt? = null,
    val temperatureMin: UInt? = null,
    val temperatureLow: UInt? = null,
    val temperatureHigh: UInt? = null,
    val temperatureMax: UInt? = null,
    val implantClockTuningFailed: UInt? = null,
    val implantUserProgramFailed: UInt? = null,
    val incompatibleImplantFirmwareVersion: UInt? = null
) : CDMEntity() {

    /**
     * Two alarm sets are equal only when every counter matches, with null equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so comparing runtime classes rejects null and every other type, and
        // the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsAlarms

        // A count of 0 and an absent count differ: 0u != null, so two objects differing only in
        // that are unequal.
        if (incorrectAcoConnected != other.incorrectAcoConnected) return false
        if (acoNotConnected != other.acoNotConnected) return false
        if (coilTypeUnsupported != other.coilTypeUnsupported) return false
        if (startupError != other.startupError) return false
        if (noSound != other.noSound) return false
        if (coilUncoupled != other.coilUncoupled) return false
        if (coilOrCableFault != other.coilOrCableFault) return false
        if (coilTypeIncorrect != other.coilTypeIncorrect) return false
        if (batteryLow != other.batteryLow) return false
        if (batteryFlat != other.batteryFlat) return false
        if (batteryHealthPoor != other.batteryHealthPoor) return false
        if (batteryHealthCritical != other.batteryHealthCritical) return false
        if (batteryFault != other.batteryFault) return false
        if (implantIdFailure != other.implantIdFailure) return false
        if (bteForService != other.bteForService) return false
        if (temperatureMin != other.temperatureMin) return false
        if (temperatureLow != other.temperatureLow) return false
        if (temperatureHigh != other.temperatureHigh) return false
        if (temperatureMax != other.temperatureMax) return false
        if (implantClockTuningFailed != other.implantClockTuningFailed) return false
        if (implantUserProgramFailed != other.implantUserProgramFailed) return false
        if (incompatibleImplantFirmwareVersion != other.incompatibleImplantFirmwareVersion) return false

        return true
    }

    /**
     * Starts from the first counter's hash, or 0 when it is null, and folds in each later counter
     * as 31 * result + hash. It uses the same fields as equals, so equal objects hash alike. With
     * only acoNotConnected = 3u set, result starts at 0 and becomes 31 * 0 + 3u.hashCode(). Each
     * of the twenty further steps then multiplies by 31 and adds 0, with Int overflow simply
     * wrapping around.
     */
    override fun hashCode(): Int {
        var result = incorrectAcoConnected?.hashCode() ?: 0
        result = 31 * result + (acoNotConnected?.hashCode() ?: 0)
        result = 31 * result + (coilTypeUnsupported?.hashCode() ?: 0)
        result = 31 * result + (startupError?.hashCode() ?: 0)
        result = 31 * result + (noSound?.hashCode() ?: 0)
        result = 31 * result + (coilUncoupled?.hashCode() ?: 0)
        result = 31 * result + (coilOrCableFault?.hashCode() ?: 0)
        result = 31 * result + (coilTypeIncorrect?.hashCode() ?: 0)
        result = 31 * result + (batteryLow?.hashCode() ?: 0)
        result = 31 * result + (batteryFlat?.hashCode() ?: 0)
        result = 31 * result + (batteryHealthPoor?.hashCode() ?: 0)
        result = 31 * result + (batteryHealthCritical?.hashCode() ?: 0)
        result = 31 * result + (batteryFault?.hashCode() ?: 0)
        result = 31 * result + (implantIdFailure?.hashCode() ?: 0)
        result = 31 * result + (bteForService?.hashCode() ?: 0)
        result = 31 * result + (temperatureMin?.hashCode() ?: 0)
        result = 31 * result + (temperatureLow?.hashCode() ?: 0)
        result = 31 * result + (temperatureHigh?.hashCode() ?: 0)
        result = 31 * result + (temperatureMax?.hashCode() ?: 0)
        result = 31 * result + (implantClockTuningFailed?.hashCode() ?: 0)
        result = 31 * result + (implantUserProgramFailed?.hashCode() ?: 0)
        result = 31 * result + (incompatibleImplantFirmwareVersion?.hashCode() ?: 0)
        return result
    }

    /**
     * Every key is always in the map: an absent counter is written as its key mapped to null
     * rather than left out. mapOf keeps the keys in this listed order.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.INCORRECT_ACO_CONNECTED to incorrectAcoConnected?.toJson(),
        Key.ACO_NOT_CONNECTED to acoNotConnected?.toJson(),
        Key.COIL_TYPE_UNSUPPORTED to coilTypeUnsupported?.toJson(),
        Key.STARTUP_ERROR to startupError?.toJson(),
        Key.NO_SOUND to noSound?.toJson(),
        Key.COIL_UNCOUPLED to coilUncoupled?.toJson(),
        Key.COIL_OR_CABLE_FAULT to coilOrCableFault?.toJson(),
        Key.COIL_TYPE_INCORRECT to coilTypeIncorrect?.toJson(),
        Key.BATTERY_LOW to batteryLow?.toJson(),
        Key.BATTERY_FLAT to batteryFlat?.toJson(),
        Key.BATTERY_HEALTH_POOR to batteryHealthPoor?.toJson(),
        Key.BATTERY_HEALTH_CRITICAL to batteryHealthCritical?.toJson(),
        Key.BATTERY_FAULT to batteryFault?.toJson(),
        Key.IMPLANT_ID_FAILURE to implantIdFailure?.toJson(),
        Key.BTE_FOR_SERVICE to bteForService?.toJson(),
        Key.TEMPERATURE_MIN to temperatureMin?.toJson(),
        Key.TEMPERATURE_LOW to temperatureLow?.toJson(),
        Key.TEMPERATURE_HIGH to temperatureHigh?.toJson(),
        Key.TEMPERATURE_MAX to temperatureMax?.toJson(),
        Key.IMPLANT_CLOCK_TUNING_FAILED to implantClockTuningFailed?.toJson(),
        Key.IMPLANT_USER_PROGRAM_FAILED to implantUserProgramFailed?.toJson(),
        Key.INCOMPATIBLE_IMPLANT_FIRMWARE_VERSION to incompatibleImplantFirmwareVersion?.toJson()
    )

    /**
     * Java serialisation stores this JSON text and the class name in place of the fields, so what
     * a serialised copy holds follows toJson and the Key values.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsAlarms")

    /**
     * The JSON names of the counters. toJson takes every key from here, so changing a value here
     * changes the key in the written map.
     */
    object Key {
        const val INCORRECT_ACO_CONNECTED = "incorrectAcoConnected"
        const val ACO_NOT_CONNECTED = "acoNotConnected"
        const val COIL_TYPE_UNSUPPORTED = "coilTypeUnsupported"
        const val STARTUP_ERROR = "startupError"
        const val NO_SOUND = "noSound"
        const val COIL_UNCOUPLED = "coilUncoupled"
        const val COIL_OR_CABLE_FAULT = "coilOrCableFault"
        const val COIL_TYPE_INCORRECT = "CoilTypeIncorrect"
        const val BATTERY_LOW = "batteryLow"
        const val BATTERY_FLAT = "batteryFlat"
        const val BATTERY_HEALTH_POOR = "batteryHealthPoor"
        const val BATTERY_HEALTH_CRITICAL = "batteryHealthCritical"
        const val BATTERY_FAULT = "batteryFault"
        const val IMPLANT_ID_FAILURE = "implantIdFailure"
        const val BTE_FOR_SERVICE = "bteForService"
        const val TEMPERATURE_MIN = "temperatureMin"
        const val TEMPERATURE_LOW = "temperatureLow"
        const val TEMPERATURE_HIGH = "temperatureHigh"
        const val TEMPERATURE_MAX = "temperatureMax"
        const val IMPLANT_CLOCK_TUNING_FAILED = "implantClockTuningFailed"
        const val IMPLANT_USER_PROGRAM_FAILED = "implantUserProgramFailed"
        const val INCOMPATIBLE_IMPLANT_FIRMWARE_VERSION = "incompatibleImplantFirmwareVersion"
    }

    companion object {
        /**
         * Declared for Java serialisation. Because writeReplace is in place, the stream holds a
         * CDMSerialised object rather than this class's fields.
         */
        private const val serialVersionUID: Long = 1
    }
}
