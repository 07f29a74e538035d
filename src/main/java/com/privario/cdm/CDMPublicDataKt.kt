/*
 * Extension functions for CDMPublicData that copy it and build it from a JSON map. copy builds a
 * new instance, replacing only the fields passed. fromJson hands parsing to the generic
 * CDM.fromJson and accepts the result only if it is a CDMPublicData. fromJsonStrict first checks
 * the map's persisted schema against CDMPublicData.SCHEMA. It then passes the map through
 * updateJson and finally reads each field.
 */
package com.privario.cdm

fun CDMPublicData.copy(
    description: String = this.description,
    id: CDMRootIdentifier<CDMPublicData> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMPublicData(
    description = description,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
)

/**
 * If the generic parse yields some other entity, the result is Unrecognised, keeping the raw map
 * and pairing that entity's schema with CDMPublicData.SCHEMA.
 */
fun CDMPublicData.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPublicData> = CDM.fromJson(json)
    .flatMap {
        when (it) {
            is CDMPublicData -> it.asCDMValue
            else ->
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                        it.schema,
                        CDMPublicData.SCHEMA
                    )
                )
        }
    }

/**
 * Returns the map unchanged whatever fromSchemaVersion is, so every compatible version is parsed
 * with the current field layout.
 */
@Suppress("UNUSED_PARAMETER")
internal fun CDMPublicData.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json

fun CDMPublicData.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPublicData> = json
    .tryGetSchema()
    .flatMap { persistedSchema ->
        val latestSchema = CDMPublicData.SCHEMA
        val latestSchemaVersion = CDMVersion.parse(latestSchema.version)
        val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)

        // Schema and class must match exactly and both versions must parse; only the major number
        // is compared, so persisted 1.9 against latest 2.0 passes, while 3.0 against 2.0 is
        // rejected.
        val isCompatible = persistedSchema.schema == latestSchema.schema &&
                persistedSchema.`class` == latestSchema.`class` &&
                persistedSchemaVersion != null &&
                latestSchemaVersion != null &&
                persistedSchemaVersion.major <= latestSchemaVersion.major

        if (isCompatible) {
            // The non-null assertion holds because isCompatible is only true when
            // persistedSchemaVersion parsed.
            val compatibleJson = updateJson(json, persistedSchemaVersion!!)
            Recognised(compatibleJson)
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(
                    persistedSchema,
                    latestSchema
                )
            )
        }
    }
    .flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // description and _id are required lookups, while the other four fields become null
            // when their keys are absent.
            CDMPublicData(
                description = String.fromJson(tryLookupElement("description")),
                id = tryLookupElement("_id").let { id -> CDMRootIdentifier.fromJson<CDMPublicData>(id) },
                rev = tryLookupOptionalElement("_rev")?.let { rev -> String.fromJson(rev) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { lm -> CDMAuditData.fromJson(lm) },
                originator = tryLookupOptionalObject("originator")?.let { o -> CDMAuditData.fromJson(o) },
                documentState = tryLookupOptionalElement("documentState")?.let { ds -> CDMDocumentState.fromJson(ds) }
            )
        }
    }
