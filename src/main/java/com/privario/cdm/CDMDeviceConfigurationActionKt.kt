/*
 * Adds JSON parsing and copying to CDMDeviceConfigurationAction as extensions. fromJson lets the
 * generic CDM parser decide the type and then requires the result to be this class. fromJsonStrict
 * reads the schema itself, checks it against SCHEMA, passes the map through updateJson, and only
 * then reads the fields. copy builds a new instance that takes any changed values.
 */
package com.privario.cdm

fun CDMDeviceConfigurationAction.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMDeviceConfigurationAction> =
    CDM.fromJson(json)
        .flatMap { cdm ->
            (cdm as? CDMDeviceConfigurationAction)?.asCDMValue ?: Unrecognised(
                unrecognised = CDMUnrecognisedEntity(json),
                cause = IncompatibleSchema(
                    schema = cdm.schema,
                    expectedCompatibleWith = CDMDeviceConfigurationAction.SCHEMA
                )
            )
        }

fun CDMDeviceConfigurationAction.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMDeviceConfigurationAction> =
    json.tryGetSchema().flatMap { schema ->
        CDMDeviceConfigurationAction.SCHEMA.let { expectedSchema ->
            val oldVersion = CDMVersion.parse(expectedSchema.version)
            // A version string that fails to parse gives null, and the check below then rejects
            // the input.
            val newVersion = CDMVersion.parse(schema.version)
            val isExpectedSchema = schema.schema == expectedSchema.schema &&
                schema.`class` == expectedSchema.`class`

            // Only the major part is compared. With expected 2.0, incoming 1.4 or 2.9 passes, but
            // 3.0 is rejected with IncompatibleSchema.
            if (newVersion != null && oldVersion != null && isExpectedSchema && newVersion.major <= oldVersion.major) {
                Recognised(CDMDeviceConfigurationAction.updateJson(json, newVersion))
            } else {
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        schema = schema,
                        expectedCompatibleWith = expectedSchema
                    )
                )
            }
        }
    }.flatMap { modifiedJson ->
        modifiedJson.parseJsonCdmValue {
            // dateTime, belongsTo and _id are required lookups. The other four use optional
            // lookups, so a missing key yields null; lastModified and originator must be objects.
            CDMDeviceConfigurationAction(
                dateTime = tryLookupElement("dateTime").let(CDMDateTime::fromJson),
                belongsTo = tryLookupElement("belongsTo").let(CDMRootIdentifier.Companion::fromJson),
                id = tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let(CDMAuditData::fromJson),
                originator = tryLookupOptionalObject("originator")?.let(CDMAuditData::fromJson),
                documentState = tryLookupOptionalElement("documentState")?.let(CDMDocumentState::fromJson)
            )
        }
    }

/**
 * Returns the input map unchanged; fromSchemaVersion is not read, hence the suppression.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMDeviceConfigurationAction.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json

/**
 * Each parameter defaults to the receiver's current value. The result is a new instance, and its
 * schema is again SCHEMA.
 */
fun CDMDeviceConfigurationAction.copy(
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMDeviceConfigurationAction> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMDeviceConfigurationAction =
    CDMDeviceConfigurationAction(
        dateTime = dateTime,
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
