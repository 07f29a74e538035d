package com.privario.spapi.transport.ble.util

import com.privario.spapi.`val`.FirmwareVersionVal

/**
 * Firmware revision prefixes for which [requiresBonding] is true.
 */
private val PRE_BONDING_OPTIONAL_REVISION_STRING = listOf("0401", "0402E03")

/**
 * Firmware revision prefixes for which [supportsAsha] is false.
 */
private val PRE_ASHA_STREAMING_REVISION_STRINGS = listOf(
    "0401",
    "1100E03",
)

/**
 * Returns whether the firmware version requires bonding at connection time.
 */
fun FirmwareVersionVal.requiresBonding(): Boolean {
    val productPlatformCode = productPlatform?.get()?.toInt()
    val revisionCode = revision?.get()?.toInt()
    val majorRevisionCode = majorRevision?.get()?.toInt()

    return when (productPlatformCode) {
        4 -> {
            when {
                // Only platform 4 is checked; any other platform never requires bonding. The !!
                // throws if the platform is 4 but the revision or major revision is absent.
                revisionCode!! < 2 -> true
                // For example, revision 2 with major revision 3 requires bonding, and major
                // revision 4 does not.
                revisionCode == 2 -> majorRevisionCode!! < 4
                else -> false
            }
        }
        else -> false
    }
}

/**
 * Returns whether the firmware version requires bonding at connection time.
 */
fun String.requiresBonding(): Boolean = PRE_BONDING_OPTIONAL_REVISION_STRING.any {
    // Matches on prefix, so "0401" covers every string that starts with it, including "0402E03"
    // variants only through the second entry.
    startsWith(it)
}

/**
 * Returns whether the firmware version supports ASHA.
 */
fun FirmwareVersionVal.supportsAsha(): Boolean {
    val productPlatformCode = productPlatform?.get()?.toInt()
    val revisionCode = revision?.get()?.toInt()
    val majorRevisionCode = majorRevision?.get()?.toInt()

    if (productPlatformCode == 4) {
        // On platform 4 only revisions below 2 lack ASHA, with no major-revision check, unlike
        // bonding.
        if (revisionCode!! < 2) return false
    }
    if (productPlatformCode == 11) {
        // On platform 11, revision 0 lacks ASHA only below major revision 4; the !! throws when
        // that major revision is absent.
        if (revisionCode == 0 && majorRevisionCode!! < 4) return false
    }

    // Unknown platforms and null fields default to supporting ASHA.
    return true
}

/**
 * Returns whether the firmware version supports ASHA.
 */
fun String.supportsAsha(): Boolean {
    if (PRE_ASHA_STREAMING_REVISION_STRINGS.any { startsWith(it) }) {
        // Lacking ASHA capabilities
        return false
    }
    // Default true if all else fails
    return true
}
