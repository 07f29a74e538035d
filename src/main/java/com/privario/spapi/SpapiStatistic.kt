package com.privario.spapi

/**
 * A full statistic object
 */
interface SpapiStatistic {
    /**
     * Collection this statistic is used in
     */
    val collection: String

    /**
     * Map of [SpapiStatistic] parameters for logging
     */
    fun toMap(): Map<String, Any?>
}
