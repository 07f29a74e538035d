/*
 * Parses CDMUserRelationshipRole values from JSON maps and copies them. fromJson hands the map to
 * the generic CDM.fromJson and keeps the result only if it is this type; any other recognised type
 * becomes Unrecognised with IncompatibleSchema. fromJsonStrict reads the schema itself and
 * requires matching schema and class and a parseable persisted major version no higher than the
 * expected one. It then passes the map through updateJson and reads the optional lastModified
 * object.
 */
package com.privario.cdm

fun CDMUserRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
): CDMUserRelationshipRole =
    CDMUserRelationshipRole(
        lastModified = lastModified,
    )

fun CDMUserRelationshipRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMUserRelationshipRole> =
    CDM.fromJson(json).flatMap {
        (it as? CDMUserRelationshipRole)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(schema = it.schema, expectedCompatibleWith = SCHEMA)
            )
    }

fun CDMUserRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMUserRelationshipRole> =
    json.tryGetSchema()
        .flatMap {
            val expectedSchema = SCHEMA
            val expectedVersion = CDMVersion.parse(expectedSchema.version)
            val persistedVersion = CDMVersion.parse(it.version)

            // Example: with expected major 2, a persisted major of 1 or 2 passes and 3 fails. An
            // unparseable version on either side also fails.
            val isCompatible = it.schema == expectedSchema.schema && it.`class` == expectedSchema.`class` &&
                    persistedVersion != null && expectedVersion != null && persistedVersion.major <= expectedVersion.major

            if (isCompatible) Recognised(updateJson(json, persistedVersion))
            else Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it, expectedSchema))
        }
        .flatMap { cleanedJson ->
            cleanedJson.parseJsonCdmValue {
                CDMUserRelationshipRole(
                    lastModified = tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
                )
            }
        }

@Suppress("UNUSED_PARAMETER")
@JvmSynthetic
internal fun CDMUserRelationshipRole.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // The map is returned unchanged for every version.
    return json
}
