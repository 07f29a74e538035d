/*
 * Records one connection's start and end times under the "elapsedSpapiConnection" collection and
 * flattens them into a map.
 */
package com.privario.spapi

internal data class SpapiClientConnectionStatistic(
    val identifier: String,
    val startTime: Long,
    val endTime: Long
) : SpapiStatistic {
    override val collection = "elapsedSpapiConnection"

    override fun toMap(): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("loggingIdentifier", identifier)
            put("startTime", startTime)
            put("endTime", endTime)
            // Example: startTime 1000 and endTime 4500 give elapsedTime 3500, in whatever unit
            // both times share.
            put("elapsedTime", endTime - startTime)
        }
    }
}
