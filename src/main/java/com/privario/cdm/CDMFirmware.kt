/*
 * Models a firmware entity that adds an optional version to the identity, revision, audit and
 * document-state fields passed up to CDMIdentifiableEntity. Equality, hashing and JSON output all
 * cover the same seven values, including the schema. For Java serialization the object is swapped
 * for its JSON text, tagged "CDMFirmware".
 */
package com.privario.cdm

open class CDMFirmware(
                    version: CDMValue<CDMFirmwareVersion>? = null ,
                    id: CDMRootIdentifier<CDMFirmware>,
                    rev: String? = null ,
                    lastModified: CDMValue<CDMAuditData>? = null ,
                    originator: CDMValue<CDMAuditData>? = null ,
                    documentState: CDMEnumValue<CDMDocumentState>? = null ):CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

          /**
           * The only field this class adds; a null version becomes a null value under "version" in
           * toJson.
           */
          val version : CDMValue<CDMFirmwareVersion>? = version

    override val id: CDMRootIdentifier<CDMFirmware> = id

     override val schema: CDMSchemaFor<CDMFirmware> = CDMFirmware.SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means an instance of a subclass of this open class never
        // equals a plain CDMFirmware, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMFirmware
                if (version != other.version) return false
                if (id != other.id) return false
                if (rev != other.rev) return false
                if (lastModified != other.lastModified) return false
                if (originator != other.originator) return false
                if (documentState != other.documentState) return false
                if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Absent (null) fields contribute 0, and every field compared in equals is folded in, so
        // equal objects get equal hash codes.
        var result = version?.hashCode() ?: 0
          result = 31 * result + id.hashCode()
          result = 31 * result + (rev?.hashCode() ?: 0)
          result = 31 * result + (lastModified?.hashCode() ?: 0)
          result = 31 * result + (originator?.hashCode() ?: 0)
          result = 31 * result + (documentState?.hashCode() ?: 0)
          result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): MutableMap<String, Any?> {
        // Null members still produce their key, mapped to null, rather than being left out of the
        // map.
        return mutableMapOf(
               Key.VERSION to version?.toJson(),
               Key.ID to id.toJson(),
               Key.REV to rev,
               Key.LAST_MODIFIED to lastModified?.toJson(),
               Key.ORIGINATOR to originator?.toJson(),
               Key.DOCUMENT_STATE to documentState?.toJson(),
               Key.SCHEMA to schema.toJson()
        )
    }

        object Key {
            const val VERSION = "version"
            const val ID = "_id"
            const val REV = "_rev"
            const val LAST_MODIFIED = "lastModified"
            const val ORIGINATOR = "originator"
            const val DOCUMENT_STATE = "documentState"
            const val SCHEMA = "schema"
        }

companion object {
   /**
    * One shared schema for every instance unless a subclass overrides schema, so the schema check
    * in equals only differs across such overrides.
    */
   val    SCHEMA: CDMSchemaFor<CDMFirmware> = CDMSchemaFor("Privario", "Firmware", "1.0")
     private const val    serialVersionUID = 1L
         }
// Serialised as the raw string of its JSON form
    override fun writeReplace(): Any  = CDMSerialised(toJson().toRawJson().toRawString(), "CDMFirmware")
}
