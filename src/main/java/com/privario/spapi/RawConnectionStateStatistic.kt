/*
 * Records one raw connection's start and end times under the elapsedRawConnection collection.
 * toMap adds elapsedTime as end minus start, for example 1500 - 1000 = 500.
 */
package com.privario.spapi

data class RawConnectionStateStatistic(
    val loggingIdentifier: String,
    val startTime: Long,
    val endTime: Long
) : SpapiStatistic {
    override val collection = "elapsedRawConnection"

    override fun toMap(): HashMap<String, Any> {
        return hashMapOf(
            "loggingIdentifier" to loggingIdentifier,
            "startTime" to startTime,
            "endTime" to endTime,
            "elapsedTime" to endTime - startTime
        )
    }
}
