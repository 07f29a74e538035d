package com.privario.cdm

/**
 * Represents a transaction request document.
 *
 * @param belongsTo an identifier that links all CDM Transaction Request documents that relate to the same entity
 * @param id the identifier for the transaction request and its corresponding data record in the series
 * @param rev an attribute natively added by CouchDB, representing the __optimistic concurrency control__ `revision`
 * value for the CouchDB document.
 * @param originator an attribute set by the backend system, representing information about who originally added
 * this record.
 * @param lastModified an attribute set by the backend system, representing information about who last modified this
 * record.
 * @param documentState an attribute set by the backend system, representing whether the CouchDB document is to be
 * deleted immediately, or not.
 */
open class CDMTransactionRequest(
  belongsTo: CDMRootIdentifierSchemaless,
  id: CDMRootIdentifier<CDMTransactionRequest>,
  rev: String? = null,
  lastModified: CDMValue<CDMAuditData>? = null,
  originator: CDMValue<CDMAuditData>? = null,
  documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {

  companion object {

    /**
     * Explicit serial version keeps Java serialisation stable across rebuilds; writeReplace
     * substitutes a JSON form anyway.
     */
    private const val serialVersionUID: Long = 1

    /**
     * The schema for the document type represented by [CDMTransactionRequest], specifying
     * the supplier name as ***Privario***, class as ***Transaction Request*** and version as ***1.0***.
     */
    val SCHEMA = CDMSchemaFor<CDMTransactionRequest>("Privario", "Transaction Request", "1.0")

  }

  /**
   * Keys for accessing JSON for the document type represented by [CDMTransactionRequest].
   *
   * @property BELONGS_TO the belongs to identifier for the transaction request
   * @property ID the identifier for the transaction request and its corresponding data record
   * @property REV an attribute natively added by CouchDB, represent the __optimistic concurrency control__
   *   `revision` value for the CouchDB document.
   * @property ORIGINATOR the originator audit data for the transaction request
   * @property LAST_MODIFIED the last-modified audit data for the transaction request
   * @property DOCUMENT_STATE an attribute set by the backend system, representing whether the CouchDB document is to
   *   be deleted immediately, or not.
   * @property SCHEMA the schema for the transaction request
   */
  object Key {
    /**
     * These strings are the persisted JSON field names, so renaming one breaks reading of
     * documents already stored.
     */
    const val BELONGS_TO = "belongsTo"
    /**
     * The leading underscore matches CouchDB's reserved document fields for identifier and
     * revision.
     */
    const val ID = "_id"
    const val REV = "_rev"
    const val ORIGINATOR = "originator"
    const val LAST_MODIFIED = "lastModified"
    const val DOCUMENT_STATE = "documentState"
    const val SCHEMA = "schema"
  }


  /**
   * Narrows the inherited identifier to this entity's type so callers need no cast.
   */
  override val id: CDMRootIdentifier<CDMTransactionRequest> = id
  /**
   * Subclasses may override the schema; equals and toJson read it through this property, so it
   * decides the written schema.
   */
  override val schema: CDMSchemaFor<CDMTransactionRequest> = CDMTransactionRequest.SCHEMA

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes stops a subclass instance from equalling a base instance with the
    // same fields, keeping equals symmetric.
    if (javaClass != other?.javaClass) return false
    other as CDMTransactionRequest
    return belongsTo == other.belongsTo &&
        id == other.id &&
        rev == other.rev &&
        lastModified == other.lastModified &&
        originator == other.originator &&
        documentState == other.documentState &&
        schema == other.schema
  }

  /**
   * Every field used in equals is folded in here, keeping equal objects on equal hashes; nulls
   * contribute 0.
   */
  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + belongsTo.hashCode()
    result = 31 * result + id.hashCode()
    result = 31 * result + (rev?.hashCode() ?: 0)
    result = 31 * result + (lastModified?.hashCode() ?: 0)
    result = 31 * result + (originator?.hashCode() ?: 0)
    result = 31 * result + (documentState?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  /**
   * Absent optional fields are written as explicit null entries rather than omitted, so the key
   * set is always the same seven keys.
   */
  override fun toJson(): Map<String, Any?> {
    val json = mutableMapOf<String, Any?>()
    json[Key.BELONGS_TO] = belongsTo.toJson()
    json[Key.ID] = id.toJson()
    json[Key.REV] = rev
    json[Key.LAST_MODIFIED] = lastModified?.toJson()
    json[Key.ORIGINATOR] = originator?.toJson()
    json[Key.DOCUMENT_STATE] = documentState?.toJson()
    json[Key.SCHEMA] = schema.toJson()
    return json
  }

  /**
   * Serialises as a JSON string plus a type name, so the Java stream never depends on this class's
   * field layout.
   */
  override fun writeReplace(): Any =
    CDMSerialised(toJson().toRawJson().toRawString(), "CDMTransactionRequest")

}
