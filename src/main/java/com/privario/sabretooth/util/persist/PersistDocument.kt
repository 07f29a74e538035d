/*
 * Base for persistable documents tied to a Locus; its base properties hold only the locus index.
 */
package com.privario.sabretooth.util.persist

import com.privario.sabretooth.model.Locus

abstract class PersistDocument(val locus: Locus) {

    fun createPersistProperties(): Map<String, Int> {
        return mapOf("locus" to locus.index)
    }

    abstract fun convertToPersist(properties: PersistProperties? = null): PersistProperties
}
