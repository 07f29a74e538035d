/*
 * Version 1.0 firmware update manifest filled by Gson, with setters private to the class. The
 * issue and expiry timestamps are kept raw and parsed lazily on first read.
 */
package com.privario.atlas.model

import com.privario.atlas.util.Converters
import com.google.gson.annotations.SerializedName

class FirmwareUpdateManifest_1_0 {

    @SerializedName("flags")
    var flags: Int = 0
        private set

    @SerializedName("expiry_timestamp")
    lateinit var rawExpiryTimestamp: String
        private set

    @SerializedName("issue_timestamp")
    lateinit var rawIssueTimestamp: String
        private set

    @SerializedName("update_areas")
    lateinit var updateAreas: List<FirmwareUpdateManifestUpdateArea_1_0>
        private set

    @SerializedName("user_data_compatibility_identifier")
    var userDataCompatibilityIdentifier: Long = 0
        private set

    /**
     * Parsed once and cached; reading before Gson sets the raw string throws, because it is
     * lateinit.
     */
    val issueTimestamp: Long by lazy {
        Converters.parseTimestamp(rawIssueTimestamp)
    }

    val expiryTimestamp: Long by lazy {
        Converters.parseTimestamp(rawExpiryTimestamp)
    }

    companion object {
        private const val serialVersionUID = 2L
    }

}
