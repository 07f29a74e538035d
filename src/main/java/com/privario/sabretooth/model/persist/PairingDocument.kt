/*
 * Persistable document for a locus that holds an optional, replaceable SpapiClientRecord.
 */
package com.privario.sabretooth.model.persist

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.persist.PersistDocument
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.spapi.SpapiClientRecord

class PairingDocument(
    locus: Locus,
    record: SpapiClientRecord? = null
) : PersistDocument(locus) {

    var record: SpapiClientRecord? = record

    /**
     * Passes the incoming properties, which may be null, unchanged to toPersist and returns its
     * result.
     */
    override fun convertToPersist(properties: PersistProperties?): PersistProperties {
        return toPersist(properties)
    }

}
