/*
 * Reads and copies photograph task requests stored as JSON maps. fromJson relies on the general
 * CDM parser and accepts only a CDMPhotographTaskRequest result. fromJsonStrict instead checks the
 * schema itself, passes the map through updateJson and reads each field. Both report a mismatch as
 * Unrecognised, keeping the raw map.
 */
package com.privario.cdm

fun CDMPhotographTaskRequest.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPhotographTaskRequest> =
    CDM.fromJson(json).flatMap {
        // Any other entity type that the general parser yields is wrapped as Unrecognised, with
        // its own schema as the one found, rather than cast.
        when (val v = it) {
            is CDMPhotographTaskRequest -> v.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(v.schema, SCHEMA))
        }
    }

fun CDMPhotographTaskRequest.Companion.fromJsonStrict(json: Map<String, Any?>) =
    json.tryGetSchema().flatMap {
        val schema = it
        // A stored major version above the expected major is rejected, so 2.x against 1.x fails
        // while 1.x or 0.x against 1.x goes on to updateJson. A version that either side cannot
        // parse also fails.
        CDMVersion.parse(schema.version).let { persistedVersion ->
            CDMVersion.parse(SCHEMA.version).let { minimumVersion ->
                @Suppress("SENSELESS_COMPARISON")
                if (persistedVersion == null || minimumVersion == null ||
                    (schema.schema != SCHEMA.schema || schema.`class` != SCHEMA.`class`) ||
                    persistedVersion.major > minimumVersion.major)
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
                else Recognised(updateJson(json, persistedVersion))
            }
        }
    }.flatMap {
        it.parseJsonCdmValue {
            // Fields read with the optional lookups stay null when their key is absent. belongsTo
            // and _id use the non-optional lookup instead.
            val name = it.tryLookupOptionalElement("name")?.let { element -> String.fromJson(element) }
            val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(it.tryLookupElement("belongsTo"))
            val id = CDMRootIdentifier.fromJson<CDMPhotographTaskRequest>(it.tryLookupElement("_id"))
            val rev = it.tryLookupOptionalElement("_rev")?.let { element -> String.fromJson(element) }
            val lastModified = it.tryLookupOptionalObject("lastModified")?.let { obj -> CDMAuditData.fromJson(obj) }
            val originator = it.tryLookupOptionalObject("originator")?.let { obj -> CDMAuditData.fromJson(obj) }
            val documentState = it.tryLookupOptionalElement("documentState")?.let { element -> CDMDocumentState.fromJson(element) }

            CDMPhotographTaskRequest(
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
 * Returns the map unchanged for every source version, yet fromJsonStrict still routes each
 * accepted map through it before reading fields.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMPhotographTaskRequest.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json

/**
 * Builds a new request from each argument that is passed, and uses the receiver's value for every
 * one that is not.
 */
fun CDMPhotographTaskRequest.copy(
    name: String? = this.name,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMPhotographTaskRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
) =
    CDMPhotographTaskRequest(
        name,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
