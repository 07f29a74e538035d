/*
 * Reads CDMTestData back from a JSON map and builds modified copies. fromJson lets the general CDM
 * decoder choose the type and marks any other entity type as unrecognised. fromJsonStrict first
 * checks the stored schema against SCHEMA, then passes the map through updateJson for the
 * persisted version, then rebuilds the entity field by field. The copy extension builds a new
 * instance with any chosen values replaced.
 */
package com.privario.cdm

/**
 * If the generic decoder yields an entity of another type, the result is Unrecognised, keeping the
 * original json together with both schemas.
 */
fun CDMTestData.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMTestData> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMTestData)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMTestData.SCHEMA)
            )
    }
}

fun CDMTestData.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMTestData> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val targetSchema = CDMTestData.SCHEMA
        val currentVersion = CDMVersion.parse(targetSchema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)

        // The data is accepted only when both versions parse, the schema name and class match, and
        // the stored major version is no greater than the current one; minor parts are not
        // compared here.
        if (
            persistedVersion != null &&
            currentVersion != null &&
            persistedSchema.schema == targetSchema.schema &&
            persistedSchema.`class` == targetSchema.`class` &&
            persistedVersion.major <= currentVersion.major
        ) {
            // Recognised carries the json after any upgrade steps for the persisted version have
            // been applied.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, targetSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // belongsTo and _id use tryLookupElement; the other fields are optional and stay null
            // when their key is absent, and lastModified and originator are looked up as objects.
            CDMTestData(
                intVal = tryLookupOptionalElement("intVal")?.let {
                    Int.fromJson(it)
                },
                stringVal = tryLookupOptionalElement("stringVal")?.let {
                    String.fromJson(it)
                },
                belongsTo = tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson(it) },
                id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
}

/**
 * Applies version upgrades to the raw map; a copy is made only when some step edits it, so an
 * input that needs no upgrade is returned as the same map.
 */
fun CDMTestData.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    val updatedJson = lazy(LazyThreadSafetyMode.NONE) { json.toMutableMap() }

    // This step runs only for data stored at version 1.0 or earlier and adds stringVal "upgraded";
    // for example, a map persisted at 0.9 gains the key, while one at 1.3 is left untouched.
    if (CDMVersion.parse("1.0")?.let { it >= fromSchemaVersion } == true) {
        updatedJson.value.addProperty("stringVal", "upgraded")
    }

    // isInitialized shows whether any step touched the copy.
    return if(updatedJson.isInitialized()) {
        updatedJson.value
    } else {
        json
    }
}

/**
 * Copy method defined to select parameters when building a new instance.
 *
 * @param intVal Int?
 * @param stringVal String?
 * @param belongsTo CDMRootIdentifier<out CDMIdentifiableEntity>
 * @param id CDMRootIdentifier<out CDMTestData>
 * @param rev String?
 * @param lastModified CDMValue<out CDMAuditData>?
 * @param originator CDMValue<out CDMAuditData>?
 * @param documentState CDMEnumValue<out CDMDocumentState>?
 * @return CDMTestData
 */
fun CDMTestData.copy(
    intVal: Int? = this.intVal,
    stringVal: String? = this.stringVal,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMTestData> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMTestData = CDMTestData(
    intVal, stringVal, belongsTo, id, rev, lastModified, originator, documentState
)
