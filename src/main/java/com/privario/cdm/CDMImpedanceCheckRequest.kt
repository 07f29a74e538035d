/*
 * Models an impedance-check task request as a schema-tagged entity that round-trips through JSON.
 * toJson writes every field under the names in Key, and writeReplace sends Java serialisation
 * through that JSON text. fromJson lets the generic CDM dispatcher choose the type and then
 * narrows it. fromJsonStrict checks schema name, class and major version itself, passes the map
 * through updateJson, then reads each field.
 */
package com.privario.cdm

open class CDMImpedanceCheckRequest (
    val stimulationMode: CDMEnumValue<CDMCIStimulationChannelMode>? = null,
    name: String? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMImpedanceCheckRequest>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskRequest(name, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Every instance reports the shared SCHEMA, which toJson writes out and fromJsonStrict
     * compares incoming JSON against.
     */
    override val schema: CDMSchemaFor<CDMImpedanceCheckRequest> = SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        
        /**
         * The version string is parsed by fromJsonStrict, and its major number caps which JSON
         * versions are accepted.
         */
        val SCHEMA = CDMSchemaFor<CDMImpedanceCheckRequest>("Privario","Recipient Task Request.Impedance","1.0")
    }

    /**
     * These are the field names used by toJson. fromJsonStrict reads the same names as literals,
     * so a rename here must be mirrored there.
     */
    object Key {
        const val STIMULATION_MODE = "stimulationMode"
        const val NAME = "name"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain
        // CDMImpedanceCheckRequest, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMImpedanceCheckRequest

        if (stimulationMode != other.stimulationMode) return false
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

    
    /**
     * Folds the same fields as equals with multiplier 31, and null optional fields contribute 0.
     * Keep it in step with equals.
     */
    override fun hashCode(): Int {
        var result = stimulationMode?.hashCode() ?: 0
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

    /**
     * LinkedHashMap keeps insertion order, so keys are emitted in this sequence. Null optionals
     * are stored as explicit null entries rather than left out.
     */
    override fun toJson(): JsonObject = LinkedHashMap<String, Any?>().apply {
        put(Key.STIMULATION_MODE, stimulationMode?.toJson()) 
        put(Key.NAME, name)
        put(Key.BELONGS_TO, belongsTo.toJson())
        put(Key.ID, id.toJson())
        put(Key.REV, rev) 
        put(Key.LAST_MODIFIED, lastModified?.toJson()) 
        put(Key.ORIGINATOR, originator?.toJson()) 
        put(Key.DOCUMENT_STATE, documentState?.toJson()) 
        put(Key.SCHEMA, schema.toJson())
    }

    /**
     * Java serialisation writes a CDMSerialised holding the raw JSON text and this type's name
     * instead of the object's fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMImpedanceCheckRequest")
}

/**
 * Always builds a plain CDMImpedanceCheckRequest, so a subclass receiver loses its runtime type.
 * Schema is not a parameter because it always comes from SCHEMA.
 */
fun CDMImpedanceCheckRequest.copy(
    stimulationMode: CDMEnumValue<CDMCIStimulationChannelMode>? = this.stimulationMode,
    name:            String?                                   = this.name,
    belongsTo:       CDMRootIdentifier<CDMIdentifiableEntity>  = this.belongsTo,
    id:              CDMRootIdentifier<CDMImpedanceCheckRequest> = this.id,
    rev:             String?                                   = this.rev,
    lastModified:    CDMValue<CDMAuditData>?                   = this.lastModified,
    originator:      CDMValue<CDMAuditData>?                   = this.originator,
    documentState:   CDMEnumValue<CDMDocumentState>?           = this.documentState
): CDMImpedanceCheckRequest =
    CDMImpedanceCheckRequest(
        stimulationMode, name, belongsTo, id, rev, lastModified, originator, documentState
    )

/**
 * Keeps the dispatcher's result only if it is this type. Any other recognised entity becomes
 * Unrecognised, carrying the raw JSON and an IncompatibleSchema that pairs its schema with SCHEMA.
 */
fun CDMImpedanceCheckRequest.Companion.fromJson(json: AnyMap): CDMValue<CDMImpedanceCheckRequest> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMImpedanceCheckRequest -> it.asCDMValue
            else                        -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, SCHEMA)
            )
        }
    }

fun CDMImpedanceCheckRequest.Companion.fromJsonStrict(json: AnyMap): CDMValue<CDMImpedanceCheckRequest> =
    JsonExtensions.tryGetSchema(json)
        .flatMap { schema ->
            val version    = CDMVersion.parse(SCHEMA.version)
            val jsonSchema = CDMVersion.parse(schema.version)

            // Example: with SCHEMA at 1.0, JSON at 0.9 or 1.4 is accepted and 2.0 is rejected. An
            // unparsable version on either side is also rejected.
            val isParsable =
                jsonSchema != null && version != null
                    && schema.schema == SCHEMA.schema
                    && schema.`class` == SCHEMA.`class`
                    && jsonSchema.major <= version.major

            if (isParsable) {
                // jsonSchema is non-null here because isParsable requires it.
                Recognised(updateJson(json, jsonSchema!!))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
            }
        }
        .flatMap { js ->
            JsonExtensions.parseJsonCdmValue(js) { fields ->
                val stimulationMode = JsonExtensions.tryLookupOptionalElement(fields, "stimulationMode")
                    ?.let { CDMCIStimulationChannelMode.fromJson(it) }

                val name = JsonExtensions.tryLookupOptionalElement(fields, "name")
                    ?.let { JsonExtensions.fromJson(String.Companion, it) }

                // belongsTo and _id use tryLookupElement, so they must be present. The other
                // fields use optional lookups and stay null when absent.
                val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(
                    JsonExtensions.tryLookupElement(fields, "belongsTo")
                )

                val id = CDMRootIdentifier.fromJson<CDMImpedanceCheckRequest>(
                    JsonExtensions.tryLookupElement(fields, "_id")
                )

                val rev = JsonExtensions.tryLookupOptionalElement(fields, "_rev")
                    ?.let { JsonExtensions.fromJson(String.Companion, it) }

                // The audit fields are looked up as nested objects rather than plain elements.
                val lastModified = JsonExtensions.tryLookupOptionalObject(fields, "lastModified")
                    ?.let { CDMAuditData.fromJson(it) }

                val originator = JsonExtensions.tryLookupOptionalObject(fields, "originator")
                    ?.let { CDMAuditData.fromJson(it) }

                val documentState = JsonExtensions.tryLookupOptionalElement(fields, "documentState")
                    ?.let { CDMDocumentState.fromJson(it) }

                CDMImpedanceCheckRequest(
                    stimulationMode, name, belongsTo, id, rev, lastModified, originator, documentState
                )
            }
        }

/**
 * Returns the map unchanged for every version, so accepted older JSON is read with the current
 * field layout.
 */
fun CDMImpedanceCheckRequest.Companion.updateJson(
    json: AnyMap,
    fromSchemaVersion: CDMVersion
): AnyMap = json
