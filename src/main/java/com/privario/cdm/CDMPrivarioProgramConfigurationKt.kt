/*
 * Adds copying and JSON reading to the configuration type. copy checks the runtime type, so a
 * CDMRemoteCareConfiguration keeps its extra fields. fromJson hands the map to the general CDM
 * parser and rejects any other entity type. fromJsonStrict checks the persisted schema itself,
 * passes accepted JSON through updateJson, and then builds the base class field by field. Each
 * reader returns a CDMValue, and a rejection is an Unrecognised that keeps the original map and an
 * IncompatibleSchema cause.
 */
package com.privario.cdm

/**
 * Each default is the receiver's current value, so a call with no arguments gives an object of the
 * same runtime class. In the remote-care branch, the id is rebuilt from its value so that it gets
 * the subclass's identifier type.
 */
fun CDMPrivarioProgramConfiguration.copy(
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMPrivarioProgramConfiguration> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMPrivarioProgramConfiguration = when (this) {
    is CDMRemoteCareConfiguration -> copy(
        versionRequirements = this.versionRequirements,
        refMinSPFirmware = this.refMinSPFirmware,
        minNucleusSmartAppIosVersion = this.minNucleusSmartAppIosVersion,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    else -> CDMPrivarioProgramConfiguration(
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
}

/**
 * A successfully parsed entity of another class becomes Unrecognised, not a failure, and it
 * carries the schema it actually had.
 */
fun CDMPrivarioProgramConfiguration.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPrivarioProgramConfiguration> =
    CDM.fromJson(json).flatMap {
        when (it) {
            is CDMPrivarioProgramConfiguration -> it.asCDMValue
            else -> Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(it.schema, SCHEMA)
            )
        }
    }

fun CDMPrivarioProgramConfiguration.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPrivarioProgramConfiguration> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val recognisedSchema = SCHEMA
        // parse can return null, and an unreadable version on either side leads to rejection
        // below.
        val recognisedVersion = CDMVersion.parse(recognisedSchema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val persistedOrigin = persistedSchema.schema == recognisedSchema.schema &&
                persistedSchema.`class` == recognisedSchema.`class`
        // Only the same schema with a major version not newer than the recognised one is accepted
        when {
            // Accepts only a matching schema name and class whose major version is not newer. With
            // recognised 1.0, a persisted 1.7 passes (1 ≤ 1), while 2.0 or a different class is
            // rejected.
            persistedVersion == null || recognisedVersion == null || !persistedOrigin || !(persistedVersion.major <= recognisedVersion.major) ->
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(persistedSchema, recognisedSchema)
                )
            else -> Recognised(updateJson(json, persistedVersion))
        }
    }.flatMap { json ->
        json.parseJsonCdmValue {
            // Always builds the base class, never a subclass. belongsTo and id are required
            // lookups, and the other four fields become null when their keys are missing.
            CDMPrivarioProgramConfiguration(
                belongsTo = it.tryLookupElement(CDMPrivarioProgramConfiguration.Key.BELONGS_TO).let(CDMRootIdentifier.Companion::fromJson),
                id = it.tryLookupElement(CDMPrivarioProgramConfiguration.Key.ID).let(CDMRootIdentifier.Companion::fromJson),
                rev = it.tryLookupOptionalElement(CDMPrivarioProgramConfiguration.Key.REV)?.let(String.Companion::fromJson),
                lastModified = it.tryLookupOptionalObject(CDMPrivarioProgramConfiguration.Key.LAST_MODIFIED)?.let(CDMAuditData.Companion::fromJson),
                originator = it.tryLookupOptionalObject(CDMPrivarioProgramConfiguration.Key.ORIGINATOR)?.let(CDMAuditData.Companion::fromJson),
                documentState = it.tryLookupOptionalElement(CDMPrivarioProgramConfiguration.Key.DOCUMENT_STATE)?.let(CDMDocumentState.Companion::fromJson)
            )
        }
    }

/**
 * Receives the map after the schema check and before parsing, together with the persisted version.
 * As written, it returns the map unchanged for every version.
 */
fun CDMPrivarioProgramConfiguration.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
