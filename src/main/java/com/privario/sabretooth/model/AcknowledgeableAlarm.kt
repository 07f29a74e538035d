/*
 * Charger alarm for one locus, with a numeric id combining both.
 */
package com.privario.sabretooth.model

data class AcknowledgeableAlarm(
    val type: AcknowledgeableAlarmType,
    val locus: Locus,
    val current: Boolean
) {
    @Volatile
    var displayed = false

    /**
     * Locus ordinal 1 with type ordinal 2 gives 2002.
     */
    val id
        get() = 1000 * (locus.ordinal + 1) + type.ordinal
}
