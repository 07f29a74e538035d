/*
 * Models a recipient task request that carries an optional digit-triplet-test algorithm on top of
 * the naming, ownership, identity, revision, audit and state fields inherited from
 * CDMRecipientTaskRequest. equals and hashCode cover the same fields plus the schema. toJson
 * writes them under the names in Key, and Java serialisation goes through that JSON string.
 * fromJson and fromJsonStrict turn JSON back into an instance. The strict path checks the schema,
 * runs updateJson, then reads each field.
 */
package com.privario.cdm

import java.util.LinkedHashMap

/**
 * @property algorithm {CDMDigitTripletTestAlgorithm} The algorithm to use for the digit triplet test.
 */
open class CDMDigitTripletTestTaskRequest(
  algorithm: CDMValue<CDMDigitTripletTestAlgorithm>? = null,
  name: String? = null,
  belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
  id: CDMRootIdentifier<CDMDigitTripletTestTaskRequest>,
  rev: String? = null,
  lastModified: CDMValue<CDMAuditData>? = null,
  originator: CDMValue<CDMAuditData>? = null,
  documentState: CDMEnumValue<CDMDocumentState>? = null
  
) : CDMRecipientTaskRequest(
  name = name, belongsTo = belongsTo, id = id, rev = rev, lastModified = lastModified, originator =
  originator, documentState = documentState) {
  /**
   * A null value means the request has no algorithm.
   */
  val algorithm: CDMValue<CDMDigitTripletTestAlgorithm>? = algorithm

  /**
   * Narrows the inherited identifier type to one that points at this entity type.
   */
  override val id: CDMRootIdentifier<CDMDigitTripletTestTaskRequest> = id

  /**
   * Every instance reports the companion's SCHEMA, which toJson writes out and equals compares.
   */
  override val schema: CDMSchemaFor<CDMDigitTripletTestTaskRequest> = CDMDigitTripletTestTaskRequest.SCHEMA

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Because the class is open, comparing javaClass means a subclass instance never equals a
    // base-class instance, even when all fields match.
    if (javaClass != other?.javaClass) return false

    other as CDMDigitTripletTestTaskRequest

    if (algorithm != other.algorithm) return false
    if (name != other.name) return false
    if (belongsTo != other.belongsTo) return false
    if (id != other.id) return false
    if (rev != other.rev) return false
    if (lastModified != other.lastModified) return false
    if (originator != other.originator) return false
    if (documentState != other.documentState) return false
    // For two instances of the same class this field normally matches, since both take it from
    // SCHEMA.
    if (schema != other.schema) return false

    return true
  }

  /**
   * Folds the same nine values that equals compares, with null contributing 0, so equal instances
   * get equal hash codes.
   */
  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (algorithm?.hashCode() ?: 0)
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + belongsTo.hashCode()
    result = 31 * result + id.hashCode()
    result = 31 * result + (rev?.hashCode() ?: 0)
    result = 31 * result + (lastModified?.hashCode() ?: 0)
    result = 31 * result + (originator?.hashCode() ?: 0)
    result = 31 * result + (documentState?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  override fun toJson(): Map<String, Any?> {
    // LinkedHashMap keeps keys in insertion order, so the output always lists them in the order
    // written below. Null fields stay in the map as entries with null values rather than being
    // dropped.
    val map = LinkedHashMap<String, Any?>()
    map[Key.ALGORITHM] = algorithm?.toJson()
    map[Key.NAME] = name
    map[Key.BELONGS_TO] = belongsTo.toJson()
    map[Key.ID] = id.toJson()
    map[Key.REV] = rev
    map[Key.LAST_MODIFIED] = lastModified?.toJson()
    map[Key.ORIGINATOR] = originator?.toJson()
    map[Key.DOCUMENT_STATE] = documentState?.toJson()
    // The schema is written last; fromJsonStrict reads it back through tryGetSchema to decide
    // whether the JSON is compatible.
    map[Key.SCHEMA] = schema.toJson()
    return map
  }

  // Java serialisation stores the entity as its raw JSON string
  override fun writeReplace(): Any =
      CDMSerialised(toJson().toRawJson().toRawString(), "CDMDigitTripletTestTaskRequest")

  companion object {
    // Fixed serialisation version for the Java serialisation path that goes through writeReplace.
    private const val serialVersionUID: Long = 1

    // Version "1.0" supplies the current major version that fromJsonStrict compares persisted
    // versions against.
    val SCHEMA: CDMSchemaFor<CDMDigitTripletTestTaskRequest> =
        CDMSchemaFor(schema = "Privario", `class` = "Recipient Task Request.Digit Triplet Test", version =
        "1.0")
  }

  /**
   * JSON key names used by toJson. The strict parser spells the same strings out directly, so a
   * renamed key must be changed in both places.
   */
  object Key {
    const val ALGORITHM: String = "algorithm"

    const val NAME: String = "name"

    const val BELONGS_TO: String = "belongsTo"

    const val ID: String = "_id"

    const val REV: String = "_rev"

    const val LAST_MODIFIED: String = "lastModified"

    const val ORIGINATOR: String = "originator"

    const val DOCUMENT_STATE: String = "documentState"

    const val SCHEMA: String = "schema"
  }
}

/**
 * Creates a copy of the [CDMDigitTripletTestTaskRequest] with the ability to override its values.
 */
fun CDMDigitTripletTestTaskRequest.copy(
    algorithm: CDMValue<CDMDigitTripletTestAlgorithm>? = this.algorithm,
    name: String? = this.name,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMDigitTripletTestTaskRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMDigitTripletTestTaskRequest(algorithm, name, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * Parses a [CDMDigitTripletTestTaskRequest] from its JSON encoding.
 */
fun CDMDigitTripletTestTaskRequest.Companion.fromJson(json: JsonObject): CDMValue<CDMDigitTripletTestTaskRequest> =
    CDM
        .fromJson(json)
        .flatMap { entity ->
            (entity as? CDMDigitTripletTestTaskRequest)?.asCDMValue
                ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(entity.schema, CDMDigitTripletTestTaskRequest.SCHEMA)
                )
        }

/**
 * Parses a [CDMDigitTripletTestTaskRequest] from its JSON encoding, checking the persisted schema first.
 */
fun CDMDigitTripletTestTaskRequest.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMDigitTripletTestTaskRequest> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = CDMDigitTripletTestTaskRequest.SCHEMA

            // parse can return null; the condition below treats that as incompatible.
            val currentSchemaVersion = CDMVersion.parse(currentSchema.version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)

            // Rejects the JSON when either version fails to parse, when the schema or class names
            // differ, or when the persisted major version is newer. For example, against "1.0" a
            // persisted major of 2 is rejected, while major 1 with any minor version passes.
            if (persistedSchemaVersion == null || currentSchemaVersion == null ||
                persistedSchema.schema != currentSchema.schema || persistedSchema.`class` != currentSchema.`class` ||
                persistedSchemaVersion.major > currentSchemaVersion.major
            ) {
                // The raw json is kept inside the Unrecognised value together with both schemas.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            } else {
                // Migration runs before any field is read, so the parser below sees JSON in the
                // current layout.
                Recognised(CDMDigitTripletTestTaskRequest.updateJson(json, persistedSchemaVersion))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Arguments are passed by position, so their order must match the constructor's.
                // belongsTo and _id are read with tryLookupElement, so a missing value fails the
                // parse, while every other field becomes null when absent. The nested algorithm
                // goes through the lenient fromJson.
                CDMDigitTripletTestTaskRequest(
                    tryLookupOptionalObject("algorithm")?.let { CDMDigitTripletTestAlgorithm.fromJson(it) },
                    tryLookupOptionalElement("name")?.let { String.fromJson(it) },
                    CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * Update JSON to the most recent schema with sequentially applied migrations, if any.
 */
fun CDMDigitTripletTestTaskRequest.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject =
    // No migrations yet
    json
