/*
 * Declares fixed, typed root identifiers, grouped by category in nested singleton objects. Each
 * entry wraps a constant UUID-shaped string in a CDMRootIdentifier whose generic argument names
 * the entity class for that identifier, and callers reach it by a qualified path such as
 * CDMStaticIdentifiers.Clients.ATLAS. Within one nested object the strings share the same second
 * hyphen group and differ only in their trailing digits. Each nested object is a Kotlin object, so
 * its identifiers are built once, the first time that object is accessed. No two entries in the
 * file share a string.
 */
package com.privario.cdm

/**
 * Holds definitions of static Privario document identifiers.
 */
object CDMStaticIdentifiers {

    /**
     * Every entry here has second group 0000 and a last group that starts with 1. The trailing
     * hexadecimal digits climb from ...01 to ...10, and the type argument varies between
     * CDMOwnedEntity and a specific CDM class.
     */
    object Singletons {
        val CLINICAL_DATA_UPLOAD_CONSENT = CDMRootIdentifier<CDMClinicalDataUploadConsent>("a71a51d5-0000-8102-8002-100000000001")
        val HEARTBEAT = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0000-8102-8002-100000000002")
        val ACCOUNT_DISCOVERY_DIGEST = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0000-8102-8002-100000000003")
        val COUNTRY_SETTINGS = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0000-8102-8002-100000000004")
        val AUTHORISED_CHANNELS = CDMRootIdentifier<CDMAuthorisedChannels>("a71a51d5-0000-8102-8002-100000000005")
        val USER_CLIENT_INSTALLATIONS = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0000-8102-8002-100000000006")
        val SETTING_CLINICAL_DATA_SYNC = CDMRootIdentifier<CDMClinicalDataSyncSetting>("a71a51d5-0000-8102-8002-100000000007")
        val HEARING_GOALS = CDMRootIdentifier<CDMRecipientHearingGoals>("a71a51d5-0000-8102-8002-100000000008")
        val PRIVARIO_PROGRAM_CONFIGURATION = CDMRootIdentifier<CDMPrivarioProgramConfiguration>("a71a51d5-0000-8102-8002-100000000009")
        /**
         * The trailing digits are hexadecimal, so ...0b follows ...09 in this sequence; this group
         * does not use ...0a.
         */
        val FEATURE_CONFIGURATION = CDMRootIdentifier<CDMFeatureConfiguration>("a71a51d5-0000-8102-8002-10000000000b")
        val ACCOUNT_SETTINGS = CDMRootIdentifier<CDMAccountSettings>("a71a51d5-0000-8102-8002-10000000000c")
        val GENERAL_COUNTRY_SETTINGS = CDMRootIdentifier<CDMCountrySettings>("a71a51d5-0000-8102-8002-10000000000d")
        val REMOTE_CARE_ENROLMENT_TRANSACTION_REQUEST =
                CDMRootIdentifier<CDMRemoteCareEnrolmentTransactionRequest>("a71a51d5-0000-8102-8002-10000000000e")
        val FIRMWARE_RELEASE_NOTES = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0000-8102-8002-10000000000f")
        /**
         * After ...0f the next hexadecimal value is ...10, so this entry continues the sequence
         * rather than skipping ahead.
         */
        val REMOTE_CARE_NOTIFICATION_SETTINGS = CDMRootIdentifier<CDMRemoteCareNotificationSettings>("a71a51d5-0000-8102-8002-100000000010")
    }

    /**
     * The only entry here ends in a last group of all zeros under second group 0001.
     * ReplicationDocs follows the same pattern with 0002.
     */
    object ReplicationGroups {
        val COMMON_BASE = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0001-8102-8002-000000000000")
    }

    object ReplicationDocs {
        val BASE = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0002-8102-8002-000000000000")
    }

    /**
     * Every client identifier uses second group 0003 and is typed as CDMClient. Entries are split
     * by the first digit of the last group: three start with 1 (ATLAS and the two entries after
     * it), and the rest start with 0.
     */
    object Clients {
        val ATLAS = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-100000000000")
        val CDS_UTIL = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-100000000001")
        val ATLAS_INITIALISATION = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-100000000002")
        /**
         * ICARUS holds ...000000000000 in the 0-prefixed series. It differs from ATLAS's
         * ...100000000000 only in that leading digit.
         */
        val ICARUS = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000000")
        val PRIVARIO_LINK_ADMIN_CLIENT = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000001")
        val TITAN = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000002")
        val SABRETOOTH = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000003")
        val LINKBOT = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000005")
        val ATLAS_SERVICESAP_I = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000006")
        val KMS = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000007")
        val PORTAL = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000008")
        val REMOTE_CARE = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000009")
        val BBTB = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-00000000000a")
        val USER_MANAGEMENT_CONSOLE = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-00000000000b")
        val WARENDJA = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000010")
        val IDENTIMATCH = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000011")
        val PY_CDS_TOOLS = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000012")
        val DIGITAL_COACH = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000013")
        val XFS = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000014")
        val CANARY = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000015")
        val CDI_TOOL = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000016")
        val APOLLO = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000017")
        val FIRMWARE_DEV_TOOLS = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000018")
        val OSIA = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000019")
        val BAHA = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000020")
        val SMART_NAV = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-000000000021")
        /**
         * These two are declared after ...21, but numerically ...1a and ...1b fall between ...19
         * and ...20. Declaration order is therefore not numeric order, so a new value has to be
         * checked against the whole group to keep it unique.
         */
        val SABRETOOTH_CHINA = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-00000000001a")
        val CUSTOM_SOUND_PRO = CDMRootIdentifier<CDMClient>("a71a51d5-0003-8102-8002-00000000001b")
    }

    /**
     * The single channel entry uses second group 0008.
     */
    object ReplicationChannel {
        val COMMON = CDMRootIdentifier<CDMOwnedEntity>("a71a51d5-0008-8102-8002-000000000001")
    }

    /**
     * Program identifiers use second group 0009 and run ...01 to ...05, all typed as
     * CDMPrivarioProgram.
     */
    object ClinicalPrograms {
        /**
         * Shares the name REMOTE_CARE with Clients.REMOTE_CARE but has a different string and type
         * argument. The two can only be told apart by their enclosing object.
         */
        val REMOTE_CARE = CDMRootIdentifier<CDMPrivarioProgram>("a71a51d5-0009-8102-8002-000000000001")
        val PROGRESS_BUILDER = CDMRootIdentifier<CDMPrivarioProgram>("a71a51d5-0009-8102-8002-000000000002")
        val PHOENIX_TRIAL = CDMRootIdentifier<CDMPrivarioProgram>("a71a51d5-0009-8102-8002-000000000003")
        val AUDIOMETRY_STUDY = CDMRootIdentifier<CDMPrivarioProgram>("a71a51d5-0009-8102-8002-000000000004")
        val TICI_TRIAL = CDMRootIdentifier<CDMPrivarioProgram>("a71a51d5-0009-8102-8002-000000000005")
    }

    /**
     * Feature identifiers use second group 000f and run ...01 to ...08, all typed as
     * CDMPrivarioFeature.
     */
    object Features {
        val WATCH_APP = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000001")
        val RELIABILITY_METRICS = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000002")
        val REMOTE_CHECK_PAYMENTS = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000003")
        val REMOTE_CHECKCI_C3 = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000004")
        val REMOTE_CHECK_ANDROID = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000005")
        val REMOTE_CHECK_DEMO_MODE = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000006")
        val REMOTE_ASSIST = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000007")
        val BIMODAL = CDMRootIdentifier<CDMPrivarioFeature>("a71a51d5-000f-8102-8002-000000000008")

    }

}
