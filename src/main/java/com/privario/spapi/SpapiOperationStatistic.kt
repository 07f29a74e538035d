/*
 * Records one timed SPAPI operation as a statistic under a fixed collection name and flattens it
 * into a map for reporting.
 */
package com.privario.spapi

/**
 * Collect operation statistics to report.
 */
internal data class SpapiOperationStatistic(val loggingIdentifier: String,
                                   val requestType: SpapiRequestType,
                                   val attributeName: String?,
                                   val queueTime: Long,
                                   val startTime: Long,
                                   val endTime: Long,
                                   val state: String) : SpapiStatistic {
    override val collection: String = "spapiOperation"

    /**
     * Adds one derived entry: elapsedTime is endTime minus startTime, so start 1000 and end 1250
     * give 250; queueTime is passed through unchanged.
     */
    override fun toMap(): Map<String, Any> {
        // A null attributeName becomes an empty string, because Map<String, Any> cannot hold
        // nulls.
        return hashMapOf(
            "loggingIdentifier" to loggingIdentifier,
            "requestType" to requestType,
            "attributeName" to (attributeName.orEmpty()),
            "queueTime" to queueTime,
            "startTime" to startTime,
            "endTime" to endTime,
            "elapsedTime" to (endTime - startTime),
            "state" to state,
        )
    }
}
