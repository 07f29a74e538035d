/*
 * Attaches a schema class name and a current schema version to the two persisted document kinds
 * through the PersistModel contract. Each constant takes its version from its nested version
 * object, where CURRENT_VERSION points at the newest entry. The public matches overloads read a
 * schema from persist properties or from a Couchbase Lite document, then compare its className
 * with the constant's id.
 */
package com.privario.nucleussmart.core.model.persist

import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.util.persist.PersistModel
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.sabretooth.util.persist.PersistSchema
import com.privario.sabretooth.util.persist.schema
import com.couchbase.lite.Document

enum class ClientRemotePersistModel(override val id: String, override val currentVersion: SemanticVersion) :
        PersistModel {

    PAIRING("PairingDocument", PairingVersion.CURRENT_VERSION),

    PROCESSOR("ProcessorDocument", ProcessorVersion.CURRENT_VERSION);

    object PairingVersion {
        val v_8_2 = SemanticVersion(1, 0, 0)
        val v_8_3 = SemanticVersion(1, 1, 0)
        val v_8_3_sr_6 = SemanticVersion(1, 2, 0)

        val CURRENT_VERSION = v_8_3_sr_6
    }

    object ProcessorVersion {
        val v_8_2 = SemanticVersion(1, 0, 0)
        val v_8_3 = SemanticVersion(1, 1, 0)
        val v_8_3_sr_2 = SemanticVersion(1, 2, 0)
        val v_3_0_200600 = SemanticVersion(1, 3, 0)

        val CURRENT_VERSION = v_3_0_200600
    }

    /**
     * A null schema gives a null className, which never equals the non-null id, so the result is
     * false.
     */
    private fun matches(schema: PersistSchema?): Boolean = schema?.className == id

    /**
     * Check that [PersistProperties.getSchema]'s [PersistSchema.className] matches this [id].
     */
    fun matches(properties: PersistProperties): Boolean = matches(properties.schema)

    /**
     * Check that the document's [schema]'s [PersistSchema.className] matches this [id].
     */
    fun matches(document: Document): Boolean = matches(document.schema)

}
