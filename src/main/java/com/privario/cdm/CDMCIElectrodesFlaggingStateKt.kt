/*
 * Adds a copy helper and JSON parsing to CDMCIElectrodesFlaggingState. fromJson uses the generic
 * CDM parser and then checks the result's type. fromJsonStrict first checks the persisted schema
 * name, class and major version against SCHEMA. It then passes the JSON through updateJson and
 * builds the object field by field. Failures come back as Unrecognised values rather than
 * exceptions.
 */
package com.privario.cdm

/**
 * The class is not a data class, so this stands in for copy. Each argument defaults to the current
 * value, and only the named ones change.
 */
fun CDMCIElectrodesFlaggingState.copy(
    electrodes: List<CDMValue<CDMElectrodeFlaggingStatus>>? = this.electrodes,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMCIElectrodesFlaggingState> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMCIElectrodesFlaggingState =
    CDMCIElectrodesFlaggingState(electrodes, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * When CDM.fromJson yields some other entity type, the result becomes Unrecognised with an
 * IncompatibleSchema that pairs the found schema with SCHEMA.
 */
fun CDMCIElectrodesFlaggingState.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMCIElectrodesFlaggingState> =
    CDM.fromJson(json)
        .flatMap {
            (it as? CDMCIElectrodesFlaggingState)
                ?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
        }

fun CDMCIElectrodesFlaggingState.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMCIElectrodesFlaggingState> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val potentialVersion = CDMVersion.parse(persistedSchema.version)
            val maxVersion = CDMVersion.parse(SCHEMA.version)
            // Both the schema name and the class must match exactly. Only the version may differ.
            val schemaMatches = persistedSchema.schema == SCHEMA.schema
                    && persistedSchema.`class` == SCHEMA.`class`
            // If either version fails to parse, the input is rejected. Otherwise any persisted
            // major not above the current one passes: persisted major 1 against SCHEMA major 1 is
            // accepted, while major 2 is rejected.
            if (potentialVersion != null && maxVersion != null
                && schemaMatches && potentialVersion.major <= maxVersion.major
            ) {
                // Accepted JSON is handed to updateJson together with the persisted version, so
                // migrations run before field parsing.
                Recognised(updateJson(json, potentialVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // A null entry in the electrodes array becomes Recognised(null) instead of failing
                // the parse. belongsTo and id use non-optional lookups, while the other fields
                // become null when absent.
                CDMCIElectrodesFlaggingState(
                    electrodes = this.tryLookupOptionalObjectArray(CDMCIElectrodesFlaggingState.Key.ELECTRODES)
                        ?.map { json -> json?.let { electrodeJson ->
                            CDMElectrodeFlaggingStatus.fromJson(
                                electrodeJson
                            ) } ?: Recognised(null) },
                    belongsTo = CDMRootIdentifier.fromJson(this.tryLookupElement(CDMCIElectrodesFlaggingState.Key.BELONGS_TO)),
                    id = CDMRootIdentifier.fromJson(this.tryLookupElement(CDMCIElectrodesFlaggingState.Key.ID)),
                    rev = this.tryLookupOptionalElement(CDMCIElectrodesFlaggingState.Key.REV)?.let { value -> String.fromJson(value) },
                    lastModified = this.tryLookupOptionalObject(CDMCIElectrodesFlaggingState.Key.LAST_MODIFIED)?.let { value -> CDMAuditData.fromJson(value) },
                    originator = this.tryLookupOptionalObject(CDMCIElectrodesFlaggingState.Key.ORIGINATOR)?.let { value -> CDMAuditData.fromJson(value) },
                    documentState = this.tryLookupOptionalElement(CDMCIElectrodesFlaggingState.Key.DOCUMENT_STATE)?.let { value -> CDMDocumentState.fromJson(value) }
                )
            }
        }

/**
 * For every version, the input map is returned unchanged.
 */
fun CDMCIElectrodesFlaggingState.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json
}
