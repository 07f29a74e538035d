/*
 * Holds the stored firmware update state for a locus: last check time, offered version and release
 * notes, consent, retry and reminder counters, and the transfer position (code area, block, bytes
 * sent) with verification and activation flags. Every property is mutable and defaults to null, so
 * a document can be built with only the values known so far.
 */
package com.privario.wfu.model

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.FirmwareReleaseNotes_1_0
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.persist.PersistDocument
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal

class FirmwareUpdateStateDocument(
        locus: Locus,
        var updateCheckTimestamp: Long? = null,
        var firmwareUpdateVersion: DeviceFirmwareVersion_1_0? = null,
        var releaseNotes: FirmwareReleaseNotes_1_0? = null,
        var isConsentGiven: Boolean? = null,
        var failedRetries: Int? = null,
        var isValid: Boolean? = null,
        var remindedTimes: Int? = null,
        var remindRequestedTimestamp: Long? = null,
        var bundleAbortedChecksum: String? = null,
        var partialBlockIdentifier: FirmwareUpdatePartialBlockIdentifierVal? = null,
        var codeAreaIndex: Int? = null,
        var blockIndex: Int? = null,
        var sentBytesCount: Int? = null,
        var isBlockVerified: Boolean? = null,
        var isActivated: Boolean? = null
) : PersistDocument(locus) {

    /**
     * Hands the incoming properties, which may be null, straight to toPersist and returns its
     * result.
     */
    override fun convertToPersist(properties: PersistProperties?): PersistProperties {
        return toPersist(properties)
    }
}
