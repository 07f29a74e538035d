/*
 * Holds the string keys under which the snapshot converters write their entries, plus the version
 * numbers of the stored layout.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

/**
 * Contains keys related to values persisted in [PersistProperties].
 */
object PersistKey {
    const val DATA_LOG_LOCUS = "Locus"
    const val DATA_LOG_CAPTURE_TIME = "CaptureTime"
    const val DATA_LOG_ACCOUNT_PRIVARIO_ID = "AccountPrivarioId"
    const val DATA_LOG_ACCOUNT_PROCESSOR_PRIVARIO_ID = "AccountProcessorPrivarioId"
    const val DATA_LOG_ACCOUNT_PROCESSOR_PERSON_ID = "AccountProcessorPersonId"
    const val DATA_LOG_DEVICE_CONFIGURATION_ID = "DeviceConfigurationId"
    const val DATA_LOG_IMPLANT_ID = "ImplantId"
    const val DATA_LOG_PROGRAMS = "Programs"
    /**
     * The program keys are used inside each entry of the Programs list, not at the top level.
     */
    const val DATA_LOG_PROGRAM_SLOT_NUMBER = "Slot"
    const val DATA_LOG_PROGRAM_SENSITIVITY = "Sensitivity"
    const val DATA_LOG_PROGRAM_VOLUME = "Volume"
    const val DATA_LOG_PROGRAM_ICON = "Icon"
    const val DATA_LOG_PROGRAM_MAP_REF = "RefMap"
    const val DATA_LOG_PROGRAM_AUTOMATIC_CLASSIFIER_ENABLED = "AutomaticClassifierEnabled"
    const val DATA_LOG_PROGRAM_OUTPUT_STATES = "OutputStates"
    const val DATA_LOG_DEVICE_NUMBER = "DeviceNumber"
    /**
     * The keys from here through Company are used inside the nested DeviceNumber map.
     */
    const val DATA_LOG_BUILD_STANDARD = "BuildStandard"
    const val DATA_LOG_CHECKSUM = "Checksum"
    const val DATA_LOG_SERIAL_NUMBER = "SerialNumber"
    const val DATA_LOG_PRODUCT_MODEL = "ProductModel"
    const val DATA_LOG_PRODUCT_TYPE = "ProductType"
    const val DATA_LOG_COMPANY = "Company"
    /**
     * FirmwareVersion holds the dotted text form built by the snapshot converter, and
     * FirmwareVersionCdm holds the CDM form of the same version.
     */
    const val DATA_LOG_FIRMWARE_VERSION = "FirmwareVersion"
    const val DATA_LOG_FIRMWARE_VERSION_CDM = "FirmwareVersionCdm"
    const val DATA_LOG_FIRMWARE_BUILD = "FirmwareBuild"
    const val DATA_LOG_RECIPIENT_ID = "RecipientId"
    const val DATA_LOG_PRIVARIO_ID = "PrivarioId"
    const val DATA_LOG_FIRST_NAME = "FirstName"
    const val DATA_LOG_LAST_NAME = "LastName"
    const val DATA_LOG_DATE_OF_BIRTH = "DateOfBirth"
    /**
     * Day, Month and Year are used inside the nested DateOfBirth map.
     */
    const val DATA_LOG_DAY = "Day"
    const val DATA_LOG_MONTH = "Month"
    const val DATA_LOG_YEAR = "Year"
    const val DATA_LOG_PERSISTING_APP_VERSION = "PersistingAppVersion"
    const val DATA_LOG_PERSISTENCE_VERSION = "PersistenceVersion"
    const val DATA_LOG_COUNTERS = "Counters"

    /**
     * Each constant carries the integer stored under PersistenceVersion, and the snapshot
     * converter always writes DST_FIX's version.
     */
    enum class DataLogPersistenceVersion(val version: Int) {
        INITIAL(0),
        DST_FIX(1)
    }
}
