/*
 * Formats a firmware version as four dotted numbers and a build type; Locale.US fixes digit
 * formatting, and any null part throws.
 */
package com.privario.spapi

import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.util.toAtlasBuildType
import java.util.Locale

internal fun FirmwareVersionVal.toAnalytics(): String {
    return String.format(
        Locale.US,
        "%d.%d.%d.%d.%s",
        productPlatform!!.get(),
        revision!!.get(),
        majorRevision!!.get(),
        minorRevision!!.get(),
        buildType!!.toAtlasBuildType()
    )
}
