/*
 * Alarm entry that can be marked handled.
 */
package com.privario.sabretooth.model

data class AlarmItem(
    val type: AlarmType,
    val locus: Locus?,
    val model: ProcessorModel?
) {
    @Volatile
    var handled = false

    fun acknowledge() {
        handled = true
    }

    /**
     * A type sortIndex of 3 gives 7 for RIGHT and 6 for any other or null locus.
     */
    val sortIndex: Int get() = type.sortIndex * 2 + if (locus == Locus.RIGHT) 1 else 0
}
