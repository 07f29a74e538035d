/*
 * Query options pairing the chosen fields with a filter; construction throws
 * IllegalArgumentException when no field is chosen.
 */
package com.privario.cds

data class CdsQueryOptions(
        val specificFields: List<CdsSelection>,
        val filter: CdsFilter
) {
    init {
        if (specificFields.isEmpty()) {
            throw IllegalArgumentException("Must specific at least one field in specificFields")
        }
    }
}
