package com.privario.cdm

/**
 * Any entity CDM recognises but that is not a CDMCIMap becomes Unrecognised with an
 * IncompatibleSchema error, keeping the raw json.
 */
fun CDMCIMap.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMCIMap> =
    CDM.fromJson(json).flatMap {
        (it as? CDMCIMap)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(
                json
            ), IncompatibleSchema(it.schema, CDMCIMap.SCHEMA)
        )
    }

/**
 * Unlike fromJson, this checks the schema name, class and version directly before parsing, then
 * migrates the json with updateJson.
 */
fun CDMCIMap.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMCIMap> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val expectedSchema = CDMCIMap.SCHEMA
        // A version string that fails to parse yields null, which makes the schema incompatible
        // below rather than throwing.
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val expectedVersion = CDMVersion.parse(expectedSchema.version)

        // Only the major version gates compatibility: a persisted 1.3 is accepted by an expected
        // 1.0, but 2.0 is rejected.
        val compatible: Boolean =
            persistedSchema.schema == expectedSchema.schema &&
                    persistedSchema.`class` == expectedSchema.`class` &&
                    persistedVersion != null && expectedVersion != null &&
                    persistedVersion.major <= expectedVersion.major

        if (compatible) {
            // The non-null assertion holds because compatible is only true when persistedVersion
            // is non-null.
            Recognised(CDMCIMap.updateJson(json, fromSchemaVersion = persistedVersion!!))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, expectedSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { json: Map<String, Any?> ->
            CDMCIMap(
                channels = json.tryLookupOptionalObjectArray("channels")
                    ?.map { it?.let { CDMCIMapChannel.fromJson(it) } ?: Recognised(null) },
                belongsTo = CDMRootIdentifier.fromJson(json.tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(json.tryLookupElement("_id")),
                rev = json.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = json.tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                },
                originator = json.tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                },
                documentState = json.tryLookupOptionalElement("documentState")?.let {
                    CDMDocumentState.fromJson(it)
                }
            )
        }
    }

/**
 * Update patterns for migrating a [CDMCIMap] to a later schema version
 *
 * The default implementation performs a no-op.
 */
fun CDMCIMap.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> =
    json

/**
 * Builds a new instance; list and value arguments are passed by reference, not deep-copied.
 */
fun CDMCIMap.copy(
    channels: List<CDMValue<CDMCIMapChannel>>? = this.getChannels(),
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMCIMap> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMCIMap =
    CDMCIMap(
        channels,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
