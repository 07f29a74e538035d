/*
 * Named preference set; getSpapiErr translates a SPAPI id through errMap, giving null when
 * errMapEnabled is false or the id has no entry.
 */
package com.privario.spapi.model

import com.privario.spapi.err.SpapiErr

data class SpapiPreferences(
        val id: String = "",
        val description: String = "",
        val errMapEnabled: Boolean = false,
        val errMap: Map<Int, Int> = mapOf()
)

internal fun SpapiPreferences.getSpapiErr(spapiId: Int) : SpapiErr? {
    return if (errMapEnabled) {
        val number = errMap[spapiId]
        if (number != null) SpapiErr.findByValue(number) else null
    } else null
}
