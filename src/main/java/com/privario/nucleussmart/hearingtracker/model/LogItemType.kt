/*
 * Defines the kinds of log item a schema entry can declare, plus a lookup from their textual
 * names.
 */
package com.privario.nucleussmart.hearingtracker.model

enum class LogItemType {
    LOG_ITEM,
    TIME_COUNTER,
    EVENT_COUNTER,
    IMPEDANCE_TIMESTAMP,
    CIRCULAR_BUFFER
    ;

    companion object {
        /**
         * Keys are case-sensitive, and looking up an unknown name gives null.
         */
        val stringMappings: Map<String, LogItemType> = mapOf(
            "LogItem" to LOG_ITEM,
            "TimeCounter" to TIME_COUNTER,
            "EventCounter" to EVENT_COUNTER,
            "ImpedanceTimestamp" to IMPEDANCE_TIMESTAMP,
            "CircularBuffer" to CIRCULAR_BUFFER,
        )
    }
}
