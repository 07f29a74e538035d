package com.privario.wfu.model

/**
 * Collection of persistent keys that can be used for Firmware Update Agent.
 *
 * **Note:** Any renames of properties need to have a migration step setup to migrate the previous
 * properties correctly. Otherwise existing applications will inadvertantly loose settings.
 */
object PersistKey {
    /**
     * Flag stores number of retries need to fetch firmware bundle.
     */
    internal const val FW_FAILED_RETRIES = "FailedRetries"

    /**
     * Flag store number of remind is requested.
     */
    internal const val FW_REMINDED_TIMES = "RemindedTimes"

    /**
     * Flag stores the timestamp of remind requested is sent to server.
     */
    internal const val FW_REMIND_REQUESTED_TIMESTAMP = "RemindRequestedTimestamp"

    /**
     * Flag stores the checksum of aborted bundle.
     */
    internal const val FW_BUNDLE_ABORTED_RETRIES = "BundleAbortedChecksum"

    /**
     * Flag stores flag check if firmware bundle is validated successfully.
     */
    internal const val FW_IS_VALID = "IsVerified"

    /**
     * Flag stores the timestamp of firmware update check is performed.
     */
    internal const val FW_CHECK_TIMESTAMP = "CheckTimestamp"

    /**
     * Flag stores the firmware update version.
     */
    internal const val FW_UPDATE_VERSION = "UpdateVersion"

    /**
     * Flag stores the firmware release notes.
     */
    internal const val FW_RELEASE_NOTES = "ReleaseNotes"

    /**
     * Flag stores the firmware download consent.
     */
    internal const val FW_CONSENT_GIVEN = "ConsentGiven"

    /**
     * Flag stores the code area index.
     */
    internal const val FW_CODE_AREA_INDEX = "CodeAreaIndex"

    /**
     * Flag stores the block index.
     */
    internal const val FW_BLOCK_INDEX = "BlockIndex"

    /**
     * Flag stores the number of bytes sent.
     */
    internal const val FW_SENT_BYTES_COUNT = "SentBytesCount"

    /**
     * Flag stores check if block is verified.
     */
    internal const val FW_IS_BLOCK_VERIFIED = "IsBlockVerified"

    /**
     * Flag stores check if block is activated.
     */
    internal const val FW_IS_ACTIVATED = "IsActivated"

    /**
     * Flag stores the partial block identifier.
     */
    internal const val FW_PARTIAL_BLOCK_IDENTIFIER = "PartialBlockIdentifier"
}
