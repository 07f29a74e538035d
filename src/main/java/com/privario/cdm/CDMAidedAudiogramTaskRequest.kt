/*
 * Represents a request to run an aided audiogram measurement as a recipient task request with one
 * extra optional algorithm value. Equality and hashing cover every field plus the schema. `toJson`
 * writes each field under the `Key` constants, and `writeReplace` serialises that JSON as a raw
 * string tagged with the type name. Reading back goes either through the generic `CDM.fromJson`
 * with a type check, or through `fromJsonStrict`, which checks schema compatibility before reading
 * fields by the same key strings. `copy` rebuilds an instance with selected fields replaced.
 */
package com.privario.cdm

/**
 * Request to perform aided audiogram measurement.
 *
 * See also
 *	- [CDMAudiogramAlgorithm]
 */
open class CDMAidedAudiogramTaskRequest(
		`algorithm`: CDMValue<CDMAudiogramAlgorithm>? = null,
		`name`: String? = null,
		`belongsTo`: CDMRootIdentifier<CDMIdentifiableEntity>,
		`id`: CDMRootIdentifier<CDMAidedAudiogramTaskRequest>,
		`rev`: String? = null,
		`lastModified`: CDMValue<CDMAuditData>? = null,
		`originator`: CDMValue<CDMAuditData>? = null,
		`documentState`: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskRequest(`name`, `belongsTo`, `id`, `rev`, `lastModified`, `originator`, `documentState`) {

	val algorithm: CDMValue<CDMAudiogramAlgorithm>? =
		`algorithm`

	override val id: CDMRootIdentifier<CDMAidedAudiogramTaskRequest> =
		`id`

	/**
	 * Every instance reports the companion `SCHEMA`, so `toJson` always writes this schema name
	 * and version whatever JSON the object was parsed from.
	 */
	override val schema: CDMSchemaFor<CDMAidedAudiogramTaskRequest> =
		CDMAidedAudiogramTaskRequest.SCHEMA
		
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Comparing `javaClass` rather than using `is` means an instance of a subclass is never
		// equal to a base instance, even when every field matches.
		if (javaClass != other?.javaClass) return false

		other as CDMAidedAudiogramTaskRequest

		if (algorithm != other.algorithm) return false
		if (name != other.name) return false
		if (belongsTo != other.belongsTo) return false
		if (id != other.id) return false
		if (rev != other.rev) return false
		if (lastModified != other.lastModified) return false
		if (originator != other.originator) return false
		if (documentState != other.documentState) return false
		if (schema != other.schema) return false

		return true
	}

	override fun hashCode(): Int {
		// Null fields contribute 0 and each step multiplies by 31, so any field added to `equals`
		// must also be added here to keep equal objects hashing alike.
		var result = algorithm?.hashCode() ?: 0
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
		return mutableMapOf<String, Any?>().apply {
			// Absent optional fields are still put, with null values, so the map always holds all
			// nine keys.
			put(CDMAidedAudiogramTaskRequest.Key.ALGORITHM, algorithm?.toJson())
			put(CDMAidedAudiogramTaskRequest.Key.NAME, name)
			put(CDMAidedAudiogramTaskRequest.Key.BELONGS_TO, belongsTo.toJson())
			put(CDMAidedAudiogramTaskRequest.Key.ID, id.toJson())
			put(CDMAidedAudiogramTaskRequest.Key.REV, rev)
			put(CDMAidedAudiogramTaskRequest.Key.LAST_MODIFIED, lastModified?.toJson())
			put(CDMAidedAudiogramTaskRequest.Key.ORIGINATOR, originator?.toJson())
			put(CDMAidedAudiogramTaskRequest.Key.DOCUMENT_STATE, documentState?.toJson())
			put(CDMAidedAudiogramTaskRequest.Key.SCHEMA, schema.toJson())
		}
	}

	/**
	 * Java serialisation replaces this object with a `CDMSerialised` carrying the JSON text and a
	 * fixed type name string.
	 */
	override fun writeReplace(): Any {
		return CDMSerialised(
			json = this.toJson().toRawJson().toRawString(),
			typeName = "CDMAidedAudiogramTaskRequest"
		)
	}
	
	companion object {
		private const val serialVersionUID: Long = 1
	
		val SCHEMA = CDMSchemaFor<CDMAidedAudiogramTaskRequest>("Privario", "Recipient Task Request.Aided Audiogram", "1.0")
	}

	object Key {
		const val ALGORITHM = "algorithm"
		const val NAME = "name"
		const val BELONGS_TO = "belongsTo"
		/**
		 * The underscored `_id` and `_rev` keys are also written as literal strings in
		 * `fromJsonStrict`, so a change here must be made there too.
		 */
		const val ID = "_id"
		const val REV = "_rev"
		const val LAST_MODIFIED = "lastModified"
		const val ORIGINATOR = "originator"
		const val DOCUMENT_STATE = "documentState"
		const val SCHEMA = "schema"
	}
}

/**
 * A JSON document that parses to some other entity type becomes `Unrecognised`, with an
 * `IncompatibleSchema` pairing that entity's schema with this class's `SCHEMA`.
 */
public fun CDMAidedAudiogramTaskRequest.Companion.fromJson(json: JsonObject): CDMValue<CDMAidedAudiogramTaskRequest> =
    CDM.fromJson(json).flatMap { cdmEntity ->
        (cdmEntity as? CDMAidedAudiogramTaskRequest)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdmEntity.schema, SCHEMA))
    }

/**
 * Returns the JSON unchanged for every source version, so all accepted versions are read with the
 * current field layout.
 */
public fun CDMAidedAudiogramTaskRequest.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject =
    json

public fun CDMAidedAudiogramTaskRequest.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMAidedAudiogramTaskRequest> =
    json.tryGetSchema().flatMap { jsonSchema ->
        val targetSchema = CDMAidedAudiogramTaskRequest.SCHEMA
        val targetSchemaVersion = CDMVersion.parse(targetSchema.version)
        val jsonSchemaVersion = CDMVersion.parse(jsonSchema.version)

        // Only the major version is compared. With a target of 1.0, documents at 0.9 or 1.7 pass
        // and 2.0 fails. A version that does not parse also fails.
        val isCompatibleSchema =
            jsonSchemaVersion != null &&
                targetSchemaVersion != null &&
                jsonSchema.schema == targetSchema.schema &&
                jsonSchema.`class` == targetSchema.`class` &&
                jsonSchemaVersion.major <= targetSchemaVersion.major

        if (isCompatibleSchema) {
            Recognised(
                updateJson(json, jsonSchemaVersion)
            )
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(jsonSchema, targetSchema))
        }
    }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Optional keys that are absent give null fields, while `belongsTo` and `_id` are
                // looked up with the required-element lookup.
                val algorithm = it.tryLookupOptionalObject("algorithm")?.let { CDMAudiogramAlgorithm.fromJson(it) }
                val name = it.tryLookupOptionalElement("name")?.let { String.fromJson(it) }
                val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(it.tryLookupElement("belongsTo"))
                val id = CDMRootIdentifier.fromJson<CDMAidedAudiogramTaskRequest>(it.tryLookupElement("_id"))
                val rev = it.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
                val lastModified = it.tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
                val originator = it.tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
                val documentState = it.tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }

                CDMAidedAudiogramTaskRequest(
                    algorithm,
                    name,
                    belongsTo,
                    id,
                    rev,
                    lastModified,
                    originator,
                    documentState
                )
            }
        }

/**
 * Each argument defaults to the current value, so passing an explicit null clears an optional
 * field. The schema cannot be changed because the constructor always sets it.
 */
public fun CDMAidedAudiogramTaskRequest.copy(
    algorithm: CDMValue<CDMAudiogramAlgorithm>? = this.algorithm,
    name: String? = this.name,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMAidedAudiogramTaskRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMAidedAudiogramTaskRequest =
    CDMAidedAudiogramTaskRequest(
        algorithm,
        name,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
