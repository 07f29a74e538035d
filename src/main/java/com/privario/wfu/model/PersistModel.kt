/*
 * Converts a FirmwareUpdateStateDocument to and from a flat PersistProperties key map. toPersist
 * writes each field under a string key, and toFirmwareUpdateStateDocument reads the same keys
 * back, so a key renamed on one side must be renamed on the other. The version and release notes
 * are stored as json strings through the shared Gson instance. The partial block identifier is
 * stored as a nested map and rebuilt through toPartialBlockIdentifier.
 */
package com.privario.wfu.model

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.cdm.registerCdmTypes
import com.privario.sabretooth.model.persist.toPersist
import com.privario.sabretooth.model.persist.toSpapiValue
import com.privario.sabretooth.util.getAsOrNull
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.sabretooth.util.persist.locus
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal
import com.google.gson.Gson
import com.google.gson.GsonBuilder

// Gson with the CDM types registered, used to store the firmware version and release notes as json.
private val cdmCompatibleGson = GsonBuilder().registerCdmTypes().create()

/**
 * Reads each field with getAsOrNull, so a missing key becomes null. The locus is force-unwrapped
 * and throws if absent.
 */
internal fun PersistProperties.toFirmwareUpdateStateDocument(): FirmwareUpdateStateDocument {
    return FirmwareUpdateStateDocument(
        locus!!,
        getAsOrNull("CheckTimestamp"),
        getAsOrNull<String>("UpdateVersion")?.run {
            // Only a present string is parsed, so a missing version stays null rather than
            // reaching Gson.
            cdmCompatibleGson.fromJson<DeviceFirmwareVersion_1_0>(this, DeviceFirmwareVersion_1_0::class.java)
        },
        getAsOrNull<String>("ReleaseNotes")?.run {
            cdmCompatibleGson.fromJson<FirmwareReleaseNotes_1_0>(this, FirmwareReleaseNotes_1_0::class.java)
        },
        getAsOrNull("ConsentGiven"),
        getAsOrNull("FailedRetries"),
        getAsOrNull("IsVerified"),
        getAsOrNull("RemindedTimes"),
        getAsOrNull("RemindRequestedTimestamp"),
        getAsOrNull("BundleAbortedChecksum"),
        getAsOrNull<Map<String, Any?>>("PartialBlockIdentifier")?.run {
            // The nested map is wrapped in its own PersistProperties so toSpapiValue can rebuild
            // the value from its bytes.
            PersistProperties(this).toPartialBlockIdentifier()
        },
        getAsOrNull("CodeAreaIndex"),
        getAsOrNull("BlockIndex"),
        getAsOrNull("SentBytesCount"),
        getAsOrNull("IsBlockVerified"),
        getAsOrNull("IsActivated")
    )
}

internal fun PersistProperties.toPartialBlockIdentifier(): FirmwareUpdatePartialBlockIdentifierVal? {
    return this.toSpapiValue {
        FirmwareUpdatePartialBlockIdentifierVal.fromByteArray(it)
    }
}

internal fun FirmwareUpdateStateDocument.toPersist(
    properties: PersistProperties? = null
): PersistProperties {
    // With map addition the right-hand map wins on equal keys, so these entries override any
    // matching ones from createPersistProperties().
    return PersistProperties.putAll(
        properties, createPersistProperties() + mapOf(
            "CheckTimestamp" to updateCheckTimestamp,
            "UpdateVersion" to firmwareUpdateVersion?.run {
                cdmCompatibleGson.toJson(this)
            },
            "ReleaseNotes" to releaseNotes?.run {
                cdmCompatibleGson.toJson(this)
            },
            "ConsentGiven" to isConsentGiven,
            "FailedRetries" to failedRetries,
            "IsVerified" to isValid,
            "RemindedTimes" to remindedTimes,
            "RemindRequestedTimestamp" to remindRequestedTimestamp,
            "BundleAbortedChecksum" to bundleAbortedChecksum,
            "PartialBlockIdentifier" to partialBlockIdentifier?.toPersist(),
            "CodeAreaIndex" to codeAreaIndex,
            "BlockIndex" to blockIndex,
            "SentBytesCount" to sentBytesCount,
            "IsBlockVerified" to isBlockVerified,
            "IsActivated" to isActivated
        )
    )
}
