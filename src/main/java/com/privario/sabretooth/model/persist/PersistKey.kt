/*
 * Holds the string keys under which processor, program, recipient, implant, firmware, location and
 * pairing-record fields are written and read back. Constant names carry a prefix for the structure
 * they belong to, but the stored strings are bare field names, so several constants share one
 * value, such as "id", "bass", "map" or "name". Each key is a compile-time const that is inlined
 * into callers, so the string itself is the persisted contract: changing a value means data
 * already stored under the old string is no longer found by that key.
 */
package com.privario.sabretooth.model.persist

/**
 * Keys used when persisting processor, program, recipient and pairing data.
 */
object PersistKey {
    /**
     * The CLINICAL_LEVELS values "bass", "masterVolume", "sensitivity", "treble" and "volume" are
     * the same strings as the matching PROCESSOR keys, so the two sets are told apart only by the
     * structure they are written into and would overwrite each other if put into one map.
     */
    const val CLINICAL_LEVELS_ALLOWED_ADJUSTMENTS = "allowedAdjustments"

    const val CLINICAL_LEVELS_BASS = "bass"

    const val CLINICAL_LEVELS_MASTER_VOLUME = "masterVolume"

    const val CLINICAL_LEVELS_SENSITIVITY = "sensitivity"

    const val CLINICAL_LEVELS_TREBLE = "treble"

    const val CLINICAL_LEVELS_VOLUME = "volume"

    const val DEVICE_CONFIGURATION = "configuration"

    /**
     * Shares the string "id" with IMPLANT_ID and RECIPIENT_ID, so editing this value also moves
     * away from data stored by the other two only if they are edited together.
     */
    const val DEVICE_CONFIGURATION_ID_DEPRECATED = "id"

    const val DEVICE_CONFIGURATION_IMPLANT = "implant"

    const val DEVICE_CONFIGURATION_IS_DATA_MISSING = "isDataMissing"

    /**
     * Same "map" string as PROGRAM_MAP.
     */
    const val DEVICE_CONFIGURATION_MAP = "map"

    const val DEVICE_CONFIGURATION_PROCESSOR_SETTINGS = "processorSettings"

    const val DEVICE_CONFIGURATION_PROGRAM = "program"

    const val DEVICE_CONFIGURATION_PROGRAMS = "programs"

    const val DEVICE_CONFIGURATION_RECIPIENT = "recipient"

    /**
     * Date of birth is kept as three separate day, month and year entries rather than one combined
     * value.
     */
    const val DOB_DAY = "day"

    const val DOB_MONTH = "month"

    const val DOB_YEAR = "year"

    const val FIRMWARE_ERROR_COUNTER_COUNTER = "counter"

    const val FIRMWARE_ERROR_COUNTER_ERRORS = "errors"

    /**
     * Same "name" string as RECORD_NAME.
     */
    const val FIRMWARE_ERROR_COUNTER_NAME = "name"

    const val FIRMWARE_VERSION_BUILD_TYPE = "buildType"

    const val FIRMWARE_VERSION_HARDWARE_PLATFORM = "hardwarePlatform"

    const val FIRMWARE_VERSION_MAJOR_REVISION = "majorRevision"

    const val FIRMWARE_VERSION_MINOR_REVISION = "minorRevision"

    const val FIRMWARE_VERSION_PRODUCT_PLATFORM = "productPlatform"

    const val FIRMWARE_VERSION_REVISION = "revision"

    /**
     * Same "deviceNumber" string as PROCESSOR_DEVICE_NUMBER, just as IMPLANT_LOCUS below shares
     * "locus" with RECORD_LOCUS.
     */
    const val IMPLANT_DEVICE_NUMBER = "deviceNumber"

    const val IMPLANT_FLAGGING_STATE = "flaggingState"

    const val IMPLANT_ID = "id"

    const val IMPLANT_LOCUS = "locus"

    const val IMPLANT_RESISTOR_ID = "resistorId"

    const val LOCATION_ACCURACY = "accuracy"

    const val LOCATION_LATITUDE = "latitude"

    const val LOCATION_LONGITUDE = "longitude"

    const val LOCATION_TIMESTAMP = "timestamp"

    const val PAIRING_RECORD = "record"

    const val PROCESSOR_ACKNOWLEDGEABLE_ALARMS = "acknowledgeableAlarms"

    /**
     * Same "activeProgram" string as PROGRAM_ACTIVE_PROGRAM.
     */
    const val PROCESSOR_ACTIVE_PROGRAM = "activeProgram"

    const val PROCESSOR_AUDIO_INPUTS = "audioInputs"

    const val PROCESSOR_AUDIO_INPUT_TYPE = "audioInputType"

    const val PROCESSOR_BASS = "bass"

    const val PROCESSOR_BATTERY_HEALTH_STATUS = "batteryHealthStatus"

    const val PROCESSOR_CLASSIFIER = "classifier"

    const val PROCESSOR_CURRENT_AUDIO_INPUT_STATE = "currentAudioInputState"

    const val PROCESSOR_DEVICE_CONFIGURATION = "deviceConfiguration"

    const val PROCESSOR_DEVICE_NUMBER = "deviceNumber"

    const val PROCESSOR_FIRMWARE_BUILD = "firmwareBuild"

    const val PROCESSOR_FIRMWARE_ERROR_COUNTERS = "firmwareErrorCounters"

    const val PROCESSOR_FIRMWARE_VERSION = "firmwareVersion"

    const val PROCESSOR_HAS_BEEN_VERIFIED = "hasBeenVerified"

    const val PROCESSOR_LAST_KNOWN_LOCATION = "lastKnownLocation"

    const val PROCESSOR_MASTER_VOLUME = "masterVolume"

    const val PROCESSOR_PROCESSOR_BEEP = "processorBeep"

    const val PROCESSOR_PROCESSOR_BUTTON = "processorButton"

    const val PROCESSOR_PROCESSOR_CAPABILITIES = "processorCapabilities"

    const val PROCESSOR_PROCESSOR_LIGHT = "processorLight"

    const val PROCESSOR_SECOND_STREAM_GAIN = "secondStreamGain"

    const val PROCESSOR_SENSITIVITY = "sensitivity"

    const val PROCESSOR_SPATIAL_NR_ENABLED = "spatialNrEnabled"

    const val PROCESSOR_STATUS_ALARMS = "statusAlarms"

    /**
     * The stored value follows the "processorBeep", "processorButton" and "processorLight" pattern
     * even though this constant name has only one PROCESSOR prefix, so renaming the constant must
     * not change the string.
     */
    const val PROCESSOR_TAP_CONTROL = "processorTapControl"

    const val PROCESSOR_TREBLE = "treble"

    const val PROCESSOR_VOLUME = "volume"

    const val PROGRAM_ACTIVE_PROGRAM = "activeProgram"

    const val PROGRAM_AUTOMATIC_CLASSIFIER_MODE = "automaticClassifierMode"

    const val PROGRAM_CLINICAL_LEVELS = "clinicalLevels"

    const val PROGRAM_ICON = "programIcon"

    const val PROGRAM_MAP = "map"

    const val PROGRAM_MAP_REFERENCE = "mapReference"

    const val PROGRAM_OUTPUT_STATE = "outputState"

    const val RECIPIENT_PRIVARIO_ID = "privarioId"

    const val RECIPIENT_DATE_OF_BIRTH = "dateOfBirth"

    const val RECIPIENT_FIRST_NAME = "firstName"

    const val RECIPIENT_ID = "id"

    const val RECIPIENT_LAST_NAME = "lastName"

    const val RECORD_BONDING_OPTIONAL = "bondingOptional"

    const val RECORD_HISYNC_ID = "hiSyncId"

    const val RECORD_IDENTIFIER = "identifier"

    const val RECORD_IS_BILATERAL = "isBilateral"

    const val RECORD_IS_NAME_TRUNCATED = "isNameTruncated"

    const val RECORD_KIND = "kind"

    const val RECORD_LOCUS = "locus"

    const val RECORD_MODEL = "model"

    const val RECORD_NAME = "name"

    const val RECORD_OTHER_ID = "otherId"

    const val RECORD_OWN_ID = "ownId"

    const val RECORD_SERVICE_TYPE = "serviceType"

    const val RECORD_SUPPORTS_ASHA = "supportsAsha"

    const val SPAPI_VALUE_BYTES = "bytes"
}
